package com.welverix.mindicator;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welverix.mindicator.ui.WebLauncher;

/**
 * Where a tap on a push notification lands: it cancels that notification (NOTIFICATION_ID), then
 * opens its url in WebUI, shows the alerts (isalert), or starts the app.
 */
public class HandleNotification extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
		String url = intent.getStringExtra("url");
		if (url != null && url.length() > 0) {
			WebLauncher.open(url, this);
		} else {
			// isalert may be null and is passed on as it is.
			startActivity(new Intent(this, SplashUI.class).putExtra("isalert", intent.getStringExtra("isalert")));
		}
		// Finishes at once, so this activity leaves no screen of its own.
		finish();
	}
}
