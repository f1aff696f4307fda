package com.welverix.mindicator.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts in the app's colours, and links handed to other apps. Toasts may be raised from any
 * thread: they are shown on the main thread.
 */
public class UIUtil {

	public static void showToast(Context context, String text) {
		show(context, text, Color.rgb(0x15, 0x65, 0xC0), Color.WHITE);
	}

	public static void showToastRed(Context context, String text) {
		show(context, text, Color.rgb(0xC6, 0x28, 0x28), Color.WHITE);
	}

	public static void showToastPlain(Context context, String text) {
		show(context, text, Color.DKGRAY, Color.WHITE);
	}

	public static void showToastLightGray(Context context, String text) {
		show(context, text, Color.LTGRAY, Color.BLACK);
	}

	private static void show(final Context context, final String text, final int background, final int foreground) {
		// Posting to the main looper lets any thread call these. Even on the main thread, the
		// toast shows after the current work.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				TextView view = new TextView(context);
				view.setText(text);
				view.setTextColor(foreground);
				view.setBackgroundColor(background);
				// Padding is in pixels, not dp.
				view.setPadding(24, 16, 24, 16);
				Toast toast = new Toast(context.getApplicationContext());
				toast.setView(view);
				toast.setDuration(Toast.LENGTH_SHORT);
				// Sits 120 pixels above the bottom edge.
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 120);
				toast.show();
			}
		});
	}

	/**
	 * Opens a market:// or http(s) link in the app that handles it, in the given package when one is
	 * named; a market link with no store app opens the store's web page.
	 */
	public static void handleUrl(Context context, String packageName, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a context that is not an activity start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With no package, any app that handles the link may take it.
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (url.startsWith("market://")) {
				handleUrl(context, null, url.replace("market://", "https://play.google.com/store/apps/"));
			} else {
				// Any other link that no app opens only shows a red toast.
				showToastRed(context, "No app can open " + url);
			}
		}
	}
}
