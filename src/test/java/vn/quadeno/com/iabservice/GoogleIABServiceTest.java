/*
 * Buys through M6_PaymentManager.MOLPay with "iap" as the only channel, so the payment screen
 * hands off straight to billing through IabHelper, then checks what the listener and the stub
 * server receive. setUp resets IabHelper's static store and nulls the manager's private static
 * paymentManager by reflection, so each test starts with a new manager; tearDown resets IabHelper
 * again. buy returns once the listener has reported, and idleUntilLogged waits for the
 * asynchronous Log.writeLogIAP request whose action starts with the given text.
 */
package vn.quadeno.com.iabservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.android.helper.google.IabHelper;
import com.android.m6.guestlogin.M6_PaymentManager;
import com.android.m6.guestlogin.helper.PaymentData;
import com.android.m6.guestlogin.listener.M6_PaymentCompleteListener;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.Utilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import vn.com.quadeno.so6wallet.m.M_PaymentActivity;

/** The "iap" channel: billing through the stand-in, the receipt checked by the stub server. */
@RunWith(RobolectricTestRunner.class)
public class GoogleIABServiceTest {
    private StubServer server;
    private final List<String> results = new ArrayList<String>();
    private PaymentData paid;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // the configuration initSDK reads
        Context app = RuntimeEnvironment.getApplication();
        Utilities.parse(app, app.getAssets().open("VNGConfiguration.ref"));
        IabHelper.reset();
        // The manager is held in a private static field; clearing it keeps one test's manager from
        // carrying over into the next.
        Field manager = M6_PaymentManager.class.getDeclaredField("paymentManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @After
    public void tearDown() {
        IabHelper.reset();
    }

    /** The game buys itemID through the payment manager with "iap" as the only channel. */
    private M_PaymentActivity buy(String itemID, String appTransID) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        M6_PaymentManager.init(game).MOLPay("1001-ab", "demogame", "s1", "20000", itemID, appTransID,
                "w" + appTransID, "s1;hero;20", "VN", "[{\"channel_id\":\"iap\",\"channel_name\":\"IAP\"}]",
                "100 gems", "3", "4", new M6_PaymentCompleteListener() {
                    public void onPaymentSuccess(int status, PaymentData data) {
                        paid = data;
                        results.add("success " + status);
                    }

                    public void onPaymentCancel() {
                        results.add("cancel");
                    }

                    public void onWebviewPaymentClose() {
                        results.add("close");
                    }

                    public void onPaymentFailure(int status, String message) {
                        results.add("failure " + status + " " + message);
                    }
                });
        M_PaymentActivity pay = TestSupport.follow(game, M_PaymentActivity.class).get();
        // The whole flow, billing included, runs on the main looper, so idling until a result
        // arrives covers setup, purchase and receipt check.
        TestSupport.idleUntil(() -> !results.isEmpty());
        return pay;
    }

    private void idleUntilLogged(String action) {
        TestSupport.idleUntil(() -> server.requests("Log.writeLogIAP").stream()
                .anyMatch(r -> r.get("action").startsWith(action)));
    }

    @Test
    public void purchaseSetByTestIsVerifiedAndPaid() throws Exception {
        IabHelper.setNextPurchase("GPA.1001");
        M_PaymentActivity pay = buy("demo.gems.100", "app-1");

        assertEquals("[success 1]", results.toString());
        assertEquals("demo.gems.100", paid.getItemName());
        assertEquals("$0.99", paid.getPrice());
        assertEquals("USD", paid.getPriceCurrencyCode());
        assertTrue(pay.isFinishing());
        // The receipt sent to /playstore as res is the purchase's JSON, carrying the order id the
        // test set.
        JSONObject receipt = new JSONObject(server.last("/playstore").get("res"));
        assertEquals("GPA.1001", receipt.getString("orderId"));
        // 990000 is the micros price the billing helper quotes for every SKU, $0.99, so the
        // payload was built from the queried SKU details.
        assertEquals("990000", new JSONObject(receipt.getString("developerPayload")).getString("amountMicro"));
        idleUntilLogged("sendRequestToServerToCheck => SUCCESS");
        JSONObject logged = new JSONObject(server.last("Log.writeLogIAP").get("purchasing_data"));
        // The log must carry the same signature as the receipt check, which ties that log entry to
        // this purchase.
        assertEquals(server.last("/playstore").get("signature"), logged.getString("signature"));
    }

    @Test
    public void noPurchaseSetEndsUnpaid() {
        M_PaymentActivity pay = buy("demo.gems.100", "app-2");

        // With no purchase set, billing answers cancelled, which reaches the listener as failure
        // 9010 with the helper's message, and no receipt is sent.
        assertEquals("[failure 9010 User canceled.]", results.toString());
        assertTrue(pay.isFinishing());
        assertNull(server.last("/playstore"));
    }

    @Test
    public void receiptsTheServerRefuseAreFailures() {
        // the same store order a second time (the owned item is consumed before buying again)
        IabHelper.setNextPurchase("GPA.2002");
        buy("demo.gems.100", "app-4");
        IabHelper.setNextPurchase("GPA.2002");
        // Cleared so only the second purchase's outcome is compared.
        results.clear();
        buy("demo.gems.100", "app-5");
        // The reused order id GPA.2002 is what the server refuses; its reply reaches the listener
        // as failure 5 with the server's message.
        assertEquals("[failure 5 The receipt was used already]", results.toString());
    }

    @Test
    public void failedSetupIs9010() {
        // Setup answers 3 instead of success, so the purchase never launches and the helper's
        // setup message is passed on.
        IabHelper.setSetupResponse(3);
        M_PaymentActivity pay = buy("demo.gems.100", "app-6");

        assertEquals("[failure 9010 Problem setting up in-app billing: Error checking for billing v3 support.]",
                results.toString());
        assertTrue(pay.isFinishing());
        idleUntilLogged("ON_SEPTUP_FAIL");
    }

    @Test
    public void logRefusedIsSentAgainOnce() {
        // Every log request is refused with HTTP 500; the code sends it once more and then stops,
        // so after a second of idling exactly two requests are recorded.
        server.on("/mto", "Log.writeLogIAP", r -> {
            throw new StubServer.Failure(500, "log store down");
        });
        IabHelper.setSetupResponse(3);
        buy("demo.gems.100", "app-7");
        TestSupport.idleFor(1000);
        assertEquals(2, server.requests("Log.writeLogIAP").size());
    }
}
