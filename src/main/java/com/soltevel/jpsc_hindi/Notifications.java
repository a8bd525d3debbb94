/*
 * Schedules and posts the daily quiz reminder and shows the screen it leads to. The repeating
 * alarm sends a broadcast to BootReceiver, which posts the notification. Its tap goes to Options
 * with a code, a title and a message; this activity shows the message and, for the daily-quiz
 * code, starts the day's quiz.
 */
package com.soltevel.jpsc_hindi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/*
 * The daily reminder: its alarm, its notification, and the screen its tap opens through Options
 */
public class Notifications extends Activity
{
    static final String CODE_DAILY_QUIZ = "DAILY_QUIZ";
    static final String CHANNEL_ID = "daily";

    public static void scheduleNotification(Context context)
    {
        // The intent carries no action, which is how BootReceiver tells an alarm from a boot; an
        // equal PendingIntent replaces the existing alarm, so scheduling again does not add a
        // second one.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, new Intent(context, BootReceiver.class),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First fires one day after scheduling, then about once a day; an inexact alarm lets the
        // system shift it.
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarm);
    }

    static void postNotification(Context context)
    {
        String title = "Daily Quiz";
        String message = "Today's quiz is ready, try it now";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does not duplicate it, so this can run on every
        // post.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, Options.class)
                .putExtra("code", CODE_DAILY_QUIZ)
                .putExtra("title", title)
                .putExtra("message", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        // The fixed id 1 makes a new reminder replace any earlier one instead of stacking.
        manager.notify(1, notification);
    }

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        TextView tMessage = new TextView(this);
        tMessage.setTextSize(20);
        tMessage.setText(intent.getStringExtra("message"));
        setContentView(tMessage);
        if(Utils.stringCompare(intent.getStringExtra("code"), CODE_DAILY_QUIZ))
        {
            // false draws a new quiz only when the stored date is not today.
            RandomQuiz.showDailyQuiz(this, false);
        }
    }
}
