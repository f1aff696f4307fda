package com.welverix.mindicator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;

/**
 * A titled list with the brand bar and an ad slot; subclasses give the rows and handle the taps.
 */
public class ListAdUI extends Activity implements AdapterView.OnItemClickListener {

	protected ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_ad_ui);
		((TextView) findViewById(R.id.brand_name)).setText(ConfigurationManager.brand);
		((TextView) findViewById(R.id.city)).setText(ConfigurationManager.selectedCity);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		// Every subclass gets the HOME banner unit.
		AdUtil.prepareAdView(this, findViewById(R.id.adView), AdUtil.HOME, null);
	}

	/**
	 * Replaces any earlier adapter. The rows show in the given order.
	 */
	public void setListData(String[] rows) {
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	/**
	 * This overloads Activity.setTitle(CharSequence). A String argument lands in select_textview,
	 * not in the window title.
	 */
	public void setTitle(String title) {
		((TextView) findViewById(R.id.select_textview)).setText(title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every tap asks for an interstitial. Subclasses that override this call super to keep
		// that behaviour.
		AdUI.showInterestialAd();
	}
}
