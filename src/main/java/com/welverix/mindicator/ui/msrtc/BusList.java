package com.welverix.mindicator.ui.msrtc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welverix.mindicator.R;
import com.welrimex.app.msrtc.MsrtcAdapter;
import com.welrimex.app.msrtc.MsrtcRoute;
import com.welrimex.app.msrtc.MsrtcStopDetailed;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The buses that a search found (brvector): service number, start time, type and route. A bus shows
 * its stops with the time and whether one can board or alight there.
 */
public class BusList extends Activity {

	/**
	 * Must be set before this screen starts. Rows follow its order.
	 */
	public static Vector<MsrtcRoute> brvector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("stop_name"));
		// The language is read once; a later change does not redraw this screen.
		final boolean marathi = MainActivity.LANG_MARATHI.equalsIgnoreCase(MainActivity.language);
		List<String> rows = new ArrayList<String>();
		for (MsrtcRoute route : brvector) {
			rows.add(route.busServiceNumber + "  " + route.startingTime_string + "\n" + route.busType + "\n" + route.src_dest);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.single_row, R.id.row, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps to brvector's index because rows were built in the same order, so
				// brvector must not change while shown.
				MsrtcRoute route = brvector.get(position);
				StringBuilder stops = new StringBuilder();
				for (MsrtcStopDetailed stop : MsrtcAdapter.getInstance(BusList.this).getRouteInDetail(route)) {
					// Marathi stop names when that language is set. The time is left out when
					// boardingTime is null.
					stops.append(marathi ? stop.msrtcstop.stopName_mr : stop.msrtcstop.stopName)
							.append(stop.boardingTime != null ? "  " + stop.boardingTime : "")
							.append("\n  board: ").append(stop.boardingStatus)
							.append(", alight: ").append(stop.alightingStatus).append('\n');
				}
				new AlertDialog.Builder(BusList.this).setTitle(route.busServiceNumber + " " + route.src_dest)
						.setMessage(stops.toString()).setPositiveButton(android.R.string.ok, null).show();
			}
		});
		setContentView(list);
	}
}
