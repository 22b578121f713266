package edu.umich.med.mottpre_opdiet.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import edu.umich.med.mottpre_opdiet.Providers.AlarmProvider;

/**
 * Alarms do not survive a reboot, so the pending one is set again. AlarmProvider enables this
 * receiver only while an alarm is pending.
 */
public class DeviceBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmProvider.create(context);
        }
    }
}
