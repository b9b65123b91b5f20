/*
 * A lazily created singleton that turns one LocalPushData into a one-shot RTC_WAKEUP alarm at an
 * absolute time. The push's id, title and message go along as extras for LocalPushReceiver.
 */
package com.quadeno.sea.sdk.pushlocal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Schedules a local push with the AlarmManager; LocalPushReceiver posts it when the alarm fires.
 * A push with the same id replaces the one scheduled before.
 */
public class SetAlarmNextNotify {
    private static SetAlarmNextNotify instance;

    public static synchronized SetAlarmNextNotify getInstance() {
        if (instance == null) instance = new SetAlarmNextNotify();
        return instance;
    }

    public void run(Context ctx, LocalPushData data, long when) {
        Intent intent = new Intent(ctx, LocalPushReceiver.class);
        intent.putExtra(LocalPushReceiver.EXTRA_ID, data.getId());
        intent.putExtra(LocalPushReceiver.EXTRA_TITLE, data.getTitle());
        intent.putExtra(LocalPushReceiver.EXTRA_MESSAGE, data.getMessage());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        // The push id as request code keeps one PendingIntent per id; FLAG_UPDATE_CURRENT swaps in
        // the new title and message.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, data.getId(), intent, flags);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // when must already be in epoch milliseconds, as NotifyTimerConvert gives it; a time
        // already past fires at once, and from Android 4.4 set may be delivered later because
        // alarms are batched.
        am.set(AlarmManager.RTC_WAKEUP, when, pi);
    }
}
