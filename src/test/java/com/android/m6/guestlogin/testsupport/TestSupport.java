/*
 * Helpers shared by the tests for waiting on the main looper while server answers arrive,
 * following activities that the SDK starts, finding views and starting the game. idleUntil and
 * idleFor switch between running posted main-thread work and sleeping in real time, so results
 * posted from other threads are handled. follow and tapGrid use started to take the next started
 * intent, which Robolectric removes once it is returned. loginGame resets the SDK's static
 * listener state before initSDK so tests run in one JVM don't see each other's listeners.
 */
package com.android.m6.guestlogin.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.ui.BaseSeaLogin;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: the stub server, and waiting for what the main thread does. */
public class TestSupport {
    /** The stub server with fresh data and an empty log. */
    public static StubServer server() {
        return StubServer.start();
    }

    /**
     * Runs the main looper, its clock included (so delayed posts run), until condition holds;
     * fails after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time; the looper's clock, which idleFor(Duration) moves
        // forward, does not count toward it.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Moves the paused looper's clock on by 100 ms, so posts delayed within that time run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real sleep of about 10 ms gives other threads time to post their results before
            // the condition is checked again.
            idleFor(10);
        }
    }

    public static void idleUntil(BooleanSupplier condition) {
        // Default timeout of 10 seconds.
        idleUntil(condition, 10000);
    }

    /** Runs the main looper for ms, letting answers that are on their way arrive. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // idle() runs only the tasks that are due now; unlike idleUntil, this does not move
            // the clock, so delayed posts stay queued.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError so the test fails, since this method declares no
                // checked exceptions.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that from starts, and returns its intent. */
    public static Intent started(Activity from) {
        Intent[] it = {null};
        // Each getNextStartedActivity call removes the intent it returns, so this takes exactly
        // one started activity.
        idleUntil(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
        return it[0];
    }

    /** Builds the activity that from started, as the system would; it must be a cls. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        Intent it = started(from);
        // Fails if the first started activity is of another class; SocialLoginTest's own follow
        // skips such intents instead.
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup();
    }

    /** Taps item position of c's grid; the screen relaunches itself for the next step (SINGLE_TOP). */
    public static void tapGrid(ActivityController<?> c, int position) {
        GridView grid = find(c.get().getWindow().getDecorView(), GridView.class);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The tap starts the same screen again; newIntent hands that intent to the existing
        // instance, as SINGLE_TOP delivery would, and the short idle lets it act on it.
        c.newIntent(started(c.get()));
        idleFor(50);
    }

    /** The first view of type in the tree below v (v included), or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that checks v itself before its children.
        if (type.isInstance(v)) return type.cast(v);
        // The loop runs only while v is a ViewGroup, so a leaf that is not of type returns null
        // below.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Fetches a page as a WebView would; a non-200 answer is returned as "HTTP <code>". */
    public static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // For example, a 403 answer gives "HTTP 403", which CustomerSupportTest expects for a bad
        // signature.
        if (c.getResponseCode() != 200) return "HTTP " + c.getResponseCode();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A login listener that keeps successful logins only (failures and cancels are dropped). */
    public interface OnLogin extends M6_LoginManager.OnLoginListener {
        /**
         * With these defaults a lambda that implements only onLoginSuccessful is enough, as
         * AccountFormTest does.
         */
        default void onLoginFailed(int code, String message) { }

        default void onLoginCanceled() { }
    }

    /**
     * The game of the login tests, started: the SDK's login listeners and promotion listener of
     * earlier tests dropped, the permissions initSDK asks for granted, initSDK done, listener registered.
     */
    public static ActivityController<FragmentActivity> loginGame(OnLogin listener) {
        // observers is static, so without clearing it, listeners from earlier tests in the same
        // JVM would also get callbacks.
        M6_LoginManager.observers.clear();
        BaseSeaLogin.promotionListener = null;
        ActivityController<FragmentActivity> game = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Granted before initSDK, which asks for these permissions.
        shadowOf(game.get().getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // initSDK must run before the listener is registered; the callback passed here does
        // nothing.
        M6_LoginManager.initSDK(game.get(), 0, "1.0", () -> { });
        M6_LoginManager.getInstance().registerLoginListener(listener);
        return game;
    }
}
