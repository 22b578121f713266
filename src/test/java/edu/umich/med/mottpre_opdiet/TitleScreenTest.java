/*
 * Tests the title screen. They check that the app's start resets the stored screen, that get
 * started needs the terms agreed and then moves to the procedure or info screen, and that a title
 * fragment rebuilt by the system still moves on. They also cover the terms and FAQ dialogs and
 * back navigation from the procedure screen. Most tests call launch themselves, because some must
 * change stored state before the activity starts.
 */
package edu.umich.med.mottpre_opdiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;

import edu.umich.med.mottpre_opdiet.Fragments.InfoFragment;
import edu.umich.med.mottpre_opdiet.Fragments.ProcedureFragment;
import edu.umich.med.mottpre_opdiet.Fragments.TitleFragment;
import edu.umich.med.mottpre_opdiet.Models.Enums.FragmentType;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TitleScreenTest extends AppTestBase {
    @Test
    public void startResetsTheStoredScreenToTheTitle() {
        // The info screen is stored first and the application's onCreate rerun, so the title shown
        // after launch proves that start-up reset it.
        PersistenceProvider.getInstance().setActiveFragmentType(FragmentType.InfoFragment);
        app.onCreate();

        launch();

        assertTrue(screen() instanceof TitleFragment);
    }

    @Test
    public void getStartedNeedsTheTermsAgreed() {
        launch();

        // Clicked without the checkbox ticked.
        click(R.id.getStartedButton);
        assertEquals(app.getString(R.string.title_fragment_validation_terms_not_agreed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof TitleFragment);
        // The refusal stores no agreement.
        assertFalse(PersistenceProvider.getInstance().getAgreedTermsAndConditions());

        getStarted();
        assertTrue(PersistenceProvider.getInstance().getAgreedTermsAndConditions());
        assertTrue(screen() instanceof ProcedureFragment);
    }

    @Test
    public void getStartedWithASavedProcedureShowsTheInfoScreen() {
        // 48 hours ahead in section 1, saved before launch.
        PersistenceProvider.getInstance().setProcedure(procedureIn(48, 1));
        launch();

        getStarted();

        assertTrue(screen() instanceof InfoFragment);
    }

    @Test
    public void getStartedOnATitleScreenRebuiltBySystemStillMovesOn() {
        launch();
        // instantiate uses the no-argument constructor, as the system does when it restores, not
        // TitleFragment.getInstance with the activity as MainActivity does.
        Fragment rebuilt = Fragment.instantiate(activity, TitleFragment.class.getName());
        activity.getFragmentManager().beginTransaction().replace(R.id.container, rebuilt).commit();
        idle();

        getStarted();

        assertTrue(screen() instanceof ProcedureFragment);
    }

    @Test
    public void termsLabelShowsTheTermsUntilClosed() {
        launch();

        click(R.id.termsAndConditionsLabel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals(app.getString(R.string.title_fragment_terms_and_conditions_dialog_title), shadow.getTitle());
        assertEquals(app.getString(R.string.title_fragment_terms_and_conditions_dialog_content), shadow.getMessage());
        // Compared with the literal text, so a change to the button's label breaks this check.
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void faqOpensTheAddressOnlyWhenConfirmed() {
        launch();

        click(R.id.FAQLabel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog without starting any activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.FAQLabel);
        // The positive button starts ACTION_VIEW on the FAQ URL from resources.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(app.getString(R.string.title_fragment_FAQ_URL), started.getDataString());
    }

    @Test
    public void backLeavesTheProcedureScreenForTheTitleThenClosesTheApp() {
        launch();
        getStarted();

        // The first back goes from the procedure screen to the title; the second, on the title,
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(screen() instanceof TitleFragment);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
