/*
 * Handles the broadcast sent by SetAlarmNextNotify's alarm. It reads the id, title and message
 * from the extras and posts a notification that is removed when tapped. The id extra decides which
 * earlier notification it replaces.
 */
package com.quadeno.sea.sdk.pushlocal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification of a local push when its alarm fires; tapping it opens the game.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    static final String EXTRA_ID = "local_push_id";
    static final String EXTRA_TITLE = "local_push_title";
    static final String EXTRA_MESSAGE = "local_push_message";
    private static final String CHANNEL = "local_push";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; creating one with an id that already
            // exists adds no second channel, so this runs on every alarm.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Game", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(ctx, CHANNEL);
        } else {
            b = new Notification.Builder(ctx);
        }
        int icon = ctx.getApplicationInfo().icon;
        // Falls back to a system icon when the app declares none, because a notification without a
        // small icon is rejected.
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true);
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // With no launcher activity in the package, the notification is posted without a tap
        // action.
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23, and Android 12 and later require mutability to be
            // stated. Every launch intent shares request code 0, so FLAG_UPDATE_CURRENT updates
            // the one PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
            b.setContentIntent(PendingIntent.getActivity(ctx, 0, launch, flags));
        }
        // A missing id extra falls back to 0, so such pushes replace one another.
        nm.notify(intent.getIntExtra(EXTRA_ID, 0), b.build());
    }
}
