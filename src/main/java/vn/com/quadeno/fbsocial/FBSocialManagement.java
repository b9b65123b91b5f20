/*
 * Shares a photo through the Facebook share dialog, taking the image from a given file path, from
 * a picker activity or from a screenshot of the calling activity's window. Both public entry
 * points initialize the SDK and put a fresh CallbackManager in the static sCallbackManager, and
 * the host must forward activity results to it through onActivityResult so share outcomes reach
 * the listener. For a picked image the static getimagepath callback is set to share whatever path
 * later arrives at its onSuccess. For a screenshot, takeScreenshot writes a JPEG and passes its
 * path on directly. Every route ends in sharePhoto, which decodes the file with new_decode and,
 * when the dialog can show photo content, forwards success, cancel or error to the
 * M6_FBShareTaskCompleted listener.
 */
package vn.com.quadeno.fbsocial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.M6_FBShareTaskCompleted;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FBSocialManagement {

    /**
     * Receives the path of the image to share, or an error text; the storage route keeps one in
     * getimagepath and the screenshot route passes one to takeScreenshot.
     */
    public interface M6_GetImagePathCompleted {
        public void onSuccess(String path);
        public void onError(String message);
    }

    /**
     * Shared by every call: sharePhoto creates a new dialog each time and dismisses it on each of
     * its exits.
     */
    private static LoadingDialog progressDialog = null;
    /**
     * Replaced on every sharePhotoToFacebook call, so only the latest share's callback is reached
     * through onActivityResult.
     */
    public static CallbackManager sCallbackManager;
    /**
     * These codes select the source in the int overload and are also sent to FBActivityHandling as
     * an extra under the key thewaytoget.
     */
    public static final int IMAGE_FROM_STORAGE = 0;
    public static final int IMAGE_FROM_CAPTURE = 1;
    public static final String thewaytoget = "thewaytoget";

    /**
     * Holds the callback for the most recent storage request; each new request overwrites it.
     */
    public static M6_GetImagePathCompleted getimagepath = null;

    /**
     * Relies on sCallbackManager having been set by a sharePhotoToFacebook call; before that, the
     * field is still null.
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        sCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * params: Activity atv: Activity want to share photo; path: photo file to
     * share, or type: 0 : pick a photo from storage, 1 : take a screenshot of
     * the activity; caption: caption of photo; listener: to listen result from
     * fb api
     */
    public static void sharePhotoToFacebook(final Activity atv, final String path, final String caption, final M6_FBShareTaskCompleted listener) {
        // The SDK is initialized before the CallbackManager is created, and this happens again on
        // every share.
        FacebookSdk.sdkInitialize(atv.getApplicationContext());
        sCallbackManager = CallbackManager.Factory.create();
        // The path is not checked here; sharePhoto tests whether the file exists.
        sharePhoto(atv, path, caption, listener);

    }
    /**
     * A type other than IMAGE_FROM_STORAGE or IMAGE_FROM_CAPTURE matches neither branch, so
     * nothing is shown and the listener is never called.
     */
    public static void sharePhotoToFacebook(final Activity atv, final int type, final String caption, final M6_FBShareTaskCompleted listener) {
        FacebookSdk.sdkInitialize(atv.getApplicationContext());
        sCallbackManager = CallbackManager.Factory.create();

        if (type == IMAGE_FROM_STORAGE) {
            Intent i = new Intent(atv, FBActivityHandling.class);
            i.putExtra(thewaytoget, IMAGE_FROM_STORAGE);
            atv.startActivity(i);

            // The callback captures this call's activity, caption and listener, so a path
            // delivered later is shared with them.
            getimagepath = new M6_GetImagePathCompleted() {
                @Override
                public void onSuccess(String path) {
                    sharePhoto(atv, path, caption, listener);
                }

                @Override
                public void onError(String message) {
                    // Error texts are wrapped in FacebookException so the listener sees one error
                    // type from both the picker and the share dialog.
                    listener.onError(new FacebookException(message));
                }
            };

        } else if (type == IMAGE_FROM_CAPTURE) {

            // The screenshot is taken synchronously, and on success its saved path is shared at
            // once.
            takeScreenshot(atv, new M6_GetImagePathCompleted() {
                @Override
                public void onSuccess(String path) {
                    sharePhoto(atv, path, caption, listener);
                }

                @Override
                public void onError(String message) {
                    listener.onError(new FacebookException(message));
                }
            });
        }
    }

    /**
     * Shows a loading dialog while the file is checked and decoded, and dismisses it before the
     * share dialog is built.
     */
    private static void sharePhoto(final Activity atv,final  String path,final String caption, final M6_FBShareTaskCompleted listener){
        try {
            progressDialog = new LoadingDialog(atv, false, false);
            progressDialog.show();
            Bitmap image;
            File file = new File(path);
            // A missing file only shows a toast; the listener is not told.
            if (file.exists()) {

                // Decoding starts from sample size 1, so new_decode picks the reduction itself.
                image = new_decode(new File(path), 1);
                progressDialog.dismiss();
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image).setCaption(caption).build();

                try {
                    // When the device cannot show photo content, a toast is shown instead and the
                    // listener is not called.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {

                        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();

                        ShareDialog shareDialog = new ShareDialog(atv);

                        // AUTOMATIC lets the SDK choose which share mode to use.
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                        // The callback is registered on sCallbackManager, so results only arrive
                        // once the host forwards them through onActivityResult.
                        shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                listener.onSuccess(result);
                            }

                            @Override
                            public void onCancel() {
                                listener.onCancel();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                listener.onError(error);
                            }
                        });
                    }else{
                        Toast.makeText(atv,"Thiết bị không có facebook app hoặc đang dùng phiên bản cũ, vui lòng cập nhật phiên bản mới nhất!",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Errors while building or showing the dialog are only printed, and the
                    // listener gets no callback.
                    System.out.println("Error: "+e.getMessage());
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(atv, "Your photo is not exists!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            System.out.println("Exception Error: "+e.getMessage());
            // The dialog may not exist yet if its construction was what threw.
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Decodes in two passes: first only the bounds, then the pixels with the chosen sample size;
     * any exception returns null.
     */
    private static Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // Decode image size

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            int scale = 1;
            // Doubles the scale while both halved sides stay at least 450. For 2000x1500: 1000 and
            // 750 pass, so scale becomes 2; then 500 and 375 fail, so the image decodes at about
            // 1000x750.
            while (o.outWidth / scale / 2 >= 450 && o.outHeight / scale / 2 >= 450) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

        } catch (Exception e) {
            System.out.println("Error: "+e.getMessage());
            return null;
        }
        return b;
    }

    /**
     * Uses the same power-of-two sampling as decodeFile, starting from sampleSize, then scales the
     * decoded bitmap back to the original dimensions. On OutOfMemoryError it returns the result of
     * a retry with a larger sample size; it returns null when decoding or scaling throws.
     */
    public static Bitmap new_decode(File f, int sampleSize)
    {
        Bitmap bitmap_tmp = null;
        try{

            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass reads only the width and height, without decoding pixels.
            o.inJustDecodeBounds = true;
            o.inDither = false;                     //Disable Dithering mode
            o.inPurgeable = true;
            o.inInputShareable = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }

            // The original size is kept here because o.outWidth and o.outHeight are read again by
            // the loop below.
            int iWidth_tmp = o.outWidth;
            int iHeight_tmp = o.outHeight;
            while (true)
            {
                // Example for 1800x1200 starting at 1: 900 and 600 pass, giving 2; 450 and 300
                // fail, so the image decodes at 900x600 and is scaled up to 1800x1200. A retry
                // starts at sampleSize+1, so the value need not be a power of two.
                if (o.outWidth / sampleSize / 2 >= 450 && o.outHeight / sampleSize / 2 >= 450)
                    sampleSize *= 2;
                else
                    break;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = sampleSize;
            o2.inDither = false;                     //Disable Dithering mode
            o2.inPurgeable = true;
            o2.inInputShareable = true;
            try (FileInputStream in = new FileInputStream(f)) {
                Bitmap bitmap_decoded = BitmapFactory.decodeStream(in, null, o2);
                System.out.println(" IW " + iWidth_tmp);
                System.out.println("IHH " + iHeight_tmp);
                // Filtering is on for the upscale; an OutOfMemoryError here or in the decode above
                // leads to the retry below.
                bitmap_tmp = Bitmap.createScaledBitmap(bitmap_decoded, iWidth_tmp, iHeight_tmp, true);

            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                // Get back image with biggest size may load to memmory
                bitmap_tmp = new_decode(f, sampleSize+1);
                System.gc();
            }
            catch (FileNotFoundException e3) {
                e3.printStackTrace();
            }
        }catch(Exception e)
        {
            // Any other exception during either pass gives null to the caller.
            return null;
        }

        return bitmap_tmp;
    }

    // get screenshot to open fb sharing
    private static void takeScreenshot(Activity act, M6_GetImagePathCompleted listener) {
        // image naming and path to include sd card appending name you choose
        // for file
        Calendar calander = Calendar.getInstance();
        // The timestamp down to the second is the file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String currenttime = simpleDateFormat.format(calander.getTime());

        String mPath = "";
        try {
            // When external storage is mounted the file goes to the public Pictures folder;
            // otherwise it goes to a Screenshot folder in the app cache.
            Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (isSDPresent) {
                // is sdcard presents
                mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + File.separator + currenttime + ".jpg";
            } else {
                // there are no sdcard
                try {
                    // The folder is created when absent, and mPath gets the same name under it
                    // either way.
                    File cacheDir = new File(act.getCacheDir(), "Screenshot/");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                        mPath = cacheDir.getAbsolutePath() + File.separator + currenttime + ".jpg";
                    } else if (cacheDir.exists()) {
                        mPath = cacheDir.getAbsolutePath() + File.separator + currenttime + ".jpg";
                    }
                }catch (Exception e) {
                    System.out.println("Error: "+e.getMessage());
                }
            }

            // The whole window's root view is captured, not just the activity's content view.
            View v1 = act.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);

            // The view is measured with no size limits before its drawing cache is built.
            v1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));
            v1.buildDrawingCache(true);
            // The bitmap is made before the drawing cache is turned off and destroyed below.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);
            try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                int quality = 100;
                // Written as JPEG at full quality; try-with-resources closes the stream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
            }

            // The media scan makes the file visible to the gallery; it runs asynchronously and its
            // result is only logged.
            MediaScannerConnection.scanFile(act, new String[]{imageFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            v1.destroyDrawingCache();

            // Called before the media scan finishes, right after the file is written.
            listener.onSuccess(mPath);
            System.out.println(mPath);
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
            // Throwable also catches OutOfMemoryError. Here only a toast with the message and
            // cause is shown, and the listener is not called, so no share starts.
            Toast.makeText(act, e.getMessage() + "\n" + e.getCause(), Toast.LENGTH_LONG).show();
        }
    }

    private static void openScreenshot(File imageFile, Activity act) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        act.startActivity(intent);
    }
}
