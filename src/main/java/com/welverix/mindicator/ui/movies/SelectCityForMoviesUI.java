/*
 * Shows a list of city names and, when one is tapped, opens a web page for that city in WebUI.
 * onCreate fills the list and the brand and city header labels. onItemClick builds the query URL,
 * stores a WebUIData in a shared registry, and passes only its id to WebUI.
 */
package com.welverix.mindicator.ui.movies;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.zzz;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.ListAdUI;
import com.welverix.mindicator.ui.WebUI;
import com.welrimex.app.AutoTaxiFare;
import com.welrimex.io.WelverixNetworkAPI;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SelectCityForMoviesUI extends ListAdUI {

	TextView brandTV, cityTV, bus_timing_TV;
	public LinearLayout brandLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		zzz.ra(this);

		String[] city = AutoTaxiFare.getCityList();

		brandLL = (LinearLayout) findViewById(R.id.brandLL);
		brandTV = (TextView)findViewById(R.id.brand_name);
		cityTV = (TextView)findViewById(R.id.city);

		brandTV.setText(ConfigurationManager.brand);
		cityTV.setText(ConfigurationManager.selectedCity);

		setListData(city);

		setTitle("Select City");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		super.onItemClick(parent, view, pos, id);
		String city = parent.getItemAtPosition(pos).toString();

		try {
			// The city gets a state suffix and is UTF-8 encoded, so "Navi Mumbai" becomes
			// "Navi+Mumbai%2CMAHARASHTRA".
			String url = WelverixNetworkAPI.getWelverixUrlString("http://movies.example/movies2?&near="+URLEncoder.encode(city+",MAHARASHTRA","UTF-8"), SelectCityForMoviesUI.this
					);

			Intent intent = new Intent(SelectCityForMoviesUI.this,
					WebUI.class);
			WebUIData webUIData = new WebUIData();
			MuloUtil.putWebUIData(webUIData.getId(), webUIData);
			webUIData.url = url;

			// Only the id goes into the intent, so WebUI must look the data up under this same
			// "webuidatakey" extra.
			intent.putExtra("webuidatakey", webUIData.getId());
			startActivity(intent);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}


}
