/*
 * Tests the alarm chain. A procedure saved seven hours ahead in section 0 sets the first alarm.
 * Instead of advancing the clock, the tests move the procedure time earlier, fire the shadowed
 * alarm and then check the info screen, the notification, the next alarm and whether the boot
 * receiver is enabled.
 */
package edu.umich.med.mottpre_opdiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import edu.umich.med.mottpre_opdiet.BroadcastReceivers.DeviceBootReceiver;
import edu.umich.med.mottpre_opdiet.Models.EntryModel;
import edu.umich.med.mottpre_opdiet.Models.ProcedureModel;
import edu.umich.med.mottpre_opdiet.Providers.DataProvider;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmTest extends AppTestBase {
    /**
     * One hour in milliseconds, the unit of triggerAtTime.
     */
    private static final long HOUR = 3600000L;

    private ShadowAlarmManager alarms;
    private List<EntryModel> entries;

    /**
     * JUnit runs AppTestBase.newProcess before this, so the save lands in fresh providers and
     * leaves the info screen showing.
     */
    @Before
    public void saveAProcedureSevenHoursAhead() {
        alarms = shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE));
        launch();
        getStarted();
        save(procedureIn(7, 0));
        entries = DataProvider.getInstance().getData().Sections.get(0).Entries;
    }

    /** The procedure coming closer stands for the clock moving on to the alarm. */
    private ProcedureModel moveProcedureCloser(int minutes) {
        // The edited procedure is stored back through setProcedureData so the provider reads the
        // new time when the alarm fires.
        ProcedureModel procedure = DataProvider.getInstance().getProcedureDataCopy();
        procedure.Calendar.add(Calendar.MINUTE, -minutes);
        DataProvider.getInstance().setProcedureData(procedure);
        return procedure;
    }

    private void fire() {
        // peek leaves the alarm in the shadow's list; idle then runs the posted event and any
        // fragment work on the main looper.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
    }

    private int bootReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, DeviceBootReceiver.class));
    }

    @Test
    public void eachAlarmRefreshesTheScreenNotifiesAndSetsTheNextUntilTheLast() {
        // Seven hours minus 90 minutes leaves 5.5 hours, inside entry 1; the next change is
        // expected 4 hours before the procedure.
        ProcedureModel procedure = moveProcedureCloser(90);
        fire();

        assertEquals(entries.get(1).Consume, sectionText(R.id.consumeSection));
        List<Notification> notifications = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(entries.get(1).Description, notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(procedure.Calendar.getTimeInMillis() - 4 * HOUR, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Another 240 minutes leaves 1.5 hours, inside entry 3, the last, so no alarm follows and
        // the boot receiver is disabled.
        moveProcedureCloser(240);
        fire();
        assertEquals(entries.get(3).Consume, sectionText(R.id.consumeSection));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    @Test
    public void bootSetsThePendingAlarmAgain() {
        // get, unlike peek, removes the alarm from the shadow's list, standing for its loss on
        // reboot; the next line checks that none is left.
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        assertNull(alarms.peekNextScheduledAlarm());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
    }
}
