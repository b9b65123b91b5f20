/*
 * Loads channel logos through an ImageFetcher that uses a disk cache in the "logos" directory and
 * a memory cache share of 0.25. Images are fetched at the size set by the item logo dimension.
 * Cached files are named by last-update time and channel id, and loadImage deletes any whose time
 * is older than the item's before it requests the image under the resulting name. onResume,
 * onPause and onDestroy pass the host's lifecycle to the fetcher.
 */
package vn.com.quadeno.so6wallet.m;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.zing.zalo.zalosdk.R;

import java.io.File;

import vn.com.quadeno.so6wallet.m.utils.ImageCache;
import vn.com.quadeno.so6wallet.m.utils.ImageFetcher;
import vn.com.quadeno.so6wallet.m.utils.Log;

public class M_LogoImageWorker {

	private static final String TAG = M_LogoImageWorker.class.getSimpleName();
	private static final String IMAGE_CACHE_DIR = "logos";

	private int mImageThumbSize;

	private ImageFetcher mImageFetcher;

	public M_LogoImageWorker(FragmentActivity activity) {
		initImageWorker(activity);
	}

	/**
	 * Init ImageFetcher
	 */
	private void initImageWorker(FragmentActivity activity) {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(activity, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f);

		mImageThumbSize = activity.getResources().getDimensionPixelSize(R.dimen.mto_sea_payment_mol_item_logo_size);
		mImageFetcher = new ImageFetcher(activity, mImageThumbSize);
		mImageFetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);
	}

	public ImageFetcher getImageFetcher() {
		return mImageFetcher;
	}

	/**
	 * 1. case 1: If has not image cache, get image from Url, save to cache
	 * <br>2. case 2: If has image cache, check filename(filename is lastupdate_channelid). 
	 * If the unixtime in filename < lastupdate from item,
	 * delete file, get image from server, save to cache
	 */
	public void loadImage(M_ChannelItem item, ImageView image) {
		// Starts from the item's timestamp, so a channel with no cached files gets the key
		// lastUpdate_channelId.
		long curUnixTime = item.getLastUpdate(); 
		File[] files = mImageFetcher.getFileFromDiskCache(item.getChannelId());
		if (files != null) {
			for (File f : files) {
				// Example: item lastUpdate 200, cached file "150_7". Since 150 < 200, the file is
				// deleted and the key becomes "200_7". A file "250_7" is kept and gives "250_7".
				// With several files, the last one decides the key.
				curUnixTime = getUnixTimeFromString(f.getName());
				if (curUnixTime < item.getLastUpdate()) {
					Log.d(TAG, "has update and delete file [" + f.getName() + "] has current unixtime less unixtime");
					mImageFetcher.deleteFileFromDiskCache(f.getName());
					curUnixTime = item.getLastUpdate();
				}
			}
		}
		String preFilename = String.valueOf(curUnixTime);
		mImageFetcher.loadImage(item.getLogoUrl(), image, preFilename + "_" + item.getChannelId());
	}

	/**
	 * Parses the digits before the first underscore. A name without an underscore yields 0, and a
	 * non-numeric prefix throws NumberFormatException.
	 */
	private static long getUnixTimeFromString(String filename) {
		long value = 0;

		for (int i = 0; i < filename.length(); i++) {
			if (filename.charAt(i) == '_') {
				value = Long.parseLong(filename.substring(0, i));
				break;
			}
		}

		return value;
	}

	public void onResume() {
		if (mImageFetcher != null) {
			// Clears the early-exit flag that onPause set, so loads run again.
			mImageFetcher.setExitTasksEarly(false);
		}
	}

	public void onPause() {
		if (mImageFetcher != null) {
			mImageFetcher.setPauseWork(false);
			// Work is unpaused and told to exit early, then the cache is flushed before the host
			// goes to the background.
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
	}

	public void onDestroy() {
		if (mImageFetcher != null) {
			mImageFetcher.closeCache();
		}
	}
}
