/*
 * Covers mainLogin's path through the bootstrap checks, the login form, guest play, auto-login,
 * notices, bans, mapping prompts, promotions and local push, against StubServer with its Accounts
 * and LoginActions config. setUp starts a game activity through TestSupport.loginGame whose login
 * callback records user id, session, type and country into logins; tests wait on that list's size
 * to know a login has finished. mainLogin only starts activities, so follow builds the next
 * started one as the system would. Every controller built is tracked, and tearDown destroys it
 * afterwards.
 */
package com.android.m6.guestlogin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.DownloadDialog;
import com.android.m6.guestlogin.helper.ForceMappingDiaLog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.NotifyDialog;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.ui.LoginActivity;
import com.android.m6.guestlogin.ui.RegisterUI;
import com.android.m6.guestlogin.ui.SeaAutoLoginActivity;
import com.android.m6.guestlogin.ui.SeaLoginForm;
import com.android.m6.guestlogin.utils.DialogManager;
import com.android.m6.guestlogin.utils.ShareReference;
import com.zing.zalo.zalosdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.LoginActions;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainLoginTest {
    /**
     * Preference key of the cached notice; one test ages this entry's CreatedDate to force a
     * network check.
     */
    private static final String NOTIFY_CACHE = "4450544b2e4e4f54494659";

    private StubServer server;
    private FragmentActivity host;
    private final List<ActivityController<?>> built = new ArrayList<>();
    private final List<String[]> logins = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The callback keeps four of its eight values, the same four expected() builds for
        // comparison.
        host = track(TestSupport.loginGame((id, name, session, type, country, token, exp, code) ->
                logins.add(new String[]{id, session, type, country}))).get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : built) {
            // A failing destroy is swallowed so that the remaining controllers are still
            // destroyed.
            try { c.destroy(); } catch (RuntimeException e) { }
        }
    }

    private <T extends Activity> ActivityController<T> track(ActivityController<T> c) {
        built.add(c);
        return c;
    }

    /** Builds the activity that from started, as the system would. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        return track(TestSupport.follow(from, cls)).get();
    }

    /**
     * The type picks mainLogin's mode; the LoginActivity it starts is built and returned.
     */
    private LoginActivity openForm(int type) {
        M6_LoginManager.getInstance().mainLogin(host, type);
        return follow(host, LoginActivity.class);
    }

    private static Dialog dialog(Class<? extends Dialog> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), type.isInstance(d) && d.isShowing());
        return d;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private String[] expected(Accounts.Account a) {
        // Only the part of userID before the first "-" is reported, for example "u1-x" gives "u1";
        // the full id is what SendUserID carries.
        return new String[]{a.userID.split("-")[0], a.sessionID, "GU_VN", "Vietnam"};
    }

    /** A guest "play now" from a new form; returns the server's guest account. */
    private Accounts.Account guestLogin() {
        // The size is taken before the click so the wait also works for second and later logins;
        // the first account is returned because a repeat guest login reuses it rather than
        // creating another.
        int before = logins.size();
        openForm(M6_LoginManager.DEFAULT_NO_AUTO).findViewById(SeaLoginForm.BTN_GUEST).performClick();
        TestSupport.idleUntil(() -> logins.size() > before);
        return Accounts.current().all().get(0);
    }

    @Test
    public void formShowsServersButtonsForTypeZeroAndUnknownTypes() {
        LoginActivity form = openForm(M6_LoginManager.DEFAULT_NO_AUTO);
        // Opening the form sends FilterIP.active with os "android" and fetches Bootstrap.show.
        assertEquals("android", server.last("FilterIP.active").get("os"));
        assertNotNull(server.last("Bootstrap.show"));
        for (int id : new int[]{SeaLoginForm.BTN_FB, SeaLoginForm.BTN_GG, SeaLoginForm.BTN_GUEST,
                SeaLoginForm.BTN_RECOVER, SeaLoginForm.BTN_REGISTER}) {
            assertTrue(form.findViewById(id).isShown());
        }
        assertNotNull(form.findViewById(R.id.imglogo));
        assertEquals("QUICK LOGIN", ((Button) form.findViewById(SeaLoginForm.BTN_GUEST)).getText().toString());

        // An unknown type 7 must still start LoginActivity, or building it from the started intent
        // fails.
        openForm(7);
    }

    @Test
    public void guestPlayNowCreatesThenLogsInTheKnownGuest() {
        Accounts.Account a = guestLogin();
        // The first play-now creates the guest through RequestLogin with type GU_VN.
        assertEquals("GU_VN", server.last("Createv2.RequestLogin").get("type"));
        assertArrayEquals(expected(a), logins.get(0));
        // The promotion popup is requested with the short user id.
        assertEquals(a.userID.split("-")[0], server.last("Popup.show").get("userID"));

        LoginActivity form = openForm(M6_LoginManager.DEFAULT_NO_AUTO);
        // After one guest login the button reads PLAY NOW instead of QUICK LOGIN, and a click
        // sends SendUserID with the full id instead of a new RequestLogin.
        assertEquals("PLAY NOW", ((Button) form.findViewById(SeaLoginForm.BTN_GUEST)).getText().toString());
        form.findViewById(SeaLoginForm.BTN_GUEST).performClick();
        TestSupport.idleUntil(() -> logins.size() == 2 && server.last("Createv2.SendUserID") != null);
        assertEquals(a.userID, server.last("Createv2.SendUserID").get("userID"));
        assertArrayEquals(expected(a), logins.get(1));
        assertTrue(form.isFinishing());
        assertEquals(1, server.requests("Createv2.RequestLogin").size());
    }

    @Test
    public void noticeThenBanBlocksTheLoginFromBootstrapAndOverNetwork() throws Exception {
        // With both the notice and the ban switched on, the first round reads them from bootstrap
        // data and the second, after the cached notice is aged, over the network; hence exactly
        // one Notify.show and one Bannedv2.Bann request.
        LoginActions.config().getJSONObject("notify").put("show", "true");
        LoginActions.config().getJSONObject("bann").put("banned", "true");
        for (int round = 0; round < 2; round++) {
            M6_LoginManager.getInstance().mainLogin(host, M6_LoginManager.DEFAULT_NO_AUTO);
            // the check of the cached copy, 1 s on, runs before the bootstrap refresh is read
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog);
            Dialog notice = dialog(NotifyDialog.class);
            assertTrue(text(notice, R.id.payment_message_textview).startsWith("Server maintenance"));
            // Because of the ban, OK on the notice leads to DownloadDialog instead of the form.
            notice.findViewById(R.id.payment_ok_button).performClick();
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
            Dialog download = dialog(DownloadDialog.class);
            assertEquals("Download", text(download, R.id.payment_ok_button));
            download.findViewById(R.id.payment_ok_button).performClick();
            Intent view = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().startsWith("https://play.google.com/"));
            // Download opens the store page but the dialog stays and nothing else starts, so the
            // login stays blocked.
            assertTrue(download.isShowing());
            assertNull(shadowOf(host).getNextStartedActivity());
            // age the cached notice so that the next login checks over the network
            JSONObject cached = new JSONObject(ShareReference.get(host, NOTIFY_CACHE)).put("CreatedDate", 1);
            ShareReference.set(host, cached.toString(), NOTIFY_CACHE);
        }
        assertEquals(1, server.requests("Notify.show").size());
        assertEquals(1, server.requests("Bannedv2.Bann").size());
    }

    @Test
    public void networkFailureShowsRetryDialog() {
        // Offline, mainLogin shows a NotifyDialog with the network error; once back online, OK
        // retries and the form opens.
        server.setOffline(true);
        M6_LoginManager.getInstance().mainLogin(host, M6_LoginManager.DEFAULT_NO_AUTO);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        Dialog retry = dialog(NotifyDialog.class);
        assertEquals(host.getString(R.string.mto_network_error), text(retry, R.id.payment_message_textview));
        server.setOffline(false);
        retry.findViewById(R.id.payment_ok_button).performClick();
        follow(host, LoginActivity.class);
    }

    @Test
    public void autoLoginUsesStoredGuestUntilLogOut() {
        Accounts.Account a = guestLogin();
        // With a stored guest, this mode starts SeaAutoLoginActivity, which logs that guest in
        // without a form and finishes.
        M6_LoginManager.getInstance().mainLogin(host, M6_LoginManager.DEFAULT_ZALO_CHANNEL);
        SeaAutoLoginActivity auto = follow(host, SeaAutoLoginActivity.class);
        TestSupport.idleUntil(() -> logins.size() == 2);
        assertArrayEquals(expected(a), logins.get(1));
        assertTrue(auto.isFinishing());

        M6_LoginManager.logOut(host);
        // After logOut the form opens again; follow fails unless LoginActivity was started.
        openForm(M6_LoginManager.DEFAULT_CHANNEL);
    }

    @Test
    public void unboundGuestIsAskedToBindAfterMoreLoginsThanTheCounter() throws Exception {
        // With counter 1, once GU_m reaches 2 and the stored guest has isMapping 0, play-now shows
        // ForceMappingDiaLog before any login callback.
        LoginActions.config().getJSONObject("bann").put("counter", "1");
        Accounts.Account a = guestLogin();
        guestLogin();
        TestSupport.idleUntil(() -> "2".equals(ShareReference.getSes(host, "GU_m"))
                && ShareReference.get(host, "GU_VN_").contains("\"isMapping\":0"));

        openForm(M6_LoginManager.DEFAULT_NO_AUTO).findViewById(SeaLoginForm.BTN_GUEST).performClick();
        Dialog ask = dialog(ForceMappingDiaLog.class);
        assertEquals(2, logins.size());
        // Later lets the login proceed as the same guest; Now, on the next round, opens RegisterUI
        // instead.
        ask.findViewById(R.id.btnMappingLater).performClick();
        TestSupport.idleUntil(() -> logins.size() == 3);
        assertArrayEquals(expected(a), logins.get(2));

        openForm(M6_LoginManager.DEFAULT_NO_AUTO).findViewById(SeaLoginForm.BTN_GUEST).performClick();
        dialog(ForceMappingDiaLog.class).findViewById(R.id.btnMappingNow).performClick();
        dialog(RegisterUI.class);
    }

    @Test
    public void promotionShowsAndClosingItCompletesTheLogin() throws Exception {
        // With the popup on, the login waits behind a WebView dialog whose page must offer the
        // close link, and no callback arrives until then.
        LoginActions.config().getJSONObject("popup").put("show", "true");
        LoginActivity form = openForm(M6_LoginManager.DEFAULT_NO_AUTO);
        form.findViewById(SeaLoginForm.BTN_GUEST).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class) != null);
        WebView page = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(page).getLastLoadedUrl();
        String html = TestSupport.fetch(url);
        assertTrue(html.contains("Welcome pack") && html.contains("href=\"mto://close\""));
        assertTrue(logins.isEmpty());

        // Handling the close link completes the login synchronously and finishes the form.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mto://close");
        assertEquals(1, logins.size());
        assertTrue(form.isFinishing());
    }

    @Test
    public void localPushFromBootstrapIsScheduledAndPosted() throws Exception {
        long start = System.currentTimeMillis();
        openForm(M6_LoginManager.DEFAULT_NO_AUTO);
        AlarmManager am = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // 86400000 ms is one day, so the alarm is scheduled no sooner than a day after the form
        // opened.
        assertTrue(alarm.getTriggerAtMs() >= start + 86400000L);
        // Firing the pending intent and idling the main looper posts a notification whose title
        // comes from bootstrap data.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your energy is full", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void autoLoginGuestErrorOffersTheLoginForm() {
        guestLogin();
        // Removing the stored guest data and going offline before the auto-login activity is built
        // makes its login fail with a MessageDialog; OK then starts the form.
        ShareReference.remove(host, "GU_VN_");
        M6_LoginManager.getInstance().mainLogin(host, M6_LoginManager.DEFAULT_ZALO_CHANNEL);
        // The started intent is taken without building the activity, so the server can go offline
        // before onCreate runs.
        Intent auto = TestSupport.started(host);
        server.setOffline(true);
        SeaAutoLoginActivity activity = track(Robolectric.buildActivity(SeaAutoLoginActivity.class, auto).setup()).get();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        dialog(MessageDialog.class).findViewById(R.id.payment_ok_button).performClick();
        follow(activity, LoginActivity.class);
    }

    @Test
    public void notifyDialogOfThemeConstructorClosesOnOk() {
        NotifyDialog notice = new NotifyDialog(host, R.style.App51LoginRegisterDialogTheme);
        notice.setText("Server maintenance", "OK");
        notice.show();
        notice.findViewById(R.id.payment_ok_button).performClick();
        // The theme constructor still closes on OK.
        assertFalse(notice.isShowing());
    }

    @Test
    public void progressDialogIsShownForANewGameActivity() {
        DialogManager.closeProcessDialog();
        // Any open progress dialog is closed and the first game activity finished, so the next
        // mainLogin must show its progress dialog on the new activity.
        host.finish();
        M6_LoginManager.getInstance().mainLogin(host, M6_LoginManager.DEFAULT_NO_AUTO);
        FragmentActivity next = track(TestSupport.loginGame((id, name, session, type, country, token, exp, code) -> { })).get();
        M6_LoginManager.getInstance().mainLogin(next, M6_LoginManager.DEFAULT_NO_AUTO);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The dialog's base context must be the new activity, not the finished one.
        assertSame(next, ((ContextWrapper) progress.getContext()).getBaseContext());
        follow(next, LoginActivity.class);
    }
}
