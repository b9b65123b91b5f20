/*
 * Tests M_PaymentActivity on its own, opened through M6_PaymentManager.MOLPay with a channel JSON
 * array, a description and column counts. The no-argument open takes the channel list from the
 * stub server's "payment" data; the other open lets a test pass an empty list, a card channel with
 * no providers, or an iap entry. The payment listener appends a word per callback, so tests
 * compare the whole list to see which of cancel, close, success or failure fired and how often.
 * Several tests mimic a process restart by nulling the fragments' static state before recreating
 * the activity.
 */
package vn.com.quadeno.so6wallet.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_PaymentManager;
import com.android.m6.guestlogin.helper.PaymentData;
import com.android.m6.guestlogin.listener.M6_PaymentCompleteListener;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.Utilities;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zing.zalo.zalosdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The payment screen as M6_PaymentManager.MOLPay opens it, with the stub server's channel list. */
@RunWith(RobolectricTestRunner.class)
public class M_PaymentActivityTest {
    private StubServer server;
    private Activity game;
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Utilities.parse(game, game.getAssets().open("VNGConfiguration.ref"));
    }

    private ActivityController<M_PaymentActivity> open() throws Exception {
        return open(StubServer.data("payment").getJSONArray("channels").toString(), "Top up <b>now</b>", "3", "2");
    }

    /**
     * hori and ver are the column counts as strings; screensWithNothingToShow passes "4" for both.
     */
    private ActivityController<M_PaymentActivity> open(String channels, String des, String hori, String ver) {
        // init is called on every open; the user and "W9" given here are what the card request
        // must carry after restores, as restoredAfterTheProcessEnded checks.
        M6_PaymentManager.init(game).MOLPay("wallet-poor", "demogame", "s1", "50", "gem100", "app-9", "W9",
                "s1;hero", "VN", channels, des, hori, ver, new M6_PaymentCompleteListener() {
                    public void onPaymentSuccess(int status, PaymentData data) { results.add("success"); }
                    public void onPaymentCancel() { results.add("cancel"); }
                    public void onWebviewPaymentClose() { results.add("close"); }
                    public void onPaymentFailure(int status, String message) { results.add("failure " + status); }
                });
        ActivityController<M_PaymentActivity> c = TestSupport.follow(game, M_PaymentActivity.class);
        TestSupport.idleFor(50);
        return c;
    }

    @Test
    public void gridThenWebChannelThenClose() throws Exception {
        ActivityController<M_PaymentActivity> c = open();
        GridView grid = TestSupport.find(c.get().getWindow().getDecorView(), GridView.class);
        // a long name keeps to one line, so the logo keeps its share of a narrow cell
        TextView name = grid.getChildAt(2).findViewById(R.id.mto_sea_payment_mol_grid_item_channel_name);
        assertEquals("BluePay card", name.getText().toString());
        assertEquals(1, name.getMaxLines());
        assertEquals(TextUtils.TruncateAt.END, name.getEllipsize());
        // The description's HTML is rendered, so the tags drop out of the text: "Top up
        // <b>now</b>" reads "Top up now".
        assertEquals("Top up now", ((TextView) c.get().findViewById(R.id.tvDesceiption)).getText().toString());
        // logos arrive from the server and are kept as "<last_update>_<channel_id>"
        ImageView logo = (ImageView) grid.getChildAt(0).findViewById(R.id.mto_sea_payment_mol_grid_item_img_logo);
        // Logos load in the background, so the test waits for the image before looking at the
        // cache file.
        TestSupport.idleUntil(() -> logo.getDrawable() != null);
        // 1500000000 is the atm channel's last_update in the server's data, and "atm" its
        // channel_id.
        assertTrue(new File(game.getCacheDir(), "logos/1500000000_atm").isFile());

        TestSupport.tapGrid(c, 0);
        WebView web = TestSupport.find(c.get().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The web channel loads the server's walletpay page with a t query parameter.
        assertTrue(url, url.startsWith("http://127.0.0.1:18352/walletpay?t="));
        // Back on the web page counts as a close, while back on the grid, in closeAndBackCancel,
        // counts as a cancel.
        c.get().onBackPressed();
        assertEquals("[close]", results.toString());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void closeAndBackCancel() throws Exception {
        ActivityController<M_PaymentActivity> c = open();
        c.get().findViewById(R.id.mto_sea_payment_mol_header_btn_close).performClick();
        assertTrue(c.get().isFinishing());
        // A second open on the same game; the first screen's cancel stays in results, hence two
        // entries.
        c = open();
        c.get().onBackPressed();
        assertEquals("[cancel, cancel]", results.toString());
        assertTrue(c.get().isFinishing());
    }

    /** What a new process holds: the fragments' static fields are empty; the saved state is kept. */
    private void restoreInNewProcess(ActivityController<M_PaymentActivity> c) throws Exception {
        // Every static, non-final field of both fragment classes is set to null by reflection;
        // set(null, null) throws for a primitive field, so this holds only while those fields are
        // references.
        for (Class<?> k : new Class<?>[] {M_GridChannelFragment.class, B_CardChannels.class}) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // recreate keeps the saved instance state, so whatever the screen shows afterwards must
        // come from that state alone.
        c.recreate();
        TestSupport.idleFor(50);
    }

    @Test
    public void restoredAfterTheProcessEnded() throws Exception {
        ActivityController<M_PaymentActivity> c = open();
        restoreInNewProcess(c);
        assertEquals("Top up now", ((TextView) c.get().findViewById(R.id.tvDesceiption)).getText().toString());
        // Opening the card channel before the second restore means its provider grid, two entries,
        // must also be rebuilt from saved state.
        TestSupport.tapGrid(c, 2);
        restoreInNewProcess(c);
        assertEquals(2, TestSupport.find(c.get().getWindow().getDecorView(), GridView.class).getCount());
        TestSupport.find(c.get().getWindow().getDecorView(), EditText.class).setText("TS-100-0001");
        TestSupport.find(c.get().getWindow().getDecorView(), Button.class).performClick();
        // the screen turns while the card is checked
        c.recreate();
        TestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals("wallet-poor", server.last("/bluepay").get("userId"));
        assertEquals("W9", server.last("/bluepay").get("transactionId"));
    }

    @Test
    public void cardProvidersGivenTheirOwnListAgain() throws Exception {
        ActivityController<M_PaymentActivity> c = open();
        TestSupport.tapGrid(c, 2);
        // Handing the adapter its own items list must leave the count at 2, so setData has to cope
        // with receiving the list it already holds.
        B_BaseChannelAdapter adapter = (B_BaseChannelAdapter) TestSupport.find(c.get().getWindow().getDecorView(),
                GridView.class).getAdapter();
        adapter.setData(adapter.items);
        assertEquals(2, adapter.getCount());
    }

    /** No extras, no channels, a card channel without providers; more than three columns configured. */
    @Test
    public void screensWithNothingToShow() throws Exception {
        // init without MOLPay, then start: the screen opens with no extras and must show an empty
        // grid rather than fail.
        M6_PaymentManager.init(game);
        M_PaymentActivity.start(game);
        ActivityController<M_PaymentActivity> c = TestSupport.follow(game, M_PaymentActivity.class);
        assertEquals(0, TestSupport.find(c.get().getWindow().getDecorView(), GridView.class).getCount());
        // An empty JSON array and a null description, with four columns each way.
        c = open("[]", null, "4", "4");
        assertEquals(0, TestSupport.find(c.get().getWindow().getDecorView(), GridView.class).getCount());
        // A card channel whose sub array is empty; tapping it must give an empty provider grid.
        c = open("[{\"channel_id\":\"bp\",\"channel_name\":\"BluePay card\",\"img_url\":\"\",\"last_update\":1,"
                + "\"sub\":[]}]", "", "4", "4");
        TestSupport.tapGrid(c, 0);
        assertEquals(0, TestSupport.find(c.get().getWindow().getDecorView(), GridView.class).getCount());
    }

    @Test
    public void iapChannelWithoutPlayServices() {
        ActivityController<M_PaymentActivity> c = open("[{\"channel_id\":\"iap\",\"channel_name\":\"IAP\",\"img_url\":\"\","
                + "\"last_update\":1},{\"channel_id\":\"atm\",\"channel_name\":\"ATM card\",\"img_url\":\"\",\"last_update\":1}]",
                "", "3", "2");
        GridView grid = TestSupport.find(c.get().getWindow().getDecorView(), GridView.class);
        // Availability 1 makes the Play services check report failure; it is put back to 0 right
        // after the click so later code sees the usual value.
        GooglePlayServicesUtil.setAvailability(1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        GooglePlayServicesUtil.setAvailability(0);
        assertEquals("Please update your Google Play Store or choice another channel.", ShadowToast.getTextOfLatestToast());
        // The refusal must leave no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A messaging link goes to the default SMS app, a phone link to whichever app takes it. */
    @Test
    public void phoneAndMessagingLinksOnThePage() throws Exception {
        ActivityController<M_PaymentActivity> c = open();
        TestSupport.tapGrid(c, 0);
        WebView web = TestSupport.find(c.get().getWindow().getDecorView(), WebView.class);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // shouldOverrideUrlLoading returns true for both schemes, so the WebView never tries to
        // load them itself; the messaging intent names the default SMS package, the phone intent
        // names none.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:0123"));
        assertEquals("com.example.sms", shadowOf(c.get()).getNextStartedActivity().getPackage());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0123"));
        assertNull(shadowOf(c.get()).getNextStartedActivity().getPackage());
    }
}
