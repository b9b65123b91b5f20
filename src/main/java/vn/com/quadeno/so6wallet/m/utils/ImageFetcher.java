/*
 * Loads bitmaps into image views by key, trying the memory cache of an ImageCache first, then its
 * disk file, then a download that is saved to disk. addImageCache must be called first; without it
 * loadImage does nothing. Misses run on a pool of two threads; setPauseWork can hold them and
 * setExitTasksEarly can drop them. The result is set on the main thread only if the view's tag
 * still holds the key, so a reused view does not show another key's image. getFileFromDiskCache
 * and deleteFileFromDiskCache let callers find and drop stored versions of a logo by its id.
 */
package vn.com.quadeno.so6wallet.m.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads logos into ImageViews: from the memory cache, else from the disk file of the key, else
 * downloaded from the URL and stored under the key. Work runs off the main thread; the bitmap is
 * set on the main thread if the view still waits for that key.
 */
public class ImageFetcher {
	private static final String TAG = "ImageFetcher";

	private final int imageSize;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Two threads bound how many loads run at once; closeCache stops them for good, and the pool
	 * takes no new work after that.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Object pauseLock = new Object();
	private ImageCache imageCache;
	/**
	 * volatile because it is written by the caller and read on both the pool and main threads.
	 */
	private volatile boolean exitTasksEarly;
	/**
	 * Read and written only while holding pauseLock.
	 */
	private boolean pauseWork;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = imageSize;
	}

	public void addImageCache(FragmentManager fm, ImageCache.ImageCacheParams params) {
		imageCache = ImageCache.getInstance(fm, params);
	}

	/** The cached files of id: names "<unixtime>_<id>" with a numeric time. */
	public File[] getFileFromDiskCache(String id) {
		if (imageCache == null || id == null) {
			return null;
		}
		List<File> out = new ArrayList<File>();
		for (File f : imageCache.getDiskFilesEndingWith("_" + id)) {
			// The name without the "_" + id suffix; e.g. "1500_7" for id "7" leaves "1500", which
			// passes, while "a_1500_7" leaves "a_1500" and is skipped.
			String time = f.getName().substring(0, f.getName().length() - id.length() - 1);
			if (time.matches("[0-9]+")) {
				out.add(f);
			}
		}
		return out.toArray(new File[out.size()]);
	}

	public void deleteFileFromDiskCache(String fileName) {
		if (imageCache != null) {
			imageCache.remove(fileName);
		}
	}

	public void loadImage(final String url, final ImageView imageView, final String key) {
		if (imageCache == null || key == null) {
			return;
		}
		// The tag records the key this view now waits for; a later call with another key replaces
		// it, so the earlier load's result is not shown.
		imageView.setTag(key);
		Bitmap cached = imageCache.getBitmapFromMemCache(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Cleared so a reused view shows nothing while its image loads.
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				// Checked after waiting, because setExitTasksEarly(true) also wakes paused loads.
				if (exitTasksEarly) {
					return;
				}
				final Bitmap bitmap = fetch(url, key);
				if (bitmap == null) {
					return;
				}
				// Cached even if the view has moved on, so a later request for the key is served
				// from memory.
				imageCache.addBitmapToMemCache(key, bitmap);
				main.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, the only place the view is touched.
						if (!exitTasksEarly && key.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url, String key) {
		try {
			File file = imageCache.getDiskFile(key);
			byte[] data;
			// A stored file is used without looking at the URL, so a changed logo needs a new key.
			if (file != null) {
				data = read(new FileInputStream(file));
			} else {
				if (url == null || url.length() == 0) {
					return null;
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					data = read(conn.getInputStream());
				} finally {
					conn.disconnect();
				}
				// Written before decoding, so the next load of this key reads the file instead of
				// the network.
				imageCache.addToDiskCache(key, data);
			}
			return decode(data);
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + url + ": " + e.getMessage());
			return null;
		}
	}

	/** Decodes data scaled down (by powers of 2) to about imageSize. */
	private Bitmap decode(byte[] data) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the dimensions.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		int sample = 1;
		// Doubles the sample while both sides would stay at least imageSize; e.g. 400x300 with
		// imageSize 100: 200x150 passes, giving 2, then 100x75 fails on 75, so the sample stays 2.
		// An imageSize of 0 or less keeps full size.
		while (imageSize > 0 && o.outWidth / (sample * 2) >= imageSize && o.outHeight / (sample * 2) >= imageSize) {
			sample *= 2;
		}
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}

	private static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closes the stream in every case, including the file and connection streams opened in
			// fetch.
			in.close();
		}
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (pauseWork && !exitTasksEarly) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					// An interrupt, such as from the shutdownNow in closeCache, ends the wait, and
					// the task goes on to its exitTasksEarly check.
					return;
				}
			}
		}
	}

	/** While true, loads that have not started yet end without setting their image. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Unpausing wakes waiting loads so they can see the flag and end.
		setPauseWork(false);
	}

	/** While true, loads wait before they start. */
	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

	/** Files are written whole when a logo arrives, so there is nothing pending to write. */
	public void flushCache() {
	}

	/** Ends the loading threads; loads already queued are dropped. */
	public void closeCache() {
		executor.shutdownNow();
	}
}
