// Not part of the Facebook SDK: plumbing shared by the Facebook stand-ins (LoginManager,
// ShareDialog, GameRequestDialog; callOnActivityResult also by the billing stand-in). The real SDK opens a Facebook screen and its result comes back
// through Activity.onActivityResult, which the host forwards to its CallbackManager. The
// stand-ins open nothing; instead deliver() posts the result to the main looper, hands it to the
// activity's own onActivityResult (as the system would), and, if that activity did not forward it
// to a CallbackManager that knows the request code, gives it to the CallbackManager the callback
// was registered on. Each result is delivered at most once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

public final class StandInResults {
    private static final String EXTRA_RESULT_ID = "com.facebook.standin.RESULT_ID";
    private static final Set<Long> pending = new HashSet<Long>();
    private static long nextId = 1;

    private StandInResults() {
    }

    public static void deliver(final Activity activity, final int requestCode, final int resultCode,
                               final Intent data, final Supplier<CallbackManager> registeredOn) {
        final long id;
        synchronized (pending) {
            id = nextId++;
            pending.add(id);
        }
        // The id is attached before posting, so whichever CallbackManager sees the result first
        // can claim it through take().
        data.putExtra(EXTRA_RESULT_ID, id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed()) {
                    callOnActivityResult(activity, requestCode, resultCode, data);
                }
                boolean stillPending;
                synchronized (pending) {
                    stillPending = pending.contains(id);
                }
                // False when the activity already forwarded the result to a CallbackManager that
                // claimed it, so the fallback does not deliver it twice.
                if (stillPending) {
                    CallbackManager manager = registeredOn.get();
                    if (manager != null) {
                        manager.onActivityResult(requestCode, resultCode, data);
                    }
                    synchronized (pending) {
                        pending.remove(id);
                    }
                }
            }
        });
    }

    /** True if this result has not been delivered yet (results not made here always pass). */
    static boolean take(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_RESULT_ID)) {
            return true;
        }
        synchronized (pending) {
            // Ids start at 1, so the default 0 is never pending and a missing long extra yields
            // false.
            return pending.remove(data.getLongExtra(EXTRA_RESULT_ID, 0));
        }
    }

    /** Hands a result to the activity's own onActivityResult, as the system would. */
    public static void callOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
