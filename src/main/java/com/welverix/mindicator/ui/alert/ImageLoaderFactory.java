package com.welverix.mindicator.ui.alert;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.welverix.findmebuddy.LruBitmapCache;

/**
 * The app's one volley ImageLoader, with its request queue and memory cache.
 */
public class ImageLoaderFactory {

	private static ImageLoader imageLoader;

	/**
	 * synchronized so two threads cannot build two queues. The application context keeps the queue
	 * from holding on to the first caller's screen.
	 */
	public static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new LruBitmapCache());
		}
		return imageLoader;
	}
}
