/*
 * Tests the procedure screen, which @Before reaches by agreeing to the terms on the title screen.
 * They cover the date and time pickers, the age spinner list, and the order of save checks (past
 * time, then missing age). They also check that a valid save stores the procedure, shows the info
 * screen, sets the alarm and enables the boot receiver, and that cancel resets the form and goes
 * back. Each pick goes through the real dialog's positive button, so the screen's listeners set
 * the texts.
 */
package edu.umich.med.mottpre_opdiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import edu.umich.med.mottpre_opdiet.BroadcastReceivers.DeviceBootReceiver;
import edu.umich.med.mottpre_opdiet.Controls.CustomTimePickerDialog;
import edu.umich.med.mottpre_opdiet.Fragments.InfoFragment;
import edu.umich.med.mottpre_opdiet.Fragments.TitleFragment;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;
import edu.umich.med.mottpre_opdiet.Models.SectionModel;
import edu.umich.med.mottpre_opdiet.Providers.DataProvider;
import edu.umich.med.mottpre_opdiet.Providers.PersistenceProvider;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

public class ProcedureScreenTest extends AppTestBase {
    @Before
    public void openProcedureScreen() {
        launch();
        getStarted();
    }

    @Test
    public void dateTextPicksTheDate() {
        pickDate(2031, 0, 9);

        // Month 0 is January; the text reads as MM/dd/yyyy.
        assertEquals("01/09/2031", text(R.id.procedureDateText));
    }

    @Test
    public void timeTextPicksTheTimeOnA24HourClock() {
        TimePickerDialog dialog = pickTime(21, 45);

        // The screen opens the custom dialog in 24-hour view, and the text is written as HH:mm.
        assertTrue(dialog instanceof CustomTimePickerDialog);
        assertTrue(shadowOf(dialog).getIs24HourView());
        assertEquals("21:45", text(R.id.procedureTimeText));
    }

    @Test
    public void ageSpinnerListsThePlaceholderThenEachSection() {
        Spinner spinner = (Spinner)activity.findViewById(R.id.ageOfPatientSpinner);
        List<SectionModel> sections = DataProvider.getInstance().getData().Sections;

        // At least two sections, so the loop below checks more than one mapping.
        assertTrue(sections.size() >= 2);
        assertEquals(sections.size() + 1, spinner.getCount());
        assertEquals(app.getString(R.string.procedure_fragment_empty_age_item), spinner.getItemAtPosition(0));
        for (int i = 0; i < sections.size(); i++) {
            assertEquals(sections.get(i).Description, spinner.getItemAtPosition(i + 1));
        }
    }

    @Test
    public void saveRejectsAPastTimeAndAMissingAgeThenStoresTheProcedureAndSetsTheAlarm() {
        // The form's starting date and time are rejected as past before the age is checked.
        click(R.id.saveButton);
        assertEquals(app.getString(R.string.procedure_fragment_procedure_in_the_past), ShadowToast.getTextOfLatestToast());

        ProcedureModel procedure = procedureIn(30, 0);
        pickDate(procedure.getYear(), procedure.getMonth(), procedure.getDay());
        pickTime(procedure.getHour(), procedure.getMinute());
        click(R.id.saveButton);
        // A future time with the placeholder age still fails, and nothing is stored.
        assertEquals(app.getString(R.string.procedure_fragment_validation_no_patient_age), ShadowToast.getTextOfLatestToast());
        assertNull(PersistenceProvider.getInstance().getProcedure());

        // save picks the same date and time again and chooses position 1, section 0.
        save(procedure);
        assertTrue(screen() instanceof InfoFragment);
        ProcedureModel stored = PersistenceProvider.getInstance().getProcedure();
        assertEquals(procedure.Calendar.getTimeInMillis(), stored.Calendar.getTimeInMillis());
        assertEquals(0, stored.SectionIndex);

        // The first entry is active 30 hours ahead; the next one starts 6 hours before.
        ShadowAlarmManager alarms = shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(procedure.Calendar.getTimeInMillis() - 6 * 3600000L, alarms.getNextScheduledAlarm().triggerAtTime);
        // The alarm step shows this toast last, so it is the latest one after the save.
        assertEquals("Alarm created ...", ShadowToast.getTextOfLatestToast());
        // The boot receiver is enabled while an alarm is pending.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, DeviceBootReceiver.class)));
    }

    @Test
    public void cancelResetsTheFormAndGoesBack() {
        String today = text(R.id.procedureDateText);
        pickDate(2031, 0, 9);

        // performClick without idle: the title screen's replace is still queued, so the text read
        // next comes from the procedure screen after its reset.
        activity.findViewById(R.id.cancelButton).performClick();
        assertEquals(today, text(R.id.procedureDateText));

        assertTrue(screen() instanceof TitleFragment);
        // Back from the procedure screen goes to the title instead of closing the activity.
        assertFalse(activity.isFinishing());
    }
}
