/*
 * Robolectric tests that drive M6_LoginManager.VNGButtonShow and check the selector it attaches:
 * its gravity, the drawable of each item, the red-dot state saved through FileUtils, the pages
 * items open in a dialog's WebView, and the warning shown when no user is logged in. Each test
 * shows the button through show, which hides any earlier one first and then waits until a selector
 * appears in the content view.
 */
package com.android.m6.guestlogin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.GlobalData;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;
import com.karumi.expandableselector.ExpandableSelector;
import com.zing.zalo.zalosdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M6_LoginManager.VNGButtonShow / VNGButtonHide and the event button's items. */
@RunWith(RobolectricTestRunner.class)
public class EventButtonTest {
    private Activity act;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads the SDK configuration from the test assets before anything reads it.
        Utilities.parse(act, act.getAssets().open("VNGConfiguration.ref"));
        GlobalData.setActivityOwner(act);
    }

    /** VNGButtonShow after a login: the server's shown items at the asked position; an item opens its page. */
    @Test
    public void showOpenItemAndHide() throws Exception {
        // A stored user id makes the session count as logged in; showFalseGivesWarning leaves it
        // out.
        ShareReference.set(act, "1-guest", "USERID_LOGIN");
        ExpandableSelector s = show(M6_LoginManager.TOP_RIGHT);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) s.getLayoutParams()).gravity);
        // Nothing is saved yet, so both web items and the handle carry dots, while the -1 item
        // shows the support image.
        assertImages(s, R.drawable.button_first_reddot, R.drawable.button_web_reddot,
                R.drawable.button_web_reddot, R.drawable.button_cs);
        // Items other than the handle start hidden until the handle is clicked.
        assertEquals(View.GONE, button(s, 1).getVisibility());

        button(s, 0).performClick();
        assertEquals(View.VISIBLE, button(s, 1).getVisibility());
        button(s, 1).performClick();
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18352/event/news", url);
        assertTrue(TestSupport.fetch(url).contains("Game news"));
        // Opening item 1 saved its timestamp under button_1, which clears only its dot; item 2
        // still has one, so the handle keeps its dot.
        assertEquals("1718000000", FileUtils.getEventButtonInfo(act, "button_1"));
        assertImages(s, R.drawable.button_first_reddot, R.drawable.button_web,
                R.drawable.button_web_reddot, R.drawable.button_cs);

        M6_LoginManager.getInstance().VNGButtonHide();
        // VNGButtonHide removes the selector from the content view.
        assertNull(selector());
    }

    /** Red dot: never opened and changed since carry it; opened does not; the handle while any item does. */
    @Test
    public void redDotRule() {
        ShareReference.set(act, "1-guest", "USERID_LOGIN");
        // button_1 is saved equal to item 1's timestamp and button_2 to a different value, so only
        // item 2 and the handle show dots.
        FileUtils.setEventButtonInfo(act, "1718000000", "button_1");
        FileUtils.setEventButtonInfo(act, "1700000000", "button_2");
        assertImages(show(M6_LoginManager.TOP_LEFT), R.drawable.button_first_reddot, R.drawable.button_web,
                R.drawable.button_web_reddot, R.drawable.button_cs);

        // Once button_2 matches item 2's timestamp, no item has a dot, so neither does the handle.
        FileUtils.setEventButtonInfo(act, "1718100000", "button_2");
        assertImages(show(M6_LoginManager.TOP_LEFT), R.drawable.button_first, R.drawable.button_web,
                R.drawable.button_web, R.drawable.button_cs);
    }

    /** The item with timestamp -1 opens customer support (Cskh.show) and keeps no saved timestamp. */
    @Test
    public void customerSupportItem() {
        ShareReference.set(act, "1-guest", "USERID_LOGIN");
        ExpandableSelector s = show(M6_LoginManager.LEFT_CENTER);
        button(s, 0).performClick();
        // Item 3 is the -1 item in this item list.
        button(s, 3).performClick();
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith("http://127.0.0.1:18352/mto/?do=Cskh.show&"));
        // A support click saves nothing under the item's key.
        assertNull(FileUtils.getEventButtonInfo(act, "button_3"));
    }

    /** No logged-in user: the server answers show=false and the warning toast appears instead of a button. */
    @Test
    public void showFalseGivesWarning() {
        M6_LoginManager.getInstance().VNGButtonShow(act, M6_LoginManager.TOP_LEFT);
        // The reply arrives asynchronously, so the test waits for the toast.
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        Toast t = ShadowToast.getLatestToast();
        assertTrue(((TextView) t.getView().findViewById(R.id.tvToast)).getText().toString().contains("cannot display"));
        assertNull(selector());
    }

    private ExpandableSelector show(int position) {
        // Hiding first keeps the wait below from finding a selector left by an earlier show.
        M6_LoginManager.getInstance().VNGButtonHide();
        M6_LoginManager.getInstance().VNGButtonShow(act, position);
        TestSupport.idleUntil(() -> selector() != null);
        return selector();
    }

    private ExpandableSelector selector() {
        ViewGroup content = act.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof ExpandableSelector) return (ExpandableSelector) content.getChildAt(i);
        return null;
    }

    /** Item i of the selector (these tests use positions whose items open downwards or rightwards). */
    private static ImageButton button(ExpandableSelector s, int i) {
        // The items are the children of the selector's first child.
        return (ImageButton) ((ViewGroup) s.getChildAt(0)).getChildAt(i);
    }

    private static void assertImages(ExpandableSelector s, int... ids) {
        // Checks the count first, so an extra or a missing item fails.
        assertEquals(ids.length, ((ViewGroup) s.getChildAt(0)).getChildCount());
        for (int i = 0; i < ids.length; i++)
            assertEquals("item " + i, ids[i], shadowOf(button(s, i).getDrawable()).getCreatedFromResId());
    }

    static WebView webView() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must still be open; the last URL of its WebView shows which page an
        // item opened.
        assertTrue(d.isShowing());
        return TestSupport.find(d.getWindow().getDecorView(), WebView.class);
    }
}
