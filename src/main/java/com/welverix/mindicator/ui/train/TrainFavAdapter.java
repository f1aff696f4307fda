package com.welverix.mindicator.ui.train;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.History;
import com.welverix.mindicator.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The city's recent trains, newest first; a tap opens that train's stops when openOnClick is set.
 */
public class TrainFavAdapter extends ArrayAdapter<String> {

	/**
	 * Capacity of the stored list; the History keeps at most this many entries, newest first, and
	 * drops the oldest beyond it.
	 */
	static final int MAX_RECENT_TRAINS = 10;

	private final boolean openOnClick;
	/**
	 * Kept in step with the adapter rows, so a row's position also indexes its JSON entry when
	 * tapped.
	 */
	private JSONArray entries = new JSONArray();

	public TrainFavAdapter(Context context, boolean openOnClick, ArrayList<String> rows) {
		super(context, R.layout.single_row, R.id.row, rows);
		this.openOnClick = openOnClick;
		// The rows given are replaced at once by the stored titles.
		refreshFragment();
	}

	/**
	 * One history per city, so switching city shows a different list.
	 */
	static History history(Context context) {
		return new History(context, CommerceManager.trainFavKey(ConfigurationManager.getCityCode(context)),
				MAX_RECENT_TRAINS);
	}

	/** Reloads the recent trains. */
	public void refreshFragment() {
		// Replaced before the rows are rebuilt, so row i and entries[i] always refer to the same
		// train.
		entries = history(getContext()).getHistoryJsonArray();
		clear();
		for (int i = 0; i < entries.length(); i++) {
			// An entry without a title shows as an empty row.
			add(entries.optJSONObject(i).optString("title"));
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Set on every call because convertView is reused for other positions; the click must read
		// the position this row now shows.
		row.setOnClickListener(!openOnClick ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Missing fields come through as "" or 0.
				JSONObject entry = entries.optJSONObject(position);
				Intent intent = new Intent(getContext(), TrainRouteUI.class);
				intent.putExtra("selected_route", entry.optString("route"));
				// Passed as an int; TrainRouteUI reads it with 0 as the default.
				intent.putExtra("train_number", entry.optInt("train"));
				intent.putExtra("station", entry.optString("station"));
				getContext().startActivity(intent);
			}
		});
		return row;
	}
}
