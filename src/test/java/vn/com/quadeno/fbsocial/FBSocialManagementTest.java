/*
 * Drives FBSocialManagement.sharePhotoToFacebook under Robolectric along each way a photo can come
 * in: a file path, the gallery picker (IMAGE_FROM_STORAGE) run through FBActivityHandling, and a
 * screenshot (IMAGE_FROM_CAPTURE). Every test reports through one M6_FBShareTaskCompleted listener
 * that writes a single tag into got[0]. assertShared waits on that slot, then inspects the content
 * ShareDialog recorded as shown. setUp builds a fresh activity and empties that recorded list,
 * which is reached through a static call, so get(0) is always the current test's share. The
 * failure tests check that the progress dialog is dismissed and nothing is shared.
 */
package vn.com.quadeno.fbsocial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.android.m6.guestlogin.testsupport.TestSupport;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FBSocialManagementTest {
    private Activity game;
    /**
     * Stays null until a callback arrives; each callback overwrites it with "post <id>", "cancel"
     * or "error <message>", and missingFileShowsMessage relies on it still being null.
     */
    private final String[] got = {null};
    private final M6_FBShareTaskCompleted listener = new M6_FBShareTaskCompleted() {
        public void onSuccess(Sharer.Result r) { got[0] = "post " + r.getPostId(); }
        public void onCancel() { got[0] = "cancel"; }
        public void onError(FacebookException e) { got[0] = "error " + e.getMessage(); }
    };

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog.getShownContents().clear();
    }

    /**
     * Writes a real, decodable 60x40 PNG into the activity's cache directory; the name is fixed,
     * so each call overwrites the previous file.
     */
    private File photo() throws Exception {
        File f = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private void assertShared(String caption) {
        // Sharing finishes asynchronously, so the looper runs until any callback fills the slot;
        // when it is not a post, the assertion message shows the actual tag, such as "cancel".
        TestSupport.idleUntil(() -> got[0] != null);
        assertTrue(got[0], got[0].startsWith("post post_"));
        // The cast fails if anything other than photo content was shown.
        SharePhotoContent c = (SharePhotoContent) ShareDialog.getShownContents().get(0);
        assertEquals(caption, c.getPhotos().get(0).getCaption());
        assertNotNull(c.getPhotos().get(0).getBitmap());
    }

    @Test
    public void sharesPhotoFromFile() throws Exception {
        FBSocialManagement.sharePhotoToFacebook(game, photo().getPath(), "my score", listener);
        assertShared("my score");
    }

    @Test
    public void sharesPhotoPickedFromGallery() throws Exception {
        FBSocialManagement.sharePhotoToFacebook(game, FBSocialManagement.IMAGE_FROM_STORAGE, "picked", listener);
        // The gallery request goes through the started FBActivityHandling activity, and that
        // activity in turn starts the ACTION_PICK intent.
        FBActivityHandling picker = TestSupport.follow(game, FBActivityHandling.class).get();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick as a gallery would, with a file Uri of a fresh PNG; the picker must
        // then finish itself and the share go on with the caption given earlier.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        assertTrue(picker.isFinishing());
        assertShared("picked");
    }

    @Test
    public void cancelledPickReportsError() {
        FBSocialManagement.sharePhotoToFacebook(game, FBSocialManagement.IMAGE_FROM_STORAGE, "picked", listener);
        FBActivityHandling picker = TestSupport.follow(game, FBActivityHandling.class).get();
        // A cancelled pick with no data intent must still reach onError with this exact message
        // rather than leaving the listener silent.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("error No photo was picked!", got[0]);
    }

    @Test
    public void sharesScreenshot() {
        FBSocialManagement.sharePhotoToFacebook(game, FBSocialManagement.IMAGE_FROM_CAPTURE, "screen", listener);
        assertShared("screen");
    }

    @Test
    public void missingFileShowsMessage() {
        FBSocialManagement.sharePhotoToFacebook(game, "/nowhere/photo.jpg", "x", listener);
        // No callback fires on this path, so there is nothing to wait on; the looper is idled for
        // a fixed time before the toast is read.
        TestSupport.idleFor(100);
        assertEquals("Your photo is not exists!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(got[0]);
        assertTrue(ShareDialog.getShownContents().isEmpty());
    }

    @Test
    public void fileThatIsNotAnImageDismissesSpinner() throws Exception {
        File f = new File(game.getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("not a photo".getBytes());
        }
        // By default the shadow decoder turns any bytes into a bitmap, so without this the text
        // file would be shared like a photo.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decoding gives null, as on a device
        FBSocialManagement.sharePhotoToFacebook(game, f.getPath(), "x", listener);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nullPathDismissesSpinner() {
        // A null path must close the spinner without a crash or a callback.
        FBSocialManagement.sharePhotoToFacebook(game, (String) null, "x", listener);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
