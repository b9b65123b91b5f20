package com.android.m6.guestlogin.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountFormTest {
    public static class Host extends FragmentActivity {
    }

    private final List<String> logins = new ArrayList<>();

    /** Waits, letting the main looper's clock run on (the SDK posts delayed steps). */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TestSupport.idleFor(10);
        }
    }

    /** Opens the login form as the game does and clicks one of its buttons. */
    private void formClick(Activity host, int button) {
        M6_LoginManager.getInstance().mainLogin(host, 0);
        Intent[] it = {null};
        waitFor(() -> (it[0] = shadowOf(host).getNextStartedActivity()) != null);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class, it[0]).setup().get();
        form.findViewById(button).performClick();
    }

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
        TestSupport.server();
        M6_LoginManager.observers.clear();
        BaseSeaLogin.promotionListener = null;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        M6_LoginManager.initSDK(host, 0, "1.0", () -> { });
        M6_LoginManager.getInstance().registerLoginListener(new M6_LoginManager.OnLoginListener() {
            public void onLoginSuccessful(String id, String name, String session, String type, String country,
                                          String token, String exp, String code) {
                logins.add(id + " " + type);
            }
            public void onLoginFailed(int code, String message) { }
            public void onLoginCanceled() { }
        });
        formClick(host, SeaLoginForm.BTN_GUEST);
        waitFor(() -> logins.size() == 1);
        String guest = logins.get(0);

        formClick(host, SeaLoginForm.BTN_REGISTER);
        fill("form@example.com", "s3cret-pw", "s3cret-pw");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        Dialog told = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.mto_mapping_email, "form@example.com"),
                ((TextView) told.findViewById(R.id.payment_message_textview)).getText().toString());
        told.onBackPressed();
        waitFor(() -> logins.size() == 2);
        TestSupport.idleFor(300);
        assertEquals(Arrays.asList(guest, guest), logins);
        assertEquals(guest.split(" ")[0] + "-sea", Accounts.current().findByEmail("form@example.com").userID);

        host.getSharedPreferences(ShareReference.FILE_STORAGE, Context.MODE_PRIVATE).edit().clear().commit();
        formClick(host, SeaLoginForm.BTN_RECOVER);
        fill("form@example.com", "s3cret-pw", null);
        waitFor(() -> logins.size() == 3);
        assertEquals(guest, logins.get(2));
        // the login data that share links are signed with names the recovered guest
        assertEquals(guest.split(" ")[0] + "-sea", new JSONObject(
                ShareReference.get(host, Constants.NEWEST_LOGIN_DATA_CHANNEL)).getString("UserID"));
    }
}
