/*
 * Loads channel logos through an ImageFetcher backed by an image cache in the "logos" directory,
 * using at most a quarter of app memory for the in-memory part. Before each load it deletes the
 * item's cached files that are older than its last_update, then names the cache entry
 * "<time>_<index>". Owners must call onResume, onPause and onDestroy in step with their screen.
 */
package vn.com.quadeno.so6wallet.m;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.zing.zalo.zalosdk.R;

import java.io.File;

import vn.com.quadeno.so6wallet.m.utils.ImageCache;
import vn.com.quadeno.so6wallet.m.utils.ImageFetcher;
import vn.com.quadeno.so6wallet.m.utils.Log;

public class B_LogoImageWorker {

    private static final String IMAGE_CACHE_DIR = "logos";
    private static final String TAG = B_LogoImageWorker.class.getSimpleName();

    private ImageFetcher mImageFetcher;
    private int mImageThumbSize;

    public B_LogoImageWorker(FragmentActivity activity) {
        initImageWorker(activity);
    }

    private void initImageWorker(FragmentActivity activity) {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, IMAGE_CACHE_DIR);

        // Set memory cache to 25% of app memory
        cacheParams.setMemCacheSizePercent(0.25f);

        mImageThumbSize = activity.getResources().getDimensionPixelSize(R.dimen.mto_sea_payment_mol_item_logo_size);
        mImageFetcher = new ImageFetcher(activity, mImageThumbSize);
        mImageFetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);
    }

    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    public void loadImage(B_ItemChannel item, ImageView image) {
        // last_update must be a decimal number string; otherwise parseLong throws before anything
        // loads.
        long curUnixTime = Long.parseLong(item.getLast_update());
        // check to delete file which are old version
        File[] files = mImageFetcher.getFileFromDiskCache(item.getIndex());
        if(files != null) {
            // Trace with last_update 200 and files 150_3 and 200_3. File 150 is older, so it is
            // deleted and the time reset to 200. File 200 is kept, which gives the key 200_3. A
            // single newer file such as 250_3 leaves the key at 250_3.
            for(File f : files) {
                curUnixTime = getUnixTimeFromString(f.getName());
                if(curUnixTime < Long.parseLong(item.getLast_update())) {
                    // delete file
                    Log.d(TAG, "has update and delete file [" + f.getName() + "] has current unixtime less unixtime");
                    mImageFetcher.deleteFileFromDiskCache(f.getName());
                    curUnixTime = Long.parseLong(item.getLast_update());
                }
            }
        }
        String preFilename = String.valueOf(curUnixTime);
        mImageFetcher.loadImage(item.getImg_url(), image, preFilename + "_" + item.getIndex());
    }

    private static long getUnixTimeFromString(String filename) {
        // Returns the digits before the first underscore. A name without one gives 0, which is
        // older than any positive last_update and so gets deleted; a non-numeric prefix throws
        // NumberFormatException.
        long unixtime = 0l;
        for(int i = 0; i < filename.length(); i++) {
            if(filename.charAt(i) == '_') {
                unixtime = Long.parseLong(filename.substring(0, i));
                break;
            }
        }
        return unixtime;
    }

    public void onResume() {
        if(mImageFetcher != null) {
            mImageFetcher.setExitTasksEarly(false);
        }
    }

    public void onPause() {
        if(mImageFetcher != null) {
            mImageFetcher.setPauseWork(false);
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
        }
    }

    public void onDestroy() {
        if(mImageFetcher != null) {
            mImageFetcher.closeCache();
        }
    }
}
