/*
 * Exercises M6_LoginManager's Facebook share, invite, friend-list and profile calls under
 * Robolectric, with every listener appending a short tagged string to the shared list got. setUp
 * resets the Facebook account, the current access token and the recorded dialog contents. It then
 * starts a FragmentActivity, grants account and storage permissions, runs initSDK until its
 * callback fires, and stores the newest login data that share links read their user and session
 * from. Each test calls the public API and uses await to wait for an exact number of callbacks
 * before checking the strings and the dialog contents that were shown.
 */
package com.android.m6.guestlogin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.helper.EFBFriends;
import com.android.m6.guestlogin.listener.M6_FBInviteTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBProfileCompleted;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.listener.M6_FBTaskCompleted;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.android.m6.guestlogin.utils.ShareReference;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Facebook share, invite, friends and profile through M6_LoginManager's public calls. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSocialTest {
    private Activity game;
    /**
     * Shared by all four listeners, so entry order is callback order and await counts against its
     * size.
     */
    private final List<String> got = new ArrayList<String>();
    /**
     * The account the Facebook calls see; its two friends are exactly the ids and names expected
     * in the friend-list JSON.
     */
    private final LoginManager.Account account = new LoginManager.Account("1001", "Lan", "lan@example.com", "tfb-1001")
            .addFriend("2002", "Minh").addFriend("3003", "Hoa");

    /**
     * Each outcome becomes one tagged string: the post id on success, "cancel", or the exception
     * message after "error".
     */
    private final M6_FBShareTaskCompleted share = new M6_FBShareTaskCompleted() {
        public void onSuccess(Sharer.Result r) { got.add("post " + r.getPostId()); }
        public void onCancel() { got.add("cancel"); }
        public void onError(FacebookException e) { got.add("error " + e.getMessage()); }
    };
    private final M6_FBInviteTaskCompleted invite = new M6_FBInviteTaskCompleted() {
        public void onSuccess(GameRequestDialog.Result r) { got.add("request " + r.getRequestId()); }
        public void onCancel() { got.add("cancel"); }
        public void onError(FacebookException e) { got.add("error " + e.getMessage()); }
    };
    private final M6_FBTaskCompleted friends = new M6_FBTaskCompleted() {
        // The array is recorded through its toString form, so the assertion compares exact JSON
        // text, order included.
        public void onComplete(JSONArray a) { got.add("friends " + a); }
        public void onCancel() { got.add("cancel"); }
        public void onFailure(String e) { got.add("failure " + e); }
    };
    private final M6_FBProfileCompleted profile = new M6_FBProfileCompleted() {
        // Joins the profile's id, its email and the token passed beside the JSON, space separated.
        public void onSuccess(JSONObject o, String token) { got.add("profile " + o.optString("id") + " " + o.optString("email") + " " + token); }
        public void onFailure(String e) { got.add("failure " + e); }
        public void onCancel() { got.add("cancel"); }
    };

    @Before
    public void setUp() {
        TestSupport.server();
        LoginManager.setAccount(account);
        // Cleared so that no token left over from an earlier test is current.
        AccessToken.setCurrentAccessToken(null);
        // The shown-content lists are reached through static calls and would otherwise carry
        // entries across tests, breaking the fixed indexes the tests read.
        ShareDialog.getShownContents().clear();
        GameRequestDialog.getShownContents().clear();
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A one-element array lets the lambda set a flag the method can read; initSDK finishes
        // asynchronously, so idleUntil runs the loopers until the callback fires.
        final boolean[] ready = {false};
        M6_LoginManager.initSDK(game, 0, "1.0", () -> ready[0] = true);
        TestSupport.idleUntil(() -> ready[0]);
        // what the last login (BaseSeaLogin.onSucessful) left
        ShareReference.set(game, "{\"UserID\":\"1001\",\"SessionID\":\"s-77\",\"channel\":\"FB_VN\"}", Constants.NEWEST_LOGIN_DATA_CHANNEL);
    }

    /**
     * Waits for at least n callbacks, then idles 50 ms more so a late extra callback would show,
     * and asserts exactly n; the list is the assertion message, so a failure shows what arrived.
     */
    private void await(int n) {
        TestSupport.idleUntil(() -> got.size() >= n);
        TestSupport.idleFor(50);
        assertEquals(got.toString(), n, got.size());
    }

    @Test
    public void shareFacebookLinkSharesSignedPayload() throws Exception {
        M6_LoginManager.shareFacebookLink(game, "https://game.example/ev", "Title", "https://game.example/i.png", "Desc", share);
        await(1);
        assertTrue(got.get(0), got.get(0).startsWith("post post_"));
        ShareLinkContent c = (ShareLinkContent) ShareDialog.getShownContents().get(0);
        String url = c.getContentUrl().toString();
        // The payload follows a prefix built from the game id stored by initSDK.
        String prefix = "https://login." + Constants.GAMEID(game) + ".share.example/share.php/";
        assertTrue(url, url.startsWith(prefix));
        // The payload was URL-encoded twice over Base64 JSON, so it is undone in reverse: two
        // Uri.decode calls, then Base64, then JSON parsing.
        JSONObject p = new JSONObject(new String(Base64.decode(Uri.decode(Uri.decode(url.substring(prefix.length()))), Base64.DEFAULT)));
        assertEquals("1001", p.getString("uid"));
        assertEquals("s-77", p.getString("session"));
        // The expected signature is recomputed from url, title, description, image, uid and
        // session; note this order differs from the call's argument order, where image comes
        // before description.
        assertEquals(StubServer.sig("https://game.example/ev", "Title", "Desc", "https://game.example/i.png", "1001", "s-77"), p.getString("sig"));
        assertEquals("Title", c.getContentTitle());
    }

    @Test
    public void shareWithoutPublicActionAndFeedReachListener() {
        M6_LoginManager.shareFacebookLinkWithoutPublicAction(game, "https://game.example/ev", "T", "https://game.example/i.png", "D", share);
        // Waiting for the first result before the second call keeps the feed result at index 1 of
        // both got and the shown contents.
        await(1);
        M6_LoginManager.shareFacebookFeed(game, "https://game.example/feed", "T", "https://game.example/i.png", "D", share);
        await(2);
        assertTrue(got.toString(), got.get(1).startsWith("post post_"));
        assertEquals("https://game.example/feed", ((ShareLinkContent) ShareDialog.getShownContents().get(1)).getContentUrl().toString());
    }

    @Test
    public void shareLinkCancelledLoginAndMissingFields() {
        // With no Facebook account the login is cancelled, so the listener gets "cancel" and no
        // link is built.
        LoginManager.setAccount(null);
        M6_LoginManager.shareFacebookLink(game, "u", "t", "i", "d", share);
        await(1);
        assertEquals("cancel", got.get(0));
        LoginManager.setAccount(account);
        // Empty login data makes the share report "Missing userID" and never reach the dialog.
        ShareReference.set(game, "", Constants.NEWEST_LOGIN_DATA_CHANNEL);
        M6_LoginManager.shareFacebookLinkWithoutPublicAction(game, "u", "t", "i", "d", share);
        await(2);
        assertEquals("error Missing userID", got.get(1));
        assertTrue(ShareDialog.getShownContents().isEmpty());

        // A SessionID of the text "null" counts as missing: generateLink reports the error and
        // returns an empty string.
        ShareReference.set(game, "{\"UserID\":\"1001\",\"SessionID\":\"null\"}", Constants.NEWEST_LOGIN_DATA_CHANNEL);
        assertEquals("", M6_LoginManager.generateLink(game, "i", "t", "d", "u", share));
        ShareReference.set(game, "{\"UserID\":\"1001\",\"SessionID\":\"s\"}", Constants.NEWEST_LOGIN_DATA_CHANNEL);
        // Each call blanks one argument in turn (empty image, null title, empty description, url
        // "null"), each giving one error; no await follows, so these errors must reach the
        // listener synchronously.
        M6_LoginManager.generateLink(game, "", "t", "d", "u", share);
        M6_LoginManager.generateLink(game, "i", null, "d", "u", share);
        M6_LoginManager.generateLink(game, "i", "t", "", "u", share);
        M6_LoginManager.generateLink(game, "i", "t", "d", "null", share);
        assertEquals("[cancel, error Missing userID, error Missing sessionID, error Missing imageUrl, error Missing title, "
                + "error Missing description, error Missing url]", got.toString());
    }

    @Test
    public void inviteFriendsWithFilters() {
        // Four invites are fired without waiting; their results and shown contents arrive in call
        // order.
        M6_LoginManager.inviteFacebookFriends(game, "Play with me", invite);
        M6_LoginManager.inviteFacebookFriends(game, "New", EFBFriends.APP_NON_USERS, invite);
        M6_LoginManager.inviteFacebookFriends(game, "Back", EFBFriends.APP_USERS, invite);
        M6_LoginManager.inviteFacebookFriends(game, "All", EFBFriends.ALL_USERS, invite);
        await(4);
        for (String s : got) assertTrue(got.toString(), s.startsWith("request request_"));
        List<GameRequestContent> shown = GameRequestDialog.getShownContents();
        // Both the call with no filter and ALL_USERS give null filters, while the other two map to
        // the matching GameRequestContent filter.
        assertNull(shown.get(0).getFilters());
        assertEquals(GameRequestContent.Filters.APP_NON_USERS, shown.get(1).getFilters());
        assertEquals(GameRequestContent.Filters.APP_USERS, shown.get(2).getFilters());
        assertNull(shown.get(3).getFilters());
        assertEquals("All", shown.get(3).getMessage());
    }

    /**
     * FBFriendList and GetFBProfile only start M6_CustomFBActivity; follow builds that started
     * activity so its work runs.
     */
    private M6_CustomFBActivity startFB() {
        return TestSupport.follow(game, M6_CustomFBActivity.class).get();
    }

    @Test
    public void friendListThroughCustomFBActivity() {
        M6_LoginManager.FBFriendList(game, friends);
        M6_CustomFBActivity fb = startFB();
        await(1);
        assertEquals("friends [{\"id\":\"2002\",\"name\":\"Minh\"},{\"id\":\"3003\",\"name\":\"Hoa\"}]", got.get(0));
        // The activity finishes itself once it has reported.
        assertTrue(fb.isFinishing());
    }

    @Test
    public void profileThroughCustomFBActivity() {
        M6_LoginManager.GetFBProfile(game, profile);
        M6_CustomFBActivity fb = startFB();
        await(1);
        assertEquals("profile 1001 lan@example.com fb-token-1001", got.get(0));
        assertTrue(fb.isFinishing());
    }

    @Test
    public void friendsAndProfileCancelAndFailure() {
        // Both calls cancel with no account; each starts its own activity, so each needs its own
        // startFB.
        LoginManager.setAccount(null);
        M6_LoginManager.FBFriendList(game, friends);
        startFB();
        M6_LoginManager.GetFBProfile(game, profile);
        startFB();
        await(2);
        // the Facebook account is gone between the login and the Graph answer
        LoginManager.setAccount(account);
        M6_LoginManager.GetFBProfile(game, profile);
        // Only create runs, and runOneTask advances a single main-looper task, so the first step
        // happens while the account exists and the rest after it is removed.
        Robolectric.buildActivity(M6_CustomFBActivity.class, shadowOf(game).getNextStartedActivity()).create();
        shadowOf(Looper.getMainLooper()).runOneTask();
        LoginManager.setAccount(null);
        await(3);
        assertEquals("[cancel, cancel, failure Error validating access token]", got.toString());
    }
}
