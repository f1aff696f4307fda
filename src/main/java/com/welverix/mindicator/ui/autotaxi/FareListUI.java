package com.welverix.mindicator.ui.autotaxi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.TextDef;
import com.welverix.mindicator.ui.ListAdUI;
import com.welverix.mindicator.ui.train.TicketFareDetailsUI;
import com.welrimex.app.AutoTaxiFare;
import com.welrimex.app.UIController;

/**
 * The city's auto or taxi fare chart (extra selected_transport AUTO or TAXI), by distance; a row
 * opens its day and midnight fares.
 */
public class FareListUI extends ListAdUI {

	/**
	 * Printed as doubles, so the 2 km row reads "2.0 km: Rs. …".
	 */
	static final double[] DISTANCES_KM = { 1.5, 2, 3, 4, 5, 6, 8, 10, 12, 15, 20 };

	String transport;
	String city;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, because the equals calls below dereference it.
		transport = getIntent().getStringExtra(UIController.selected_transport);
		city = ConfigurationManager.getCityLabel(this).toString();
		String[] rows = new String[DISTANCES_KM.length];
		for (int i = 0; i < rows.length; i++) {
			// The rows are built in the order of DISTANCES_KM with no header, so a tapped position
			// indexes that array directly.
			rows[i] = DISTANCES_KM[i] + " km: Rs. " + AutoTaxiFare.getFare(city, transport, DISTANCES_KM[i]);
		}
		list.setAdapter(new SingleRowArrayAdapter(this, rows, Color.WHITE));
		setTitle(city + (transport.equals("TAXI") ? TextDef.taxi_fare : TextDef.auto_fare));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// super keeps the interstitial on every tap.
		super.onItemClick(parent, view, position, id);
		double km = DISTANCES_KM[position];
		boolean taxi = transport.equals("TAXI");
		// The labels are trimmed before the colon is added.
		String text = city + (taxi ? TextDef.taxi_fare : TextDef.auto_fare) + " for " + km + " km\n\n"
				+ (taxi ? TextDef.taxi_day_fare : TextDef.auto_day_fare).trim() + ": Rs. "
				+ AutoTaxiFare.getFare(city, transport, km) + "\n"
				+ (taxi ? TextDef.taxi_night_fare : TextDef.auto_night_fare).trim() + ": Rs. "
				+ AutoTaxiFare.getNightFare(city, transport, km);
		// The text travels under the key TextDef.taxi_fare for both auto and taxi.
		startActivity(new Intent(this, TicketFareDetailsUI.class).putExtra(TextDef.taxi_fare, text));
	}
}
