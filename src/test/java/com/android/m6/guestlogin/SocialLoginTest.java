/*
 * Drives Facebook and Google sign-in against the stub server and records every listener callback
 * as one string in logins, so each test can compare a whole result at once. setUp sets the
 * accounts that the Facebook and Google sign-in calls will give, then starts the game with a
 * recording listener. Each test opens a screen with mainLogin and builds the activity that the SDK
 * started with follow. It then waits on the main looper through awaitLogin or dialogText. Google
 * answers are handed back by signInWithGoogle, which plays the host's part for the activity that
 * asked for sign-in. The server log and Accounts.current() hold the server-side state that the
 * assertions read.
 */
package com.android.m6.guestlogin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.ui.LoginActivity;
import com.android.m6.guestlogin.ui.SeaAutoLoginActivity;
import com.android.m6.guestlogin.ui.SeaLoginForm;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.zing.zalo.zalosdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import stubserver.Accounts;
import stubserver.StubServer;

/** Facebook and Google sign-in from the login form's buttons and by auto-login. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    /**
     * Made fresh for each test by TestSupport.server(); tests read its request log with
     * last(action), which gives the parameters of the latest request of that action.
     */
    private StubServer server;
    private FragmentActivity game;
    /**
     * One entry per callback, in arrival order: "id session type token [exp] code" for a success,
     * "failed <code>" for a failure and "canceled" for a cancel.
     */
    private final List<String> logins = new ArrayList<String>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Set before the game starts, so the Facebook login in every test answers as user 1001
        // unless a test replaces it, as cancelledFacebookLoginReportsNothing does with null.
        LoginManager.setAccount(new LoginManager.Account("1001", "Lan", "lan@example.com", "tfb-1001"));
        // Each test starts with no current token; graphErrorShowsFacebookLoginFailed relies on it
        // staying null until the login answers.
        AccessToken.setCurrentAccessToken(null);
        // The id 2077, the id token and the auth code given here are what the Google tests expect
        // to see in the reported strings.
        GoogleSignInApi.setAccount(new GoogleSignInAccount("2077", "Minh", "minh@example.com", "gg-id-token", "gg-auth-code"));
        game = TestSupport.loginGame(new TestSupport.OnLogin() {
            public void onLoginSuccessful(String id, String name, String session, String type, String country,
                                          String token, String exp, String code) {
                // A Facebook login with no expiry and no code gives, for example, "1001 <session>
                // FB_VN fb-token-1001 [] ", with empty brackets and a trailing space.
                logins.add(id + " " + session + " " + type + " " + token + " [" + exp + "] " + code);
            }
            public void onLoginFailed(int code, String message) { logins.add("failed " + code); }
            public void onLoginCanceled() { logins.add("canceled"); }
        }).get();
    }

    /**
     * Unlike TestSupport.follow, this skips activities of other classes: each poll of
     * getNextStartedActivity removes the intent it returns, so intents that don't match are
     * dropped until one names cls, or idleUntil times out after 10 seconds.
     */
    private <T extends Activity> T follow(Class<T> cls) {
        Intent[] it = {null};
        // the list holds every activity started, the Google sign-in screen included
        TestSupport.idleUntil(() -> (it[0] = shadowOf(game).getNextStartedActivity()) != null
                && it[0].getComponent() != null && it[0].getComponent().getClassName().equals(cls.getName()));
        // setup() takes the activity through create, start and resume, so its views and click
        // handlers exist before a test clicks them.
        return Robolectric.buildActivity(cls, it[0]).setup().get();
    }

    private Activity clickOnForm(int button) {
        // DEFAULT_NO_AUTO leads to LoginActivity (the form); the tests that use
        // DEFAULT_SEA_CHANNEL follow SeaAutoLoginActivity instead.
        M6_LoginManager.getInstance().mainLogin(game, M6_LoginManager.DEFAULT_NO_AUTO);
        LoginActivity form = follow(LoginActivity.class);
        form.findViewById(button).performClick();
        // The form is returned so tests can check isFinishing or pass it to signInWithGoogle as
        // the activity that asked for sign-in.
        return form;
    }

    /**
     * n counts from 1: awaitLogin(2) waits until a second callback has been recorded and returns
     * that one.
     */
    private String awaitLogin(int n) {
        TestSupport.idleUntil(() -> logins.size() >= n);
        return logins.get(n - 1);
    }

    /** The host hands back the Google sign-in screen's result. */
    private static void signInWithGoogle(Activity from) {
        // Takes the oldest start-for-result request that from made; from must have asked for
        // Google sign-in before this is called.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, asked.intent.getAction());
        // The result is built by resultDataFor for the intent that was asked; after
        // GoogleSignInApi.setAccount(null), failedGoogleSignInShowsMessage expects an
        // authentication-failed message rather than a login.
        shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, GoogleSignInApi.resultDataFor(asked.intent));
    }

    private static String dialogText() {
        // Waits for a MessageDialog specifically, because other dialogs, such as a LoadingDialog
        // while requests run, can be the latest one.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.payment_message_textview)).getText().toString();
    }

    @Test
    public void facebookFromFormThenAutoLogin() {
        Activity form = clickOnForm(SeaLoginForm.BTN_FB);
        String login = awaitLogin(1);
        // With fresh server data, the first account is the one this login created, and its
        // sessionID fills the expected string.
        Accounts.Account a = Accounts.current().all().get(0);
        String expected = "1001 " + a.sessionID + " FB_VN fb-token-1001 [] ";
        assertEquals(expected, login);
        // The Facebook id was sent to the server under userID.
        assertEquals("1001", server.last("Createv2.SendUserID").get("userID"));
        assertEquals("FB_VN", a.type);
        // token_for_business from the LoginManager.Account set in setUp is kept in ShareReference
        // storage.
        assertEquals("tfb-1001", ShareReference.get(form, "token_for_business"));
        assertTrue(form.isFinishing());

        // Auto-login with no button press must report the same string and reuse the stored
        // account, so the count stays at one.
        M6_LoginManager.getInstance().mainLogin(game, M6_LoginManager.DEFAULT_SEA_CHANNEL);
        follow(SeaAutoLoginActivity.class);
        assertEquals(expected, awaitLogin(2));
        assertEquals(1, Accounts.current().all().size());
    }

    @Test
    public void cancelledFacebookLoginReportsNothing() {
        // With no account the Facebook login gives no user; the test expects neither a success, a
        // failure nor a cancel to be reported.
        LoginManager.setAccount(null);
        Activity form = clickOnForm(SeaLoginForm.BTN_FB);
        // A fixed wait, since there is no callback to wait for; anything that arrived within 500
        // ms would show in logins or the server log.
        TestSupport.idleFor(500);
        assertTrue(logins.isEmpty());
        assertNull(server.last("Createv2.SendUserID"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void graphErrorShowsFacebookLoginFailed() {
        clickOnForm(SeaLoginForm.BTN_FB);
        // the login answers, then the account is gone before Graph answers
        while (AccessToken.getCurrentAccessToken() == null) shadowOf(Looper.getMainLooper()).runOneTask();
        LoginManager.setAccount(null);
        String text = dialogText();
        // Only the start of the text and the trailing code are checked; the text is passed as the
        // assertion message so a mismatch shows it.
        assertTrue(text, text.startsWith("Login with Facebook failed: {HttpStatus: 400") && text.endsWith("(-9003)"));
        assertTrue(logins.isEmpty());
    }

    @Test
    public void googleFromFormThenAutoLogin() {
        Activity form = clickOnForm(SeaLoginForm.BTN_GG);
        signInWithGoogle(form);
        String login = awaitLogin(1);
        Accounts.Account a = Accounts.current().all().get(0);
        // the expiry is the one the token-info address gives for the id token
        String expected = Pattern.quote(a.userID.split("-")[0] + " " + a.sessionID + " GG_VN gg-id-token [")
                + "\\d+" + Pattern.quote("] gg-auth-code");
        assertTrue(login, login.matches(expected));
        // Pulls the digits between the brackets; for example "x [5000] y" gives 5000.
        long exp = Long.parseLong(login.replaceAll(".*\\[(\\d+)\\].*", "$1"));
        // The expiry is in seconds and must lie about an hour ahead of now, within a minute of
        // slack.
        assertTrue(Math.abs(exp - System.currentTimeMillis() / 1000 - 3600) < 60);
        // The id token was checked at the /tokeninfo address of the server.
        assertEquals("gg-id-token", server.last("/tokeninfo").get("id_token"));
        assertEquals("2077", server.last("Createv2.SendUserID").get("userID"));

        M6_LoginManager.getInstance().mainLogin(game, M6_LoginManager.DEFAULT_SEA_CHANNEL);
        // Auto-login asks Google again, so the result is handed back once more, this time to the
        // auto-login screen.
        signInWithGoogle(follow(SeaAutoLoginActivity.class));
        assertTrue(awaitLogin(2).matches(expected));
        // A short wait after the second login, so that a duplicate report would show in the count.
        TestSupport.idleFor(300);
        assertEquals("each sign-in reports once", 2, logins.size());
    }

    @Test
    public void failedGoogleSignInShowsMessage() {
        GoogleSignInApi.setAccount(null);
        signInWithGoogle(clickOnForm(SeaLoginForm.BTN_GG));
        assertEquals("Authentication failed. Retry again or use other accounts!", dialogText());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void facebookNetworkFailureEndsTheWait() {
        M6_LoginManager.getInstance().mainLogin(game, M6_LoginManager.DEFAULT_NO_AUTO);
        Activity form = follow(LoginActivity.class);
        // Going offline after the form is open lets the form start but makes the Facebook request
        // fail.
        server.setOffline(true);
        form.findViewById(SeaLoginForm.BTN_FB).performClick();
        // The expected text is the facebook-failed message filled with the network-error string
        // and the code "0".
        assertEquals(form.getString(R.string.mto_login_with_facebook_failed, form.getString(R.string.mto_network_error), "0"), dialogText());
        // Every LoadingDialog that was shown must be closed once the failure is reported.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof LoadingDialog && d.isShowing());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void googleWithTokenInfoUnreachableReportsOnceWithoutExpiry() throws Exception {
        // Reads the bundled config, adds a mto_GoogleTokenInfoURL line and parses the result
        // again, so the token-info lookup cannot be answered.
        String config = new String(game.getAssets().open("VNGConfiguration.ref").readAllBytes(), StandardCharsets.UTF_8);
        // a closed port on this machine
        Utilities.parse(game, new ByteArrayInputStream((config + "\nmto_GoogleTokenInfoURL=http://127.0.0.1:9/tokeninfo\n")
                .getBytes(StandardCharsets.UTF_8)));
        signInWithGoogle(clickOnForm(SeaLoginForm.BTN_GG));
        // Without token info the expiry is empty, yet the login is still reported with the id
        // token and the auth code.
        assertTrue(awaitLogin(1), awaitLogin(1).endsWith(" GG_VN gg-id-token [] gg-auth-code"));
        TestSupport.idleFor(300);
        // The wait gives a second report time to arrive; exactly one must be recorded.
        assertEquals(1, logins.size());
    }

    @Test
    public void googlePlusConnectionWithCachedSessionCompletesLogin() {
        // The first Google login leaves its session cached for the onConnected path below.
        signInWithGoogle(clickOnForm(SeaLoginForm.BTN_GG));
        String first = awaitLogin(1);
        M6_LoginManager.getInstance().mainLogin(game, M6_LoginManager.DEFAULT_NO_AUTO);
        // Google Play services reports the Plus client connected, the session of the first login cached
        follow(LoginActivity.class).onConnected(null);
        String login = awaitLogin(2);
        // Everything before " [" must match the first login: the same id, session, type and token.
        assertEquals(first.substring(0, first.indexOf(" [")), login.substring(0, login.indexOf(" [")));
        // This path reports a numeric expiry between the brackets.
        assertTrue(login, login.matches(".* \\[\\d+\\] .*"));
    }
}
