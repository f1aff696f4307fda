package com.welverix.mindicator.ui.train;

import android.os.Bundle;
import android.view.View;

import com.welverix.mindicator.ui.AdUtil;
import com.welrimex.app.train.TrainAdapter;

import java.util.Arrays;
import java.util.Vector;

/**
 * The stops of one local train with their times and platforms (extras selected_route, train_number
 * and the station it was picked at, which gets the focus).
 */
public class TrainRouteUI extends com.welverix.mindicator.ui.SearchableTrainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setAdUnitId(AdUtil.HOME);
		super.onCreate(savedInstanceState);
		String route = getIntent().getStringExtra("selected_route");
		int number = getIntent().getIntExtra("train_number", 0);
		String station = getIntent().getStringExtra("station");
		// The train is looked up by "#" plus its number, e.g. "#0" when the extra is missing.
		Vector<String> stops = new Vector<String>(Arrays.asList(TrainAdapter.traceTrain(route, "#" + number, this)));
		setListData(stops);
		setTitle("Train " + number);
		for (int i = 0; i < stops.size(); i++) {
			// Each stop must have at least three "#"-separated fields, with the station at index
			// 2; the loop does not stop early, so the last matching stop gets the focus.
			if (stops.get(i).split("#", -1)[2].equals(station)) {
				focused_index = i;
				setSelection(i);
			}
		}
	}

	/**
	 * Tapping a stop does nothing here.
	 */
	@Override
	public void onListItemClick2(View v, String stop, int index) {
	}
}
