/*
 * Sets the login values that CustomerSupport.show reads and opens the page with typed values that
 * include & and #. The test then fetches the loaded URL itself to check the page and that the
 * signature is checked. Between dialogs it closes one with the image view beside the WebView and
 * the other with the back key.
 */
package com.android.m6.guestlogin.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.ShareReference;
import com.android.m6.guestlogin.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** CustomerSupport.show: the signed Cskh.show page in its dialog; close and back dismiss it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupportTest {
    @Test
    public void showPageThenCloseAndBack() throws Exception {
        TestSupport.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The bundled config is parsed first, so show reads its settings from it.
        Utilities.parse(act, act.getAssets().open("VNGConfiguration.ref"));
        // ShareReference.set takes the value before the key; this id is what the page must show.
        ShareReference.set(act, "7-guest", "USERID_LOGIN");
        ShareReference.set(act, "GU", "MTO_TRACKING_SOCIALTYPE");

        // "&" and "#" in the text test the URL encoding: the page must show the ampersand escaped
        // as &amp;.
        CustomerSupport.show(act, "Hero", "12", "Knights", "Refund 50 gems & item #2", "s1");
        Dialog d = ShadowDialog.getLatestDialog();
        WebView web = TestSupport.find(d.getWindow().getDecorView(), WebView.class);
        // The WebView shadow only records the URL, so the page is fetched separately below.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("http://127.0.0.1:18352/mto/?do=Cskh.show&"));
        String page = TestSupport.fetch(url);
        assertTrue(page, page.contains("7-guest") && page.contains("Hero") && page.contains("Knights")
                && page.contains("Refund 50 gems &amp; item #2"));
        // With the signature replaced by 0 the server answers 403.
        assertEquals("HTTP 403", TestSupport.fetch(url.replaceFirst("&sig=[0-9a-f]+", "&sig=0")));

        // The ImageView next to the WebView, under the same parent, closes the dialog when
        // clicked.
        TestSupport.find((View) web.getParent(), ImageView.class).performClick();
        assertFalse(d.isShowing());

        // Empty values still open the dialog.
        CustomerSupport.show(act, "", "", "", "", "");
        d = ShadowDialog.getLatestDialog();
        TestSupport.find(d.getWindow().getDecorView(), WebView.class)
                .onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
    }
}
