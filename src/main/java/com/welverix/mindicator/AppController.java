/*
 * Creates CommerceManager instances from an Activity or any Context, and each call builds a new
 * manager on the application context.
 */
package com.welverix.mindicator;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class AppController {

	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	public static CommerceManager getCommerceManager(Activity activity) {
		return new CommerceManager(activity.getApplicationContext());
	}

	/**
	 * Passing the application context means the manager never receives the caller's Activity
	 * itself.
	 */
	public static CommerceManager getCommerceManager(Context context) {
		return new CommerceManager(context.getApplicationContext());
	}

}
