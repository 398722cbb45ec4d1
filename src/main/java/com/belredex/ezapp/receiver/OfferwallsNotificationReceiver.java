/*
 * Receives the broadcast scheduled by NotificationUtils, takes the prebuilt Notification and its
 * id from the intent extras, and posts it. It then records that the offer wall notification was
 * shown.
 */
package com.belredex.ezapp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belredex.ezapp.util.AnalyticsUtils;

/**
 * Posts the offer walls reminder that NotificationUtils built and scheduled.
 */
public class OfferwallsNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra("notification");
        // A missing id defaults to 0, and posting again under the same id replaces the earlier
        // notification instead of adding another.
        int notificationId = intent.getIntExtra("notification_id", 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
        AnalyticsUtils.logNotificationShown(context, AnalyticsUtils.NOTIFICATION_TYPE_OFFERWALL);
    }
}
