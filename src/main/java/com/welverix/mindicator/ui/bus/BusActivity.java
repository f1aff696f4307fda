package com.welverix.mindicator.ui.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.UIUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a bus by its number or between two stops; the results and the recent searches open the
 * route's stops.
 */
public class BusActivity extends Activity {

	/**
	 * Recent searches are kept under this key as a JSON array of "number#name#from#to" strings.
	 */
	static final String HISTORY_KEY = "bus_history";
	/**
	 * Beyond this many entries, the oldest are dropped.
	 */
	static final int MAX_HISTORY = 10;

	CommerceManager cm;
	final List<String> history = new ArrayList<String>();
	final List<BusRouteUI.BusRoute> results = new ArrayList<BusRouteUI.BusRoute>();
	String resultFrom, resultTo;
	BusSearchResultActivityAdapter historyAdapter;
	ArrayAdapter<String> resultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search);
		cm = AppController.getCommerceManager(this);
		try {
			// A missing key gives "[]", so history starts empty; a parse error keeps whatever
			// entries were read before it.
			JSONArray stored = new JSONArray(cm.getString(HISTORY_KEY, "[]"));
			for (int i = 0; i < stored.length(); i++) {
				history.add(stored.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		historyAdapter = new BusSearchResultActivityAdapter(this, history);
		((ListView) findViewById(R.id.bus_history)).setAdapter(historyAdapter);
		resultAdapter = new ArrayAdapter<String>(this, R.layout.single_row, R.id.row, new ArrayList<String>());
		ListView resultList = (ListView) findViewById(R.id.bus_results);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BusRouteUI.BusRoute route = results.get(position);
				// resultFrom and resultTo are null after a number search, so the route's first and
				// last stops stand in.
				String from = resultFrom != null ? resultFrom : route.stops.get(0);
				String to = resultTo != null ? resultTo : route.stops.get(route.stops.size() - 1);
				// Removing before adding at the front moves a repeated search to the top instead
				// of listing it twice.
				history.remove(route.number + "#" + route.name + "#" + from + "#" + to);
				history.add(0, route.number + "#" + route.name + "#" + from + "#" + to);
				while (history.size() > MAX_HISTORY) {
					history.remove(history.size() - 1);
				}
				saveHistory();
				historyAdapter.notifyDataSetChanged();
				historyAdapter.showBusDetails(route.number, from, to);
			}
		});
	}

	/** Buses whose number is the one typed, or starts with it. */
	public void onFindByNumber(View v) {
		String number = ((EditText) findViewById(R.id.bus_number_input)).getText().toString().trim();
		results.clear();
		for (BusRouteUI.BusRoute route : BusRouteUI.getRoutes(this).values()) {
			// Case-insensitive prefix: "3" matches "3", "33" and "302a". Empty input matches
			// nothing.
			if (route.number.toUpperCase().startsWith(number.toUpperCase()) && number.length() > 0) {
				results.add(route);
			}
		}
		// A number search has no searched stops, so a tap falls back to the route's ends.
		resultFrom = resultTo = null;
		showResults(results.isEmpty() ? "No bus numbered " + number : null);
	}

	/** Buses that stop at both stops. */
	public void onFindBetweenStops(View v) {
		String from = ((EditText) findViewById(R.id.bus_from_input)).getText().toString().trim();
		String to = ((EditText) findViewById(R.id.bus_to_input)).getText().toString().trim();
		results.clear();
		String unserved = null;
		for (String stop : new String[] { from, to }) {
			boolean served = false;
			for (BusRouteUI.BusRoute route : BusRouteUI.getRoutes(this).values()) {
				served |= indexOf(route, stop) >= 0;
			}
			// Only the first unserved stop is reported, and from is checked before to.
			if (!served && unserved == null) {
				unserved = "No bus serves " + stop;
			}
		}
		for (BusRouteUI.BusRoute route : BusRouteUI.getRoutes(this).values()) {
			int a = indexOf(route, from), b = indexOf(route, to);
			// Both stops must be on the route at different places, in either order; from equal to
			// to finds nothing.
			if (a >= 0 && b >= 0 && a != b) {
				results.add(route);
				// The asset's spelling is kept because the route screen marks stops by exact,
				// case-sensitive match.
				resultFrom = route.stops.get(a);
				resultTo = route.stops.get(b);
			}
		}
		// An unserved stop outranks the "No bus between" message.
		showResults(unserved != null ? unserved : results.isEmpty() ? "No bus between " + from + " and " + to : null);
	}

	private static int indexOf(BusRouteUI.BusRoute route, String stop) {
		for (int i = 0; i < route.stops.size(); i++) {
			// Case-insensitive, and the first occurrence wins if a stop repeats.
			if (route.stops.get(i).equalsIgnoreCase(stop)) {
				return i;
			}
		}
		return -1;
	}

	private void showResults(String message) {
		resultAdapter.clear();
		for (BusRouteUI.BusRoute route : results) {
			resultAdapter.add(route.number + " (" + route.name + ")");
		}
		if (message != null) {
			UIUtil.showToastRed(this, message);
		}
	}

	private void saveHistory() {
		cm.putString(HISTORY_KEY, new JSONArray(history).toString());
	}

	@Override
	protected void onPause() {
		// Also saved here so the list survives when the screen goes away without a tap.
		saveHistory();
		super.onPause();
	}
}
