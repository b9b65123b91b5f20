/*
 * Picks one image from the device's media store, hands its readable file path to the static
 * callback FBSocialManagement.getimagepath, then closes itself. onCreate starts the picker only
 * when the intent asks for the storage source and otherwise finishes at once with no callback.
 * onActivityResult turns the returned Uri into a path with getPath and reports either success or
 * an error message. The callback must be set before this activity is started.
 */
package vn.com.quadeno.fbsocial;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Started by FBSocialManagement.sharePhotoToFacebook with the extra thewaytoget = 0: lets the
 * user pick an image, gives its file path to FBSocialManagement.getimagepath and finishes.
 */
public class FBActivityHandling extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1, which never matches, so such a start finishes without
        // calling the callback.
        if (getIntent().getIntExtra(FBSocialManagement.thewaytoget, -1) == FBSocialManagement.IMAGE_FROM_STORAGE) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other request codes go to the superclass only and leave the activity open.
        if (requestCode != PICK_IMAGE)
            return;
        // A cancelled pick or a result with no Uri still reports an error, so the callback hears
        // back once for every picker result.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path != null)
                FBSocialManagement.getimagepath.onSuccess(path);
            else
                FBSocialManagement.getimagepath.onError("Cannot read the picked photo!");
        } else {
            FBSocialManagement.getimagepath.onError("No photo was picked!");
        }
        finish();
    }

    // A file Uri gives its path; a content Uri the media store's file path, or else a copy of its
    // bytes in the cache folder.
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        try {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // The DATA column is used only when it names a file this process can read;
                    // otherwise the stream copy below runs.
                    if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead())
                        return cursor.getString(0);
                } finally {
                    cursor.close();
                }
            }
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null)
                return null;
            // The fixed name means each pick overwrites the previous copy.
            File file = new File(getCacheDir(), "picked_photo.jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
            return null;
        }
    }
}
