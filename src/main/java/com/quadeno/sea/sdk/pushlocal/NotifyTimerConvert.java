/*
 * Adds the delay to the wall clock: 60 gives now + 60000 ms.
 */
package com.quadeno.sea.sdk.pushlocal;

/**
 * A push timer (seconds from now) as the time to post it, in epoch milliseconds.
 */
public class NotifyTimerConvert {
    public static long convert(long seconds) {
        return System.currentTimeMillis() + seconds * 1000L;
    }
}
