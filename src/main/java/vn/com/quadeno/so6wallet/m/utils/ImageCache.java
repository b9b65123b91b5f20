/*
 * Caches decoded logos in a memory LRU sized as a share of the maximum heap, and keeps the raw
 * bytes as files named by key in a folder under the app's cache directory. getInstance stores the
 * cache in a headless retained fragment, so the same object is returned after the activity is
 * re-created. The memory level lasts as long as the process, while the files persist. Disk writes
 * go to a .tmp file first and are then renamed into place.
 */
package vn.com.quadeno.so6wallet.m.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Logo cache in two levels: bitmaps in memory (a share of the app's memory) and the downloaded
 * files on disk, each file named by its key. The memory level is kept in a retained fragment, so
 * it outlives a configuration change of the activity.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private final LruCache<String, Bitmap> memoryCache;
	private final File diskDir;

	public static class ImageCacheParams {
		File diskCacheDir;
		/**
		 * Default: a tenth of the maximum heap.
		 */
		float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String diskCacheDirName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirName);
		}

		/** Share (0.01 to 0.8) of the app's memory that the memory level may use. */
		public void setMemCacheSizePercent(float percent) {
			memCacheSizePercent = Math.max(0.01f, Math.min(percent, 0.8f));
		}
	}

	private ImageCache(ImageCacheParams params) {
		// The limit is in kilobytes: e.g. a 64 MB max heap at 0.1 gives 6710886.4 bytes, which
		// rounds to 6554 KB. The minimum of 1 keeps the size valid even on a tiny heap.
		int kb = Math.max(1, Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024));
		memoryCache = new LruCache<String, Bitmap>(kb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each bitmap counts as its size in KB, at least 1, to match the unit of the
				// limit; e.g. a 100x100 ARGB_8888 bitmap is 40000 bytes, which counts as 39.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
		diskDir = params.diskCacheDir;
		// The result of mkdirs is ignored; addToDiskCache calls it again before each write.
		diskDir.mkdirs();
	}

	/** The cache kept by fm's retained fragment, made on the first call. */
	public static ImageCache getInstance(FragmentManager fm, ImageCacheParams params) {
		RetainFragment f = (RetainFragment) fm.findFragmentByTag(TAG);
		if (f == null) {
			f = new RetainFragment();
			// Added without a view, only to hold the cache; commitAllowingStateLoss allows this
			// even after the activity's state was saved.
			fm.beginTransaction().add(f, TAG).commitAllowingStateLoss();
		}
		// A different disk folder replaces the cache, dropping the bitmaps held in memory.
		if (f.cache == null || !f.cache.diskDir.equals(params.diskCacheDir)) {
			f.cache = new ImageCache(params);
		}
		return f.cache;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memoryCache.get(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}

	/** The file of key, or null when none is stored. */
	public File getDiskFile(String key) {
		File f = new File(diskDir, key);
		return f.isFile() ? f : null;
	}

	/** Writes data as the file of key, replacing it whole. */
	public void addToDiskCache(String key, byte[] data) throws IOException {
		diskDir.mkdirs();
		File tmp = new File(diskDir, key + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		// Because of the rename, a reader of the key sees either no file or the whole one. If the
		// rename fails, the temporary file is removed and the caller gets an IOException.
		if (!tmp.renameTo(new File(diskDir, key))) {
			tmp.delete();
			throw new IOException("cannot store " + key);
		}
	}

	/** The stored files whose name ends with suffix. */
	public File[] getDiskFilesEndingWith(String suffix) {
		List<File> out = new ArrayList<File>();
		// listFiles gives null when the folder is missing or unreadable; that case yields an empty
		// array.
		File[] all = diskDir.listFiles();
		if (all != null) {
			for (File f : all) {
				if (f.isFile() && f.getName().endsWith(suffix)) {
					out.add(f);
				}
			}
		}
		return out.toArray(new File[out.size()]);
	}

	/** Removes the file named fileName and its bitmap. */
	public void remove(String fileName) {
		memoryCache.remove(fileName);
		new File(diskDir, fileName).delete();
	}

	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this fragment, and with it cache, across activity re-creation.
			setRetainInstance(true);
		}
	}
}
