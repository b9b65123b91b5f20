/*
 * Calls M6_GuestLogin's guest, mapping (bind), recover and forgot-password flows directly on a
 * plain Activity and checks their dialogs, listener results and the server's records. setUp parses
 * the bundled config before any call and starts a fresh server. fill and message work on
 * ShadowDialog's latest dialog: fill types into the form that a call just opened and submits it,
 * and message waits for the MessageDialog that follows. guest and recover turn the listener
 * callbacks into return values.
 */
package com.android.m6.guestlogin.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_GuestLogin;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.listener.M6_GuestLoginListener;
import com.android.m6.guestlogin.listener.M6_MappingListener;
import com.android.m6.guestlogin.listener.M6_RecoverListener;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.zing.zalo.zalosdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountActions;
import stubserver.Accounts;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity act;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A bare Activity; these flows are called without initSDK.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The bundled config is parsed first, so the flows read their settings from it.
        Utilities.parse(act, act.getAssets().open("VNGConfiguration.ref"));
        server = TestSupport.server();
    }

    private static Dialog fill(String email, String pass, String confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtEM)).setText(email);
        // pass is null for the forgot-password dialog, which only asks for an email.
        if (pass != null) ((EditText) d.findViewById(R.id.showPasswordAsPlainText)).setText(pass);
        if (confirm != null) ((EditText) d.findViewById(R.id.edtPasswordConfirm)).setText(confirm);
        d.findViewById(R.id.btnRegister).performClick();
        return d;
    }

    private static String message() {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payment_message_textview)).getText().toString();
    }

    private String guest() {
        // A one-element array, so the anonymous listener can set the result.
        String[] id = {null};
        M6_GuestLogin.requestLogin(act, "GU_VN", new M6_GuestLoginListener() {
            public void onResult(String userID, String name, String session, int map) { id[0] = userID; }
            // Both error callbacks set an "error <message>" string, so the wait ends and a
            // comparison of ids fails with the message visible.
            public void onError(String code, String message) { id[0] = "error " + message; }
            public void onNetWorkError(String code, String message) { id[0] = "error " + message; }
        });
        TestSupport.idleUntil(() -> id[0] != null);
        return id[0];
    }

    private String[] recover(String email, String pass) {
        String[] got = {null, null};
        // Only onResult is handled; a failed recovery shows a message dialog instead, and got
        // stays null.
        M6_GuestLogin.recoverAccount(act, new M6_RecoverListener() {
            public void onResult(String userID, String name, String mail, String session) {
                got[0] = userID;
                got[1] = mail;
            }
        });
        // Filled right after recoverAccount, while the recover dialog is the latest one.
        fill(email, pass, null);
        // The values arrive later through the listener, so callers wait on got[0] or check a
        // message first.
        return got;
    }

    @Test
    public void boundGuestIsRecoveredOnFreshInstall() {
        String userID = guest();
        // got[0] and got[1] are set on success, got[2] on error and got[3] on cancel; only the
        // first two may be set.
        String[] got = new String[4];
        M6_GuestLogin.mappingAccount(act, new M6_MappingListener() {
            public void onResult(String id, String name, String mail, String session) { got[0] = id; got[1] = mail; }
            public void onError(String code, String message) { got[2] = code + " " + message; }
            public void onCancel(String id, String session) { got[3] = id; }
        });
        fill("player@example.com", "s3cret-pw", "s3cret-pw");
        // Waits for success or error, so an error shows in the assertion below rather than as a
        // timeout.
        TestSupport.idleUntil(() -> got[0] != null || got[2] != null);
        assertArrayEquals(new String[]{userID, "player@example.com", null, null}, got);
        Accounts.Account bound = Accounts.current().findByEmail("player@example.com");
        assertEquals(userID, bound.userID.split("-")[0]);
        // The stored password is nH.transformText of the typed password.
        assertEquals(nH.transformText("s3cret-pw"), bound.password);

        // fresh install: the guest file and prefs are gone
        act.getSharedPreferences(ShareReference.FILE_STORAGE, Context.MODE_PRIVATE).edit().clear().commit();
        String[] rec = recover("player@example.com", "s3cret-pw");
        TestSupport.idleUntil(() -> rec[0] != null);
        assertArrayEquals(new String[]{userID, "player@example.com"}, rec);
        // After recovery a guest login returns the recovered id.
        assertEquals(userID, guest());
        // Only the first guest() sent RequestLogin; the one after recovery got its id without a
        // new request.
        assertEquals(1, server.requests("Createv2.RequestLogin").size());

        // A wrong password shows the failed-login message and never calls onResult.
        String[] wrong = recover("player@example.com", "wrong-pw");
        assertEquals(act.getString(R.string.mto_login_failed, "Wrong email or password", 9009), message());
        assertNull(wrong[0]);
    }

    @Test
    public void forgotPasswordSendsMailOnlyForBoundEmail() {
        // The account is created and bound directly in Accounts, without going through the SDK.
        Accounts.Account a = Accounts.current().createGuest("GU_VN", "dev");
        Accounts.current().bind(a, "known@example.com", nH.transformText("s3cret-pw"));
        M6_GuestLogin.recoverAccount(act, new M6_RecoverListener() {
            public void onResult(String userID, String name, String mail, String session) { }
        });
        // The forgot-password link on the recover dialog opens the forget dialog, which fill then
        // finds as the latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.forgotPass).performClick();
        Dialog forget = fill("unknown@example.com", null, null);
        assertEquals(act.getString(R.string.mto_not_found_email), message());
        // After a not-found answer the forget dialog stays open for another try.
        assertTrue(forget.isShowing());

        // Closes the not-found message before the second attempt.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) forget.findViewById(R.id.edtEM)).setText("known@example.com");
        forget.findViewById(R.id.btnRegister).performClick();
        assertEquals(act.getString(R.string.mto_mapping_email_result, "known@example.com"), message());
        // A success closes the forget dialog.
        assertFalse(forget.isShowing());
        // Exactly one mail is recorded: addressed to the bound email, with the account's userID in
        // its body.
        assertEquals(1, AccountActions.mails().size());
        assertEquals("known@example.com", AccountActions.mails().get(0).optString("to"));
        assertTrue(AccountActions.mails().get(0).optString("body").contains(a.userID));
    }

    @Test
    public void inputChecksShowTheirMessageAndSendNothing() {
        // A guest login first, so the mapping flow has a guest to bind.
        guest();
        // A null listener is enough, since only the inline error text is checked.
        M6_GuestLogin.mappingAccount(act, null);
        // Each row gives the email, password and confirmation to submit, and the id of the error
        // string expected in txtvError.
        Object[][] cases = {
                {"", "s3cret-pw", "s3cret-pw", R.string.mto_register_email},
                {"player@example", "s3cret-pw", "s3cret-pw", R.string.mto_register_email_error},
                {"player@example.com", "", "", R.string.mto_register_require_pass_error},
                {"player@example.com", "12345", "12345", R.string.mto_register_pass_invalid_error},
                {"player@example.com", "baseball", "baseball", R.string.mto_register_pass_too_simple_error},
                {"player@example.com", "s3cret-pw", "s3cret-px", R.string.mto_register_pass_not_match_error},
        };
        for (Object[] c : cases) {
            // Errors show inline in txtvError, so the register dialog stays the latest and each
            // row refills and submits it.
            Dialog d = fill((String) c[0], (String) c[1], (String) c[2]);
            assertEquals(act.getString((Integer) c[3]), ((TextView) d.findViewById(R.id.txtvError)).getText().toString());
        }
        recover("", "s3cret-pw");
        assertEquals(act.getString(R.string.mto_register_email),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtvError)).getText().toString());
        // The same recover dialog, submitted again with a password that is too short.
        Dialog login = fill("player@example.com", "12345", null);
        assertEquals(act.getString(R.string.mto_register_pass_invalid_error),
                ((TextView) login.findViewById(R.id.txtvError)).getText().toString());
        // The forget dialog opened from the login dialog checks the email format too.
        login.findViewById(R.id.forgotPass).performClick();
        Dialog forget = fill("not-an-email", null, null);
        assertEquals(act.getString(R.string.mto_register_email_error),
                ((TextView) forget.findViewById(R.id.txtvError)).getText().toString());
        // A wait so that any request that was sent would reach the log before it is checked.
        TestSupport.idleFor(200);
        for (String action : new String[]{"Mappingv2.updateInfo", "Mappingv2.recoverData", "Forget.Password"}) {
            assertTrue(action, server.requests(action).isEmpty());
        }
    }

    @Test
    public void fullScreenVariantsShowTheirFields() {
        // The full-screen forms are built and shown directly to check that their fields are
        // present.
        LoginUI login = new LoginUI(act, false, null);
        login.show();
        assertNotNull(login.findViewById(R.id.forgotPass));
        RegisterUI register = new RegisterUI(act, false, null);
        register.show();
        assertNotNull(register.findViewById(R.id.edtPasswordConfirm));
        ForgetPasswordUI forget = new ForgetPasswordUI(act, false);
        forget.show();
        assertNotNull(forget.findViewById(R.id.edtCancel));
    }
}
