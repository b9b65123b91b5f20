/*
 * Runs SO6Wallet.Purchase end to end against the stub server: the wallet reply either pays at
 * once, asks to top up, or opens M_PaymentActivity, whose channel grid, web page and card form are
 * then driven by hand. setUp parses the bundled VNGConfiguration.ref and registers one
 * SO6WalletListener whose callbacks append a word to results. answer clicks a dialog button and
 * takes the oldest word, so each test expects results in call order. The user name decides which
 * reply the tests expect: wallet-rich pays, wallet-poor holds 20, wallet-new has no wallet yet.
 */
package vn.com.quadeno.so6wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.MessageDialog;
import com.android.m6.guestlogin.helper.MessageDialogConfirm;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.zing.zalo.zalosdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import vn.com.quadeno.so6wallet.m.M_PaymentActivity;

/** The wallet purchase against the stub server, with the payment screen driven as the host would. */
@RunWith(RobolectricTestRunner.class)
public class SO6WalletTest {
    private StubServer server;
    private Activity game;
    /**
     * Filled in the order callbacks arrive; tests remove from the front, so a leftover entry would
     * shift every later check in that test.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Utilities.parse(game, game.getAssets().open("VNGConfiguration.ref"));
        SO6Wallet.initialize(new SO6WalletListener() {
            public void onWalletSuccess() { results.add("success"); }
            public void onWalletCancelled() { results.add("cancelled"); }
            public void onWalletFailure() { results.add("failure"); }
            public void onWalletProcessing() { results.add("processing"); }
        }, true);
    }

    /**
     * Only user, amount and the app transaction id vary between purchases; reusing an id, as app-5
     * does below, makes the server see a repeat purchase.
     */
    private void buy(String user, String amount, String appTransID) {
        SO6Wallet.Purchase(game, user, "demogame", "s1", amount, "gem100", appTransID, "s1;hero", "100 gems");
    }

    /** The next message (or confirm) dialog shown, its text. */
    private Dialog dialog(String text) {
        // Only a showing MessageDialog or MessageDialogConfirm ends the wait, so other dialogs and
        // ones already dismissed are passed over.
        TestSupport.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return (d instanceof MessageDialog || d instanceof MessageDialogConfirm) && d.isShowing();
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // A null text only waits for the dialog, for replies whose wording the test does not fix.
        if (text != null) {
            assertEquals(text, ((TextView) d.findViewById(R.id.payment_message_textview)).getText().toString());
        }
        return d;
    }

    /** Clicks the dialog's button and waits for the listener's answer. */
    private void answer(Dialog d, int button, String result) {
        d.findViewById(button).performClick();
        // The click's effect reaches the listener asynchronously, so the looper runs until some
        // result is there; remove(0) then takes the oldest.
        TestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals(result, results.remove(0));
    }

    /** Not enough in the wallet: top up, the payment screen opens with the server's channels. */
    private ActivityController<M_PaymentActivity> topUp(String user, String amount) {
        // The app transaction id is built from user and amount, e.g. "app-wallet-poor50", so each
        // top-up within one test is a new purchase.
        buy(user, amount, "app-" + user + amount);
        dialog("Your wallet holds 20, the item costs " + amount + ". Top up your wallet?")
                .findViewById(R.id.btnNapTiep).performClick();
        return screen(game);
    }

    private ActivityController<M_PaymentActivity> screen(Activity from) {
        ActivityController<M_PaymentActivity> c = TestSupport.follow(from, M_PaymentActivity.class);
        // A short idle lets the screen fill its channel grid before a test taps it.
        TestSupport.idleFor(50);
        return c;
    }

    /** Loads the WebView's page from the stub server as the WebView would, then closes the page. */
    private void payOnPage(ActivityController<M_PaymentActivity> c, boolean load) throws Exception {
        // Robolectric's WebView fetches nothing, so the test requests the loaded URL itself, which
        // lets the server record the visit, then fires the client's start and finish callbacks as
        // a real load would.
        WebView web = TestSupport.find(c.get().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        if (load) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, conn.getResponseCode());
            conn.getInputStream().close();
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
        // Closing the page starts the status check whose outcome callers assert; with load false
        // the server never saw the page, so the transaction stays open.
        c.get().findViewById(R.id.mto_sea_payment_mol_header_btn_close).performClick();
    }

    @Test
    public void paidFromTheWallet() {
        buy("wallet-rich", "100", "app-1");
        answer(dialog("Paid 100 from your wallet. Balance: 400."), R.id.payment_ok_button, "success");
        // The payment country looked up before the wallet call is forwarded in the wallet request.
        assertEquals("VN", server.last("/wallet").get("country"));
    }

    @Test
    public void notEnoughThenCancel() {
        buy("wallet-poor", "50", "app-2");
        answer(dialog("Your wallet holds 20, the item costs 50. Top up your wallet?"), R.id.btnHuyNap, "cancelled");
    }

    @Test
    public void topUpThroughAWebChannelThenPaid() throws Exception {
        ActivityController<M_PaymentActivity> c = topUp("wallet-poor", "50");
        // Cell 0 is the atm channel in the server's list; tapping it asks /walletgen for a page in
        // that channel.
        TestSupport.tapGrid(c, 0);
        assertEquals("atm", server.last("/walletgen").get("Channel"));
        payOnPage(c, true);
        // the status check finds the wallet credited, so the purchase is made again and paid
        answer(dialog("Paid 50 from your wallet. Balance: 20."), R.id.payment_ok_button, "success");
        // Two wallet requests: the first found too little money, the second is the retry after the
        // top-up.
        assertEquals(2, server.requests("/wallet").size());
    }

    @Test
    public void cardSerialAcceptedPaysThePurchase() throws Exception {
        ActivityController<M_PaymentActivity> c = topUp("wallet-poor", "50");
        // a provider's logo older than its last_update is dropped and loaded again (key: its index)
        File stale = new File(game.getCacheDir(), "logos/1400000000_1");
        stale.getParentFile().mkdirs();
        new FileOutputStream(stale).close();
        TestSupport.tapGrid(c, 2);
        assertFalse(stale.exists());
        // The replacement logo is downloaded in the background, so the test waits for the file
        // named with the channel's newer time, 1500000000 against the stale 1400000000.
        TestSupport.idleUntil(() -> new File(game.getCacheDir(), "logos/1500000000_1").isFile());
        // The serial carries spaces on both sides, and the purchase must still be paid.
        TestSupport.find(c.get().getWindow().getDecorView(), EditText.class).setText(" TS-100-0001 ");
        TestSupport.find(c.get().getWindow().getDecorView(), Button.class).performClick();
        answer(dialog("Paid 50 with your card. Balance: 70."), R.id.payment_ok_button, "success");
        assertEquals("telkomsel", server.last("/bluepay").get("provider"));
    }

    @Test
    public void cardSerialRefusedOrEmpty() {
        ActivityController<M_PaymentActivity> c = topUp("wallet-poor", "50");
        TestSupport.tapGrid(c, 2);
        Button submit = TestSupport.find(c.get().getWindow().getDecorView(), Button.class);
        // With an empty field the screen only shows a toast and sends no card request.
        submit.performClick();
        assertEquals("Please Input serial number!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("/bluepay").isEmpty());
        // A serial the server rejects for this provider ends in a failure result and closes the
        // payment screen.
        TestSupport.find(c.get().getWindow().getDecorView(), EditText.class).setText("IS-050-0001");
        submit.performClick();
        answer(dialog("Payment failed: This is not a telkomsel card."), R.id.payment_ok_button, "failure");
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void purchaseRepliesOtherThanPaid() {
        // no wallet yet: straight to the payment screen
        buy("wallet-new", "50", "app-3");
        assertEquals(M_PaymentActivity.class.getName(), TestSupport.started(game).getComponent().getClassName());
        // A non-numeric amount goes to the server, which answers error -22; the failure is
        // reported by the time the dialog shows, with no click, so results is read directly.
        buy("wallet-rich", "abc", "app-4");
        dialog("Payment error -22: The amount is not valid.");
        assertEquals("failure", results.remove(0));
        buy("wallet-rich", "10", "app-5");
        answer(dialog("Paid 10 from your wallet. Balance: 490."), R.id.payment_ok_button, "success");
        // Same app-5 as the purchase just paid, so the server refuses a second payment.
        buy("wallet-rich", "10", "app-5");
        answer(dialog("This purchase has been paid already."), R.id.payment_ok_button, "failure");
        // no answer to the country lookup
        server.setOffline(true);
        buy("wallet-rich", "10", "app-6");
        answer(dialog(null), R.id.payment_ok_button, "failure");
    }

    @Test
    public void statusCheckBranches() throws Exception {
        // the page is closed before it is paid: the transaction is still open (W1000, its link W1001)
        ActivityController<M_PaymentActivity> c = topUp("wallet-poor", "50");
        TestSupport.tapGrid(c, 0);
        payOnPage(c, false);
        answer(dialog(game.getString(R.string.mto_vng_payment_processing, "W1000")), R.id.payment_ok_button, "failure");
        // the SMS channel refuses an amount above its limit
        c = topUp("wallet-poor", "60");
        TestSupport.tapGrid(c, 1);
        payOnPage(c, true);
        answer(dialog("The sms channel takes at most 50."), R.id.payment_ok_button, "failure");
        // no answer to the status check
        c = topUp("wallet-poor", "70");
        TestSupport.tapGrid(c, 0);
        // Going offline after the tap lets the page be generated, so only the status check after
        // closing is left unanswered, giving the timeout text with that transaction's id.
        server.setOffline(true);
        payOnPage(c, false);
        answer(dialog(game.getString(R.string.mto_payment_connect_timeout, "W1004")), R.id.payment_ok_button, "failure");
    }

    @Test
    public void countryAnswerWithoutContent() {
        // a payment country is stored from an earlier run
        ShareReference.set(game, "VN", Constants.COUNTRY_PAYMENT);
        // The country lookup answers 204 with an empty body; even with a stored country the
        // purchase must stop there, with the timeout text formatted with an empty id.
        server.on("/mto", "FilterIPW.active", r -> {
            throw new StubServer.Failure(204, "");
        });
        buy("wallet-rich", "10", "app-7");
        answer(dialog(game.getString(R.string.mto_payment_connect_timeout, "")), R.id.payment_ok_button, "failure");
        // Idling half a second shows the stored country is not used to go on to the wallet call
        // later.
        TestSupport.idleFor(500);
        assertTrue(server.requests("/wallet").isEmpty());
    }
}
