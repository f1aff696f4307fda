package com.welverix.mindicator.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.DoubleRowSearchableActivity;
import com.welverix.mindicator.ui.UIUtil;
import com.welrimex.app.train.EntryListCurrentIndex;
import com.welrimex.app.train.MonoMetroTicketFare;
import com.welrimex.app.train.RouteClientData;
import com.welrimex.app.train.TrainAdapter;

import org.json.JSONObject;

import java.util.Vector;

/**
 * One line's timetable (extra selected_route): its two directions; a direction's stations; the trains
 * that leave a station that way, the next one by the clock first. A train opens its stops and goes
 * into the recent trains. The mono and metro also show a station's fares.
 */
public class SelectDirectionUI extends DoubleRowSearchableActivity {

	String route;
	int direction;
	String station;
	RouteClientData data;
	EntryListCurrentIndex trains;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		route = getIntent().getStringExtra("selected_route");
		// -1 means no direction chosen yet. The extras direction and station select which of the
		// three stages this screen shows.
		direction = getIntent().getIntExtra("direction", -1);
		station = getIntent().getStringExtra("station");
		// With no route, data stays null, so a tap does nothing.
		if (route == null) {
			init();
			setTitle("No timetable for this line");
			return;
		}
		data = TrainAdapter.getRouteClientData(route, this);
		String[] stations = data.getRoute();
		if (direction < 0) {
			// The DOWN row must come first, because a tap maps index 0 to DOWN.
			addRow("Towards " + data.getDownEndStations(), "From " + data.getUpEndStations());
			addRow("Towards " + data.getUpEndStations(), "From " + data.getDownEndStations());
			init();
			setTitle("Select direction");
		} else if (station == null) {
			for (int i = 0; i < stations.length; i++) {
				// DOWN lists stations in getRoute order and UP in reverse: A, B, C becomes C, B,
				// A.
				addRow(stations[direction == TrainAdapter.DOWN ? i : stations.length - 1 - i], null);
			}
			init();
			setTitle("Select station");
		} else {
			trains = TrainAdapter.getTrainsFrom(this, route, station, direction);
			for (int i = 0; i < trains.entrylist.length; i++) {
				// entrylist, pfnumberVector and trainnumberVector share indexes.
				addRow(trains.entrylist[i], "Platform " + trains.pfnumberVector.get(i));
			}
			init();
			setTitle(station);
			if (trains.entrylist.length == 0) {
				setTitleInfo("No trains from " + station + " this way");
				UIUtil.showToastRed(this, "No trains from " + station + " this way");
			} else {
				// Focuses the next train by the clock.
				focused_index = trains.currentIndex;
				setSelection(trains.currentIndex);
			}
			// Fares are offered only for these two route codes.
			if (route.equals("MONO1") || route.equals("MM1WD")) {
				setButton2Icon(View.VISIBLE, R.drawable.fares_button);
			}
		}
	}

	private void addRow(String row1, String row2) {
		DoubleRow row = new DoubleRow();
		row.row1 = row1;
		row.row2 = row2;
		original_list.add(row);
	}

	@Override
	public void onListItemClick2(ListView l, View v, int position, long id) {
	}

	@Override
	public void onListItemClick3(ListView l, View v, int position, long id, DoubleRow row) {
		// The index in the full list, not the filtered position, because a search narrows what is
		// shown.
		int index = original_list.indexOf(row);
		if (data == null) {
			return;
		}
		if (direction < 0) {
			// Copying the intent carries selected_route and earlier choices into the next stage.
			startActivity(new Intent(getIntent()).setClass(this, SelectDirectionUI.class).putExtra("direction",
					index == 0 ? TrainAdapter.DOWN : TrainAdapter.UP));
		} else if (station == null) {
			startActivity(new Intent(getIntent()).setClass(this, SelectDirectionUI.class).putExtra("station", row.row1));
		} else {
			int number = trains.trainnumberVector.get(index);
			try {
				TrainFavAdapter.history(this).putHistory(new JSONObject().put("title", row.row1 + " from " + station)
						.put("route", route).put("train", number).put("station", station));
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, TrainRouteUI.class);
			intent.putExtra("selected_route", route);
			intent.putExtra("train_number", number);
			intent.putExtra("station", station);
			startActivity(intent);
		}
	}

	/** The station's fares to the other stations. */
	public void button2Action(View v) {
		StringBuilder text = new StringBuilder("Fares from " + station + "\n\n");
		Vector<MonoMetroTicketFare> fares = MonoMetroTicketFare.getTicket(this, station, route, null, null);
		for (MonoMetroTicketFare fare : fares) {
			text.append(fare.station).append(": ").append(fare.pricetoken);
			if (fare.pricesmartcard != null) {
				text.append(" (smart card ").append(fare.pricesmartcard).append(")");
			}
			text.append('\n');
		}
		// The extra's name includes its leading space; a reader must use the same string.
		startActivity(new Intent(this, TicketFareDetailsUI.class).putExtra(" TAXI FARE", text.toString()));
	}
}
