package com.welverix.mindicator.ui;

import android.content.Context;
import android.content.Intent;

import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

/**
 * Opens a link in the app's own WebUI.
 */
public class WebLauncher {

	public static void open(String url, Context context) {
		WebUIData data = new WebUIData();
		data.url = url;
		// Only the id travels in the intent. WebUI reads the data back through MuloUtil under
		// "webuidatakey".
		MuloUtil.putWebUIData(data.getId(), data);
		Intent intent = new Intent(context, WebUI.class);
		intent.putExtra("webuidatakey", data.getId());
		// NEW_TASK lets a context that is not an activity start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
