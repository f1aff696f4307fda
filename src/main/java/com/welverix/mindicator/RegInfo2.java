package com.welverix.mindicator;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welrimex.io.URLUTF8Encoder;
import com.welrimex.io.WelverixNetworkAPI;

/**
 * The device's registration with the app's server: the screen size, and the push registration id.
 */
public class RegInfo2 {

	private static RegInfo2 instance;

	public String screenwidth;
	public String screenheight;

	private RegInfo2(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels at first use. The values are not updated later, for example on rotation.
		screenwidth = "" + metrics.widthPixels;
		screenheight = "" + metrics.heightPixels;
	}

	public static synchronized RegInfo2 getInstance(Context context) {
		if (instance == null) {
			// The static instance holds the application context, so no activity is kept alive by
			// it.
			instance = new RegInfo2(context.getApplicationContext());
		}
		return instance;
	}

	public void registerUserOnline(Activity activity) {
		send(WelverixNetworkAPI.getWelverixUrlString(TextDef.online_reg_url + "w=" + screenwidth + "&h="
				+ screenheight, activity));
	}

	/** Keeps the push token for getGcmRegId and sends it to the server. */
	public void onGMCRegistered(String token, Context context) {
		AppController.getCommerceManager(context).saveGcmRegId(token);
		// The token is percent-encoded so that it fits in a query.
		send(WelverixNetworkAPI.getWelverixUrlString(TextDef.online_reg_url + "gcm=" + URLUTF8Encoder.encode(token),
				context));
	}

	private static void send(final String url) {
		// Runs on its own thread, since network calls are not allowed on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WelverixNetworkAPI.loadFromNetwork(url);
				} catch (Exception e) {
					// A failure is only logged. Nothing retries it.
					Log.d("RegInfo2", "registration not sent", e);
				}
			}
		}).start();
	}
}
