/*
 * Runs each time the scheduled diet-change alarm fires. It first posts an event so an open screen
 * can refresh, then posts a notification with the description of the entry active now, if any, and
 * finally asks AlarmProvider to schedule the following alarm. Each step needs only the context the
 * broadcast supplies.
 */
package edu.umich.med.mottpre_opdiet.BroadcastReceivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import edu.umich.med.mottpre_opdiet.Models.EntryModel;
import edu.umich.med.mottpre_opdiet.Models.Event.AlarmTriggeredEvent;
import edu.umich.med.mottpre_opdiet.Providers.AlarmProvider;
import edu.umich.med.mottpre_opdiet.Providers.DataProvider;
import edu.umich.med.mottpre_opdiet.R;

/**
 * Receives the alarm that AlarmProvider sets for the next diet change.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * A fixed ID makes each new notification replace the previous one instead of stacking up.
     */
    private static final int NOTIFICATION_ID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // An open info screen refreshes to the entry active now.
        EventBus.getDefault().post(new AlarmTriggeredEvent());

        // When no entry is active, no notification is posted, but the next alarm is still set
        // below.
        EntryModel entry = DataProvider.getInstance().getActiveEntry();
        if (entry != null) {
            showNotification(context, entry);
        }

        // Sets the alarm for the change after this one, or none after the last.
        AlarmProvider.create(context);
    }

    private void showNotification(Context context, EntryModel entry) {
        // Tapping the notification starts the app through its launch intent, as its launcher icon
        // does.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

        // Auto-cancel removes the notification once it is tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(entry.Description)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }
}
