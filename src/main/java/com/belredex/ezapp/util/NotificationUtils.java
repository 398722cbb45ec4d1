/*
 * Schedules a one-off reminder notification 24 hours ahead. The notification is built now: tapping
 * it opens OfferwallsActivity marked as coming from a push, with its declared parent stack behind
 * it. The notification is then packed into a broadcast intent for OfferwallsNotificationReceiver,
 * and an alarm is set to fire that broadcast.
 */
package com.belredex.ezapp.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;

import com.belredex.ezapp.R;
import com.belredex.ezapp.receiver.OfferwallsNotificationReceiver;
import com.belredex.ezapp.ui.activity.OfferwallsActivity;

import java.util.concurrent.TimeUnit;

public class NotificationUtils {
    /**
     * Twenty-four hours, or 86,400,000 ms, counted on the elapsed-realtime clock, so changes to
     * the wall clock do not shift it.
     */
    private static final long OFFERWALLS_NOTIFICATION_DELTA = TimeUnit.HOURS.toMillis(24);

    public static void scheduleOfferwallsNotification(@NonNull Context context) {
        Intent resultIntent = new Intent(context, OfferwallsActivity.class);
        resultIntent.putExtra(OfferwallsActivity.EXTRA_FROM_PUSH, true);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adding the parent stack makes Back from the opened offerwalls screen go to its declared
        // parent instead of leaving the app.
        stackBuilder.addParentStack(OfferwallsActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.title_offerwalls_notification));
        builder.setContentText(context.getString(R.string.message_offerwalls_notification));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);
        builder.setContentIntent(resultPendingIntent);

        Notification notification = builder.build();

        Intent notificationIntent = new Intent(context, OfferwallsNotificationReceiver.class);
        // The receiver reads the id and the built notification from these two extras.
        notificationIntent.putExtra("notification_id", 1);
        notificationIntent.putExtra("notification", notification);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent.
        // A later call therefore replaces the pending alarm and its extras instead of adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + OFFERWALLS_NOTIFICATION_DELTA;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP wakes the device if it is asleep when the trigger time arrives.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
