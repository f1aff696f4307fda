package com.welverix.mindicator.ui.alert;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.fcm.FirebaseRemoteConfigGlobal;
import com.welverix.mindicator.mIndicator;
import com.welverix.mindicator.R;
import com.welrimex.io.WelverixNetworkAPI;


/**
 * One type's alerts (extras urlParameter "type=<t>", alerttype, the cache key, and scrollToTitle):
 * the cached feed first, then the server's, scrolled to the title.
 */
public class News extends Activity {

	ListView list;
	TextView loadingBar;
	CommerceManager cm;
	String cacheKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_main);
		list = (ListView) findViewById(R.id.alertListView);
		loadingBar = (TextView) findViewById(R.id.loading_bar);
		cm = AppController.getCommerceManager(this);
		cacheKey = getIntent().getStringExtra("alerttype");
		// The feed cached under the alerttype key shows before the network answers.
		show(cm.getString(cacheKey, ""));
		final String url = WelverixNetworkAPI.getWelverixUrlString(
				ConfigurationManager.getAlertURL() + getIntent().getStringExtra("urlParameter"), this);
		loadingBar.setText("Loading news..");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Any failure becomes null and shows the reload text. Rows already shown stay.
					return WelverixNetworkAPI.loadFromNetwork(url);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String body) {
				if (body == null) {
					loadingBar.setText("Reload Check Internet");
				} else if (show(body)) {
					cm.putString(cacheKey, body);
				}
			}
		}.execute();
	}

	/** Shows the feed, parsed as the alerts tab parses it; false when it is no feed. */
	boolean show(String body) {
		// The AlertFragment is only used to parse and is never attached.
		AlertInfo info = new AlertFragment().parseJsonAndCreateAlertsAdapter(body);
		if (info == null) {
			return false;
		}
		int scrollTo = 0;
		// The last matching title wins. With no match or no scrollToTitle extra, the list stays at
		// the top.
		for (int i = 0; i < info.alertTextArrayList.size(); i++) {
			if (info.alertTextArrayList.get(i).title.equals(getIntent().getStringExtra("scrollToTitle"))) {
				scrollTo = i;
			}
		}
		list.setAdapter(new AlertAdapter(this, info.alertTextArrayList,
				FirebaseRemoteConfigGlobal.getString("rail_alert_show_native_ads")));
		list.setSelection(scrollTo);
		loadingBar.setVisibility(View.GONE);
		return true;
	}

	public void onShareAlertNewsClicked(View v) {
		mIndicator.onShareAlertNewsClickedStatic(v);
	}

	public void onClickReload(View v) {
		// Recreating runs onCreate again: the cached feed first, then a new fetch.
		recreate();
	}
}
