/*
 * Runs on the IntentService worker thread. It reads the e, gcm and pid extras, URL-encodes them
 * into a remove-user GET request to the backend, and sends it, printing the stack trace of any
 * failure.
 */
package com.welverix.findmebuddy;

import android.app.IntentService;
import android.content.Intent;

import com.welrimex.io.ConnectionUtil;
import com.welrimex.io.URLUTF8Encoder;

public class RemoveUserIntentService extends IntentService {

	public RemoveUserIntentService() {
		super("RemoveUserIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String e = intent.getStringExtra("e");
			String gcm = intent.getStringExtra("gcm");
			String p = intent.getStringExtra("pid");
			
			String url = "https://backend.example/shareauto/senduserdata?isremoveuser=true&e="
					+ URLUTF8Encoder.encode(e) + "&gcm="
					+ URLUTF8Encoder.encode(gcm) + "&p="
					+ URLUTF8Encoder.encode(p);
			// The response is discarded, and nothing is reported back to the caller.
			ConnectionUtil.getHttpGetRequestResultInString(url, null,null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
