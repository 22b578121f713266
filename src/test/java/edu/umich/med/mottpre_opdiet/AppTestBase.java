/*
 * Base for the UI tests. newProcess clears the singleton fields and reruns the application's
 * onCreate. launch builds MainActivity, and the helpers click views, read texts, drive the date
 * and time dialogs and save a procedure. Helpers that start UI work call idle, so fragment commits
 * and posted work finish before a test asserts. launch must come before any view helper, because
 * activity is null until then. getStarted only works on the title screen, and the pick and save
 * helpers only on the procedure screen.
 */
package edu.umich.med.mottpre_opdiet;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import edu.umich.med.mottpre_opdiet.Activities.MainActivity;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;
import edu.umich.med.mottpre_opdiet.Providers.DataProvider;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;

import java.util.Calendar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a launcher does. The providers are process-wide singletons, so each test starts
 * with new ones, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected MainActivity activity;

    @Before
    public void newProcess() {
        // These names must match private static fields in the providers and EventBus; if one is
        // renamed there, setStaticField fails.
        ReflectionHelpers.setStaticField(DataProvider.class, "_instance", null);
        ReflectionHelpers.setStaticField(PersistenceProvider.class, "_instance", null);
        // With the field cleared, EventBus.getDefault builds a new bus, so no subscribers carry
        // over from earlier tests.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        app = RuntimeEnvironment.getApplication();
        // Rerun so its start-up work, such as resetting the stored screen to the title (see
        // TitleScreenTest), acts on the new providers.
        app.onCreate();
    }

    protected MainActivity launch() {
        // setup takes the activity through create, start and resume, so its first fragment
        // transaction is queued by the time this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected void idle() {
        // Runs queued main-looper work, including transactions made with a plain commit().
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment screen() {
        // Idles first so a pending replace has happened before the container is read.
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    /** The description shown in an InfoSectionControl. */
    protected String sectionText(int sectionId) {
        // The section view is found first, so the shared sectionDescription ID is looked up only
        // inside that section.
        return ((TextView)activity.findViewById(sectionId).findViewById(R.id.sectionDescription)).getText().toString();
    }

    /** From the title screen, with the terms agreed. */
    protected void getStarted() {
        ((CheckBox)activity.findViewById(R.id.termsAndConditionsCheckbox)).setChecked(true);
        click(R.id.getStartedButton);
    }

    /** Month is 0-based, as in the picker. */
    protected DatePickerDialog pickDate(int year, int month, int day) {
        click(R.id.procedureDateText);
        // The latest dialog is the one the click just opened.
        DatePickerDialog dialog = (DatePickerDialog)ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        confirm(dialog);
        return dialog;
    }

    protected TimePickerDialog pickTime(int hour, int minute) {
        click(R.id.procedureTimeText);
        TimePickerDialog dialog = (TimePickerDialog)ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        confirm(dialog);
        return dialog;
    }

    protected void confirm(AlertDialog dialog) {
        // Clicking the real button runs the dialog's onClick, and so the app's listener, as a user
        // tap would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Enters the procedure on the procedure screen and saves it. */
    protected void save(ProcedureModel procedure) {
        pickDate(procedure.getYear(), procedure.getMonth(), procedure.getDay());
        pickTime(procedure.getHour(), procedure.getMinute());
        ((Spinner)activity.findViewById(R.id.ageOfPatientSpinner)).setSelection(procedure.SectionIndex + 1);
        click(R.id.saveButton);
    }

    /** A procedure saved in an earlier run: hoursFromNow from now, on the whole minute. */
    protected static ProcedureModel procedureIn(double hoursFromNow, int sectionIndex) {
        ProcedureModel procedure = ProcedureModel.getInitialInstance();
        // Rounding to whole minutes: 7 hours gives 420 minutes, and 0.25 hours gives 15.
        procedure.Calendar.add(Calendar.MINUTE, (int)Math.round(hoursFromNow * 60));
        procedure.SectionIndex = sectionIndex;
        return procedure;
    }
}
