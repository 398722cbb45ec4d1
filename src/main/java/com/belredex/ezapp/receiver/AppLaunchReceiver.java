/*
 * Turns a broadcast carrying an offer id into a notification that opens OfferActivity for that
 * offer. A missing extra reads as -1 and is ignored. Every notification uses id 1, so a new one
 * replaces any that is still showing, and auto-cancel removes it once tapped.
 */
package com.belredex.ezapp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import com.belredex.ezapp.R;
import com.belredex.ezapp.ui.activity.OfferActivity;

public class AppLaunchReceiver extends BroadcastReceiver {

    public static final String EXTRA_OFFER_ID = "offer_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 is the sentinel for an absent extra, so an offer whose id is really -1 would also be
        // dropped.
        long offerId = intent.getLongExtra(EXTRA_OFFER_ID, -1);
        if (offerId != -1) {
            // Every offer uses request code 1. With FLAG_ONE_SHOT the intent can be sent only
            // once; FLAG_UPDATE_CURRENT puts this offer's id in a pending one.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    1,
                    OfferActivity.createIntent(context, offerId),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT
            );

            Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.title_notification_launch_app))
                    .setContentText(context.getString(R.string.message_notification_launch_app))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the same notification id updates the existing notification instead of
            // adding a second one.
            notificationManager.notify(1, notification);
        }
    }
}
