/*
 * Sets a picture from a URL on an ImageView. It takes the picture from a shared memory cache when
 * present, or else downloads it on a three-thread pool. Each call first records the URL as the
 * view's latest request. When a download ends, the picture is cached and posted to the UI thread,
 * where it is set only if the view still wants that URL.
 */
package com.android.faw.utils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads pictures from the net off the UI thread and keeps them in memory.
 */
public class ImageLoader2 {

	/**
	 * Shared by all instances and only ever added to in this class, so a picture stays for the
	 * life of the process.
	 */
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * Daemon threads, so pending downloads do not keep the process alive.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ImageLoader2");
					t.setDaemon(true);
					return t;
				}
			});

	// the last url asked for each view, so a recycled row keeps its own picture
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader2(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView) {
		if (url == null || url.length() == 0 || imageView == null) {
			return;
		}
		// Recorded before the cache check, so a later request for this view wins over an older
		// download still running.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				// A failed download leaves the view as it was and caches nothing, so the next call
				// tries again.
				if (bmp == null) {
					return;
				}
				cache.put(url, bmp);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		InputStream is = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
