package com.soltevel.jpsc_hindi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * After a boot it sets the daily alarm again; the alarm's own broadcast posts the reminder
 */
public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other broadcast that reaches this receiver is taken as the daily alarm set by
        // Notifications.scheduleNotification.
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            Notifications.scheduleNotification(context);
        }
        else
        {
            Notifications.postNotification(context);
        }
    }
}
