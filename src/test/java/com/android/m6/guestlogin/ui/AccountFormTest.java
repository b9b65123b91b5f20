/*
 * Uses the login form's guest, register and recover buttons as a game would, and checks that the
 * listener reports and the server's stored accounts agree. The first test logs in a guest, binds
 * an email to it with the register form, clears local storage and recovers the guest by email and
 * password. Each step waits on logins, which holds "id type" per successful login. The second test
 * measures DynamicLayout with a fixed width.
 */
package com.android.m6.guestlogin.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.ShareReference;
import com.zing.zalo.zalosdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountFormTest {
    /**
     * One "id type" string per successful login, in arrival order.
     */
    private final List<String> logins = new ArrayList<>();

    /** Opens the login form as the game does and clicks one of its buttons. */
    private void formClick(Activity host, int button) {
        // TestSupport.follow requires the first started activity to be LoginActivity, then clicks
        // the button on it.
        M6_LoginManager.getInstance().mainLogin(host, M6_LoginManager.DEFAULT_NO_AUTO);
        TestSupport.follow(host, LoginActivity.class).get().findViewById(button).performClick();
    }

    /**
     * The latest dialog is the one the button opened; confirm is null for the recover dialog, and
     * btnRegister submits either form.
     */
    private static Dialog fill(String email, String pass, String confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtEM)).setText(email);
        ((EditText) d.findViewById(R.id.showPasswordAsPlainText)).setText(pass);
        if (confirm != null) ((EditText) d.findViewById(R.id.edtPasswordConfirm)).setText(confirm);
        d.findViewById(R.id.btnRegister).performClick();
        return d;
    }

    @Test
    public void formBindsGuestThenRecoversItOnFreshInstall() throws Exception {
        // Fresh server data, so Accounts holds only this test's accounts.
        TestSupport.server();
        Activity host = TestSupport.loginGame((id, name, session, type, country, token, exp, code) ->
                logins.add(id + " " + type)).get();
        formClick(host, SeaLoginForm.BTN_GUEST);
        TestSupport.idleUntil(() -> logins.size() == 1);
        String guest = logins.get(0);

        formClick(host, SeaLoginForm.BTN_REGISTER);
        fill("form@example.com", "s3cret-pw", "s3cret-pw");
        // Binding ends with a message dialog naming the email.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog told = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.mto_mapping_email, "form@example.com"),
                ((TextView) told.findViewById(R.id.payment_message_textview)).getText().toString());
        // Backing out of the message leads to a second login report for the same guest.
        told.onBackPressed();
        TestSupport.idleUntil(() -> logins.size() == 2);
        // The extra wait lets any duplicate report arrive; the list must be exactly the two guest
        // entries.
        TestSupport.idleFor(300);
        assertEquals(Arrays.asList(guest, guest), logins);
        // The bound account is stored under the guest id with "-sea" added.
        assertEquals(guest.split(" ")[0] + "-sea", Accounts.current().findByEmail("form@example.com").userID);

        // Clearing the SDK's shared preferences is what the test treats as a fresh install.
        host.getSharedPreferences(ShareReference.FILE_STORAGE, Context.MODE_PRIVATE).edit().clear().commit();
        formClick(host, SeaLoginForm.BTN_RECOVER);
        fill("form@example.com", "s3cret-pw", null);
        TestSupport.idleUntil(() -> logins.size() == 3);
        // The recovered login reports the same id and type as the first guest login.
        assertEquals(guest, logins.get(2));
        // the login data that share links are signed with names the recovered guest
        assertEquals(guest.split(" ")[0] + "-sea", new JSONObject(
                ShareReference.get(host, Constants.NEWEST_LOGIN_DATA_CHANNEL)).getString("UserID"));
    }

    @Test
    public void dynamicLayoutKeepsAWidthBelowItsCap() {
        DynamicLayout layout = new DynamicLayout(RuntimeEnvironment.getApplication());
        int exactly = View.MeasureSpec.EXACTLY;
        // Exactly 120 wide and exactly 400 high.
        layout.measure(View.MeasureSpec.makeMeasureSpec(120, exactly), View.MeasureSpec.makeMeasureSpec(400, exactly));
        assertEquals(120, layout.getMeasuredWidth());
    }
}
