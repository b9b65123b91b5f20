/*
 * Drives the example game end to end inside Robolectric. One test starts the stub server, launches
 * GameActivity and then acts as both player and system: it clicks views, answers the permission
 * request, builds each activity the SDK starts from the intent it left behind, and hands pages to
 * the WebView by hand. Progress is polled with waitFor and idle, which advance the main looper's
 * clock, while texts and screenshot report every screen. The steps share the game field and must
 * run in the order shown, because each one consumes the intents and dialogs the step before it
 * produced.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.ui.LoginActivity;
import com.android.m6.guestlogin.ui.SeaLoginForm;
import com.android.m6.guestlogin.utils.ShareReference;
import com.karumi.expandableselector.ExpandableSelector;
import com.zing.zalo.zalosdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import vn.com.quadeno.so6wallet.SO6Wallet;
import vn.com.quadeno.so6wallet.SO6WalletListener;
import vn.com.quadeno.so6wallet.m.M_PaymentActivity;

/**
 * The example's start: runs GameActivity in Robolectric against the stub server and plays the
 * part of the user and of the system (permission answer, started activities, the WebView's page),
 * printing what each screen shows. Screenshots go to target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    /**
     * Relative to the working directory; run calls mkdirs on it before any screenshot is written.
     */
    private static final File OUT = new File("target/example");
    /**
     * Set once the game activity is set up, and used by the helpers as the host of every flow and
     * as the context for the SDK's preferences.
     */
    private GameActivity game;
    /**
     * Written by the wallet listener's callbacks and polled at the end of the purchase;
     * onWalletProcessing leaves it unset, so only success, cancel or failure ends that wait.
     */
    private String walletResult;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        say("stub server listening on http://127.0.0.1:" + StubServer.PORT);
        OUT.mkdirs();

        say("== The game starts and calls initSDK");
        // setup() takes the activity through create, start and resume, so initSDK has already been
        // called when this returns.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Continue leads to the system permission request, which Robolectric records as an
        // activity started for result instead of showing it.
        pressButton(showDialog(), R.id.btnContinue);
        answerPermissions();
        // The login form is built from the intent the SDK left on the game after initialisation
        // completed and mainLogin ran.
        LoginActivity form = follow(game, LoginActivity.class);
        say("stub server received: " + actions(server));

        say("== The login form");
        showScreen(form, "login-form");
        say("== The player taps the guest button");
        form.findViewById(SeaLoginForm.BTN_GUEST).performClick();
        // Both must hold: the stored user id shows that the guest login succeeded, and isFinishing
        // shows that the form is closing.
        waitFor(() -> ShareReference.get(game, "USERID_LOGIN") != null && form.isFinishing());
        String userID = ShareReference.get(game, "USERID_LOGIN");

        say("== The game shows the event button (VNGButtonShow, top left)");
        M6_LoginManager.getInstance().VNGButtonShow(game, M6_LoginManager.TOP_LEFT);
        ViewGroup content = game.findViewById(android.R.id.content);
        waitFor(() -> TestSupport.find(content, ExpandableSelector.class) != null);
        // The selector's first child holds the event items; child 0 is tapped first, and idle(300)
        // lets the effects of that tap settle before the images are read.
        ViewGroup items = (ViewGroup) TestSupport.find(content, ExpandableSelector.class).getChildAt(0);
        items.getChildAt(0).performClick();
        idle(300);
        say("event items (red dot = not opened since it changed): " + images(items));
        showScreen(game, "event-button");
        say("the player opens item 1");
        items.getChildAt(1).performClick();
        // Opening an item shows a dialog; closing it returns to the button so that the changed
        // images can be printed.
        showDialog().dismiss();
        say("event items now: " + images(items));
        M6_LoginManager.getInstance().VNGButtonHide();

        say("== The player protects the guest account with an email (register button)");
        // Each form(...) call asks for the login again through mainLogin, so a new LoginActivity
        // is built before the button is tapped.
        form(SeaLoginForm.BTN_REGISTER);
        fill("player@example.com", "s3cret-pw", "s3cret-pw");
        // The result notice is closed with back, as a player would close it, and a second of
        // looper time lets the SDK's follow-up work run.
        messageDialog().onBackPressed();
        idle(1000);

        say("== A fresh install: the player recovers the account by email and password");
        // Clearing the SDK's preferences file stands for a fresh install, so the user id awaited
        // below has to be written again by the recovery.
        game.getSharedPreferences(ShareReference.FILE_STORAGE, Context.MODE_PRIVATE).edit().clear().commit();
        form(SeaLoginForm.BTN_RECOVER);
        // Null leaves out the confirm field, so the recovery dialog is filled with the email and
        // password only.
        fill("player@example.com", "s3cret-pw", null);
        waitFor(() -> ShareReference.get(game, "USERID_LOGIN") != null);
        idle(1000);
        say("recovered user: " + ShareReference.get(game, "USERID_LOGIN") + " (bound guest was " + userID + ")");

        say("== The player buys 100 gems for 50 (the wallet is empty: top up on the payment page)");
        SO6Wallet.initialize(new SO6WalletListener() {
            public void onWalletSuccess() { walletResult = "success"; }
            public void onWalletCancelled() { walletResult = "cancelled"; }
            public void onWalletFailure() { walletResult = "failure"; }
            public void onWalletProcessing() { }
        }, true);
        // Purchase starts M_PaymentActivity from the game; the next line builds that activity from
        // the recorded intent.
        SO6Wallet.Purchase(game, userID, Constants.GAMEID(game), "s1", "50", "gem100", "order-1", "s1;hero", "100 gems");
        ActivityController<M_PaymentActivity> pay = Robolectric.buildActivity(M_PaymentActivity.class, startedBy(game)).setup();
        GridView grid = TestSupport.find(pay.get().getWindow().getDecorView(), GridView.class);
        // the channels' logos arrive from the server a moment later
        waitFor(() -> logosShown(grid));
        showScreen(pay.get(), "payment-channels");
        say("the player taps the first channel");
        // performItemClick calls the grid's item listener as a tap would. The intent that the tap
        // starts is then delivered back to the running payment activity through newIntent, and its
        // WebView is read after 300 ms of looper time.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pay.newIntent(startedBy(pay.get()));
        idle(300);
        WebView web = TestSupport.find(pay.get().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        say("payment page: " + url);
        // Robolectric's WebView loads nothing, so the page is fetched over HTTP only to print it;
        // onPageFinished is then called by hand so that the activity sees the load complete.
        say(fetch(url));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        pay.get().findViewById(R.id.mto_sea_payment_mol_header_btn_close).performClick();
        // Closing the page leads to a result message; after its OK button is tapped, the run waits
        // until the wallet listener has been called.
        Dialog paid = messageDialog();
        paid.findViewById(R.id.payment_ok_button).performClick();
        waitFor(() -> walletResult != null);
        say("[game] wallet purchase: " + walletResult);
        say("stub server's wallet transactions: " + server.requests("/wallet/status").size() + " status checks, "
                + server.requests("/wallet").size() + " wallet purchases");
        say("stub server received: " + actions(server));
    }

    /** Opens the login form as the game does and taps one of its buttons. */
    private void form(int button) {
        M6_LoginManager.getInstance().mainLogin(game, M6_LoginManager.DEFAULT_NO_AUTO);
        LoginActivity form = follow(game, LoginActivity.class);
        form.findViewById(button).performClick();
    }

    /**
     * Fills the dialog that the last tap opened and always taps the btnRegister id, whether the
     * dialog is for registration or recovery; a null confirm skips the third field.
     */
    private void fill(String email, String pass, String confirm) {
        Dialog d = showDialog();
        ((EditText) d.findViewById(R.id.edtEM)).setText(email);
        ((EditText) d.findViewById(R.id.showPasswordAsPlainText)).setText(pass);
        if (confirm != null) ((EditText) d.findViewById(R.id.edtPasswordConfirm)).setText(confirm);
        say("the player types " + email + " and a password, and taps the button");
        d.findViewById(R.id.btnRegister).performClick();
    }

    /** Plays the system: grants the permissions the SDK asked for. */
    private void answerPermissions() {
        // The SDK's permission request is recorded as the game's next activity started for result,
        // and its intent carries the names that were asked for.
        ShadowActivity.IntentForResult req = shadowOf(game).getNextStartedActivityForResult();
        String[] names = req.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        say("system permission request: " + Arrays.toString(names) + " -> granted");
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested name is reported as granted.
        int[] results = new int[names.length];
        // Granting on the application's shadow as well makes later permission checks agree with
        // the answer given.
        shadowOf(game.getApplication()).grantPermissions(names);
        shadowOf(game).receiveResult(req.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Plays the system: builds the activity that from started. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent it = startedBy(from);
        say("-> " + it.getComponent().getShortClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    private Intent startedBy(Activity from) {
        // A one-element array lets the lambda hand the intent out. Each poll pops one recorded
        // intent, so intents without a component are dropped and the wait moves on to the next
        // one.
        Intent[] it = {null};
        // the system's permission request is not an activity of the game: pass it by
        waitFor(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null && it[0].getComponent() != null);
        return it[0];
    }

    /** Waits for a dialog, prints what it shows and saves its screenshot. */
    private Dialog showDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        say("dialog " + d.getClass().getSimpleName() + ": " + texts(d.getWindow().getDecorView()));
        screenshot(d.getWindow().getDecorView(), "dialog-" + d.getClass().getSimpleName());
        return d;
    }

    /** Waits for a message dialog (the SDK's notices and results) and shows it. */
    private Dialog messageDialog() {
        // Requiring the message text view tells a notice apart from an input dialog that may still
        // be the latest one; DownloadDialog's layout carries this id.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.payment_message_textview) != null);
        return showDialog();
    }

    private void pressButton(Dialog d, int id) {
        // The label is read from the button itself, so the printed text is whatever the dialog
        // currently shows.
        say("the player taps \"" + ((TextView) d.findViewById(id)).getText() + "\"");
        d.findViewById(id).performClick();
    }

    private void showScreen(Activity a, String name) {
        View root = a.getWindow().getDecorView();
        say(a.getClass().getSimpleName() + " shows: " + texts(root));
        screenshot(root, name);
    }

    /**
     * True only when the grid has children and every logo view found has a drawable. An empty grid
     * keeps waitFor going until the adapter fills it, and a child without the logo id does not
     * hold the wait.
     */
    private static boolean logosShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView logo = grid.getChildAt(i).findViewById(R.id.mto_sea_payment_mol_grid_item_img_logo);
            if (logo != null && logo.getDrawable() == null) return false;
        }
        return grid.getChildCount() > 0;
    }

    private static String images(ViewGroup items) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            // getCreatedFromResId gives the resource each button's drawable was loaded from, so
            // the output reads as "0:<entry> 1:<entry> ", showing which item carries which image.
            int id = shadowOf(((ImageButton) items.getChildAt(i)).getDrawable()).getCreatedFromResId();
            b.append(i).append(':').append(items.getContext().getResources().getResourceEntryName(id)).append(' ');
        }
        return b.toString();
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        // A view that is not visible is skipped together with all its children, so hidden parts of
        // a layout never appear in the output.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // EditText is tested first because it is also a TextView and may be clickable; other
            // clickable text is marked as a button, and plain text gets no mark.
            b.append(v instanceof EditText ? "[field] " : v.isClickable() ? "[button] " : "")
                    .append('"').append(((TextView) v).getText()).append("\" ");
        }
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
            b.append("[page ").append(shadowOf((WebView) v).getLastLoadedUrl()).append("] ");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private static void screenshot(View root, String name) {
        // A view that has not been laid out has no size, and Bitmap.createBitmap rejects zero
        // dimensions, so such a view is skipped with no output.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File f = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            say("screenshot: " + f.getPath());
        } catch (Exception e) {
            say("no screenshot: " + e);
        }
    }

    private static String actions(StubServer server) {
        StringBuilder b = new StringBuilder();
        // Joins the action of every logged request in arrival order, with one space after each.
        for (StubServer.Request r : server.log()) b.append(r.action()).append(' ');
        return b.toString();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            // Tags become spaces and runs of whitespace become one space, so
            // "<p>Pay</p>\n<b>now</b>" prints as "Pay now".
            return new String(in.readAllBytes(), "UTF-8").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        }
    }

    /** Runs the main looper, its clock included, until condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // The 15000 ms limit bounds how long any single step can hang.
        TestSupport.idleUntil(condition, 15000);
    }

    private static void idle(long ms) {
        // Advances the looper clock in 100 ms steps, with a 10 ms real pause in each so that
        // background threads such as network calls can post their results. idle(300) is three
        // steps: 300 ms of looper time and about 30 ms of wall time. A value of 1 to 99 still runs
        // one step, and 0 runs none.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the run at once instead of being lost.
            throw new AssertionError(e);
        }
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
