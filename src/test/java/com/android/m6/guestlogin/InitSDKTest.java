/*
 * Drives M6_LoginManager.initSDK through its permission flow and checks what follows: the game id
 * from configuration, AppsFlyer registration, the device-token push and the open-app log sent to
 * StubServer. init builds a Host and starts initSDK with a callback counting into completed. Tests
 * then play the user by clicking buttons on the latest dialog and play the system by answering the
 * pending permission request through answer. Host hands every permission result to
 * BaseActivity.handleRuntimePermissionResult, which is how a grant or denial reaches the SDK.
 * Further tests cover the install referrer in the log, the server age check and PermissionDialog
 * text.
 */
package com.android.m6.guestlogin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.ExplanationPermissionDialog;
import com.android.m6.guestlogin.helper.M6_ErrorCode;
import com.android.m6.guestlogin.helper.PermissionDialog;
import com.android.m6.guestlogin.listener.M6_AgeRestrictedCompleted;
import com.android.m6.guestlogin.model.M6_LicenseVersion;
import com.android.m6.guestlogin.model.M6_Receiver;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.ui.BaseActivity;
import com.android.m6.guestlogin.utils.LogUtils;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.appsflyer.AppsFlyerLib;
import com.loopj.android.http.RequestParams;
import com.zing.zalo.zalosdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InitSDKTest {
    /** The game's Activity: forwards the permission result as the SDK asks. */
    public static class Host extends FragmentActivity {
        @Override
        public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            // The superclass runs first; the same code, names and results are then passed on
            // unchanged.
            super.onRequestPermissionsResult(code, permissions, results);
            BaseActivity.handleRuntimePermissionResult(this, code, permissions, results);
        }
    }

    /** A game shipped without VNGConfiguration.ref. */
    public static class NoConfigHost extends Host {
        @Override
        public AssetManager getAssets() {
            // The system asset manager holds none of the game's assets, so the SDK's configuration
            // lookup finds nothing and initSDK stops with -2002.
            return Resources.getSystem().getAssets();
        }
    }

    private StubServer server;
    /**
     * An array so the init lambda can increment it; JUnit builds a new instance per test, so each
     * test starts at 0.
     */
    private final int[] completed = {0};

    @Before
    public void setUp() {
        server = TestSupport.server();
        // AppsFlyerLib's recorded events are reached statically, so they are reset to make index 0
        // this test's event.
        AppsFlyerLib.reset();
    }

    private Host init(Class<? extends Host> cls) {
        Host host = Robolectric.buildActivity(cls).setup().get();
        // initSDK does not complete here; it first shows the explanation dialog and waits for the
        // user.
        M6_LoginManager.initSDK(host, 0, "1.2", () -> completed[0]++);
        return host;
    }

    private static void click(Class<? extends Dialog> type, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at this point if the latest dialog is of the wrong type or hidden, rather than
        // later at a missing view.
        assertTrue(type.isInstance(d) && d.isShowing());
        d.findViewById(button).performClick();
    }

    /** Plays the system: answers the pending permission request with result for each permission. */
    private static String[] answer(Host host, int result, boolean rationale) {
        // Robolectric records the permission request as an activity started for result; checking
        // its action and request code ties it to the SDK's own request.
        ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, req.intent.getAction());
        assertEquals(BaseActivity.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, req.requestCode);
        String[] names = req.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Granting in the shadow application too makes later permission checks pass, which is why
        // a second init completes at once.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(host.getApplication()).grantPermissions(names);
        // The rationale flag picks the path after a denial: true leads to a retry that asks again,
        // false to the app settings screen.
        for (String p : names) shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        // The result reaches Host.onRequestPermissionsResult and from there the SDK.
        shadowOf(host).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return names;
    }

    @Test
    public void initAsksPermissionsThenRegistersAndLogs() {
        Host host = init(Host.class);
        // No permission is requested before Continue is clicked on the explanation.
        assertNull(shadowOf(host).getLastRequestedPermission());
        click(ExplanationPermissionDialog.class, R.id.btnContinue);
        // Continue alone does not complete init; completion waits for the permission result.
        assertEquals(0, completed[0]);
        String[] asked = answer(host, PackageManager.PERMISSION_GRANTED, false);
        assertTrue(Arrays.asList(asked).contains("android.permission.GET_ACCOUNTS"));
        assertEquals(1, completed[0]);
        assertEquals("demogame", ShareReference.get(host, Constants.GAMEID));
        assertEquals("123456789012", AppsFlyerLib.getGCMProjectNumber());
        assertEquals("registration", AppsFlyerLib.getTrackedEvents().get(0).name);

        // The open-app log and the token push are sent asynchronously; a push may arrive without a
        // token, so the wait is for one that carries a device token.
        TestSupport.idleUntil(() -> server.last("Log.writeLogOpenApp") != null
                && server.requests("DeviceToken.push").stream().anyMatch(r -> r.get("devicetoken") != null));
        String token = ShareReference.get(host, Constants.GCM_ID);
        // The stored id starts with the configured project number and a colon, and that same token
        // must have been pushed.
        assertTrue(token.startsWith("123456789012:"));
        assertTrue(server.requests("DeviceToken.push").stream().anyMatch(r -> token.equals(r.get("devicetoken"))));
        StubServer.Request open = server.last("Log.writeLogOpenApp");
        assertEquals("demo", open.get("channel"));
        assertEquals("1.2", open.get("game_version"));
        assertEquals(host.getPackageName(), open.get("package_name"));

        // Permissions granted now: a second init asks nothing and completes at once.
        M6_LoginManager.initSDK(host, 0, "1.2", () -> completed[0]++);
        // With every permission already granted, initSDK calls back synchronously, with no dialog.
        assertEquals(2, completed[0]);
    }

    @Test
    public void missingGameIdShowsErrorAndNeverCompletes() throws Exception {
        Utilities.parse(null, new ByteArrayInputStream(new byte[0]));
        init(NoConfigHost.class);
        // A missing game id shows error -2002 as a toast, opens no dialog, never completes even
        // after 300 ms of idling, and sends no request.
        assertEquals(M6_ErrorCode.getErrorMessage(-2002), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.idleFor(300);
        assertEquals(0, completed[0]);
        assertTrue(server.log().isEmpty());
    }

    @Test
    public void deniedPermissionOffersRetryAndCancelStillCompletes() {
        Host host = init(Host.class);
        click(ExplanationPermissionDialog.class, R.id.btnContinue);
        // A denial with rationale shows PermissionDialog; Retry requests exactly the same
        // permissions again.
        String[] first = answer(host, PackageManager.PERMISSION_DENIED, true);
        click(PermissionDialog.class, R.id.btnRetry);
        assertArrayEquals(first, answer(host, PackageManager.PERMISSION_DENIED, true));
        assertEquals(0, completed[0]);
        // Cancel after a denial still completes init, and the open-app log is still sent.
        click(PermissionDialog.class, R.id.btnCancel);
        assertEquals(1, completed[0]);
        TestSupport.idleUntil(() -> server.last("Log.writeLogOpenApp") != null);
    }

    @Test
    public void permissionDeniedForGoodLeadsToSettings() {
        Host host = init(Host.class);
        click(ExplanationPermissionDialog.class, R.id.btnContinue);
        // A denial without rationale makes Retry open the application details settings for this
        // package and finish the host, without completing init.
        answer(host, PackageManager.PERMISSION_DENIED, false);
        click(PermissionDialog.class, R.id.btnRetry);
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.getPackageName(), settings.getDataString());
        assertTrue(host.isFinishing());
        assertEquals(0, completed[0]);
    }

    @Test
    public void explanationCancelledStillCompletes() {
        Host host = init(Host.class);
        // Cancelling the explanation requests nothing and still completes init.
        click(ExplanationPermissionDialog.class, R.id.btnCancel);
        assertNull(shadowOf(host).getLastRequestedPermission());
        assertEquals(1, completed[0]);
    }

    @Test
    public void logCarriesTheStoredReferrer() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // No initSDK runs here, so the configuration is parsed directly; the channel "demo" in the
        // log comes from it.
        Utilities.parse(host, host.getAssets().open("VNGConfiguration.ref"));
        String referrer = "utm_source=ads&utm_campaign=spring sale";
        // The receiver stores the referrer from the install-referrer broadcast; sendLog then sends
        // it URL-encoded as UTF-8, so the space arrives as "+".
        new M6_Receiver().onReceive(host, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));

        LogUtils.sendLog("1001", "GU_VN", host, true);
        TestSupport.idleUntil(() -> server.last("Log.writeLog") != null);
        StubServer.Request log = server.last("Log.writeLog");
        assertEquals(URLEncoder.encode(referrer, "utf-8"), log.get("referrer"));
        assertEquals("1001", log.get("userID"));
        assertEquals("active", log.get("action"));
        assertEquals("demo", log.get("channel"));
    }

    /**
     * Sends Age.check with the game id and a birthday, idles until either callback fires, and
     * returns "valid" or the server's message.
     */
    private String ageCheck(String birthday) {
        final String[] got = {null};
        RequestParams p = new RequestParams();
        p.put("do", "Age.check");
        p.put("gameID", Constants.GAMEID(RuntimeEnvironment.getApplication()));
        p.put("birthday", birthday);
        M6_LicenseVersion.AgeRestricted(RuntimeEnvironment.getApplication(), p, new M6_AgeRestrictedCompleted() {
            public void isValid() {
                got[0] = "valid";
            }

            public void isNotValid(String message) {
                got[0] = message;
            }
        });
        TestSupport.idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void ageCheck() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Utilities.parse(ctx, ctx.getAssets().open("VNGConfiguration.ref"));
        // A birthday exactly 18 years back passes while one 10 years back is refused, so the
        // 18-year limit includes the birthday itself.
        assertEquals("valid", ageCheck(LocalDate.now().minusYears(18).toString()));
        assertEquals("You must be at least 18 years old to play this game.",
                ageCheck(LocalDate.now().minusYears(10).toString()));
    }

    @Test
    public void permissionDialogShowsTextSetBeforeShow() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PermissionDialog dialog = new PermissionDialog(host);
        // Text set before show must still appear once the dialog's layout exists.
        dialog.setText("Accounts are needed to log in.");
        dialog.show();
        assertEquals("Accounts are needed to log in.",
                ((TextView) dialog.findViewById(R.id.payment_message_textview)).getText().toString());
    }
}
