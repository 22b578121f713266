/*
 * Tests the info screen. openInfoScreen stores a procedure before launch and then passes the title
 * screen, which moves on to the info screen because a procedure is saved. The tests check the
 * procedure text, the consume and avoid texts of the active entry, and the next-change text. They
 * also cover how a passed procedure is handled and what the edit menu item does.
 */
package edu.umich.med.mottpre_opdiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;

import edu.umich.med.mottpre_opdiet.Fragments.ProcedureFragment;
import edu.umich.med.mottpre_opdiet.Models.EntryModel;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;
import edu.umich.med.mottpre_opdiet.Providers.DataProvider;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InfoScreenTest extends AppTestBase {
    private void openInfoScreen(ProcedureModel saved) {
        // Stored before launch, so the screens read it from the start.
        PersistenceProvider.getInstance().setProcedure(saved);
        launch();
        getStarted();
    }

    private EntryModel entry(int sectionIndex, int entryIndex) {
        return DataProvider.getInstance().getData().Sections.get(sectionIndex).Entries.get(entryIndex);
    }

    @Test
    public void showsTheProcedureWhatToConsumeAndAvoidNowAndTheNextChange() {
        // 48 hours ahead in section 1 falls in that section's first entry.
        ProcedureModel procedure = procedureIn(48, 1);
        openInfoScreen(procedure);

        assertEquals(procedure.getStringDateTime(), text(R.id.procedureDateText));
        assertEquals(entry(1, 0).Consume, sectionText(R.id.consumeSection));
        assertEquals(entry(1, 0).Avoid, sectionText(R.id.avoidSection));
        // The next entry starts at midnight on the procedure's day.
        Calendar midnight = (Calendar)procedure.Calendar.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // Must match the app's format, with the newline splitting date from time.
        String when = new SimpleDateFormat("MMMM dd, yyyy\nhh:mm a").format(midnight.getTime());
        assertEquals(app.getString(R.string.info_fragment_next_change_description, when), sectionText(R.id.nextSection));
    }

    @Test
    public void inTheLastEntryTheNextChangeIsTheProcedure() {
        // One hour ahead in section 0 falls in entry 3, which has no later entry, so the
        // next-change text names the procedure time.
        ProcedureModel procedure = procedureIn(1, 0);
        openInfoScreen(procedure);

        assertEquals(entry(0, 3).Consume, sectionText(R.id.consumeSection));
        assertEquals(app.getString(R.string.info_fragment_next_change_is_procedure, procedure.getStringDateTime()), sectionText(R.id.nextSection));
    }

    @Test
    public void aPassedProcedureIsClearedAndAskedForAgain() {
        // A procedure one hour in the past.
        openInfoScreen(procedureIn(-1, 0));

        assertEquals(app.getString(R.string.info_fragment_procedure_time_has_passed), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof ProcedureFragment);
        assertNull(PersistenceProvider.getInstance().getProcedure());
    }

    @Test
    public void editShowsTheProcedureScreenWithTheSavedValues() {
        ProcedureModel procedure = procedureIn(50, 1);
        openInfoScreen(procedure);

        // Runs the activity's options-item handling as a menu tap would.
        shadowOf(activity).clickMenuItem(R.id.menu_edit);

        assertTrue(screen() instanceof ProcedureFragment);
        assertEquals(procedure.getStringDate(), text(R.id.procedureDateText));
        assertEquals(procedure.getStringTime(), text(R.id.procedureTimeText));
        // Position 2 is section index 1 plus the placeholder at position 0.
        assertEquals(2, ((Spinner)activity.findViewById(R.id.ageOfPatientSpinner)).getSelectedItemPosition());
    }
}
