/*
 * Schedules and cancels one wake-up alarm that broadcasts to AlarmReceiver, taking its default
 * fire time from the start of the next diet entry in DataProvider. The boot receiver is enabled
 * only while an alarm is scheduled and is disabled whenever one is cancelled. Every create call
 * cancels first, so a new call replaces any earlier alarm.
 */
package edu.umich.med.mottpre_opdiet.Providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import edu.umich.med.mottpre_opdiet.BroadcastReceivers.AlarmReceiver;
import edu.umich.med.mottpre_opdiet.BroadcastReceivers.DeviceBootReceiver;
import edu.umich.med.mottpre_opdiet.Infrastructure.PreOpApplication;

import java.util.Calendar;

public class AlarmProvider {
    public static void create(){
        Calendar calendar = DataProvider.getInstance().getNextEntryCalendar();
        create(PreOpApplication.getAppContext(),calendar);
    }

    public static void create(Context context){
        Calendar calendar = DataProvider.getInstance().getNextEntryCalendar();
        create(context, calendar);
    }

    public static void create(Context context, Calendar calendar){

        // Cancelling first also disables the boot receiver, so a null calendar leaves no alarm and
        // the receiver off.
        cancel(context);

        if (calendar != null)
        {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            // Request code 0 and the same component intent let getAlarmPendingIntent find this
            // PendingIntent again later.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

            setBootReceiverState(true);

            Toast.makeText(context, "Alarm created ...", Toast.LENGTH_SHORT).show();
        }
    }

    public static void cancel(){
        cancel(PreOpApplication.getAppContext());
    }

    public static void cancel(Context context)
    {
        setBootReceiverState(false);

        PendingIntent pendingIntent = getAlarmPendingIntent(context);
        if (pendingIntent != null)
        {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    private static PendingIntent getAlarmPendingIntent(Context context)
    {
        // FLAG_NO_CREATE returns null when no matching alarm intent exists, so cancel skips
        // AlarmManager in that case.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
    }

    private static void setBootReceiverState(boolean enabled)
    {
        Context context = PreOpApplication.getAppContext();
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive when the component state changes.
        pm.setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);
    }
}
