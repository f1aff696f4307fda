package com.welverix.mindicator.ui.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.bus.track.MapsActivity;
import com.welrimex.util.MuloUtil;

import au.com.bytecode.opencsv.CSVReader;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bus route's stops in order (extras bus_number, and bus_number_mark1 and bus_number_mark2, the
 * stops searched from and to, which are marked). A stop opens the live map of the bus coming to it.
 * The routes are the asset mumbai/bus/routes.csv: rows "number,name,stop,lat,lon" in stop order.
 */
public class BusRouteUI extends Activity {

	static final String ROUTES_ASSET = "mumbai/bus/routes.csv";

	/** One bus route: its number, name, and stops with their positions. */
	public static class BusRoute {
		public String number;
		public String name;
		public List<String> stops = new ArrayList<String>();
		public List<double[]> positions = new ArrayList<double[]>();
	}

	/**
	 * Parsed once per process and shared by every caller.
	 */
	private static Map<String, BusRoute> routes;

	/** The routes by number, in the asset's order. */
	public static synchronized Map<String, BusRoute> getRoutes(Context context) {
		// Assigned only after the whole asset parses. On failure it stays null and the next call
		// tries again.
		if (routes == null) {
			Map<String, BusRoute> loaded = new LinkedHashMap<String, BusRoute>();
			try {
				CSVReader reader = new CSVReader(new InputStreamReader(
						MuloUtil.getResourceStream(context, ROUTES_ASSET), "UTF-8"));
				String[] row;
				while ((row = reader.readNext()) != null) {
					// Rows with the same number add to one route, in row order. The name comes
					// from that number's first row.
					BusRoute route = loaded.get(row[0]);
					if (route == null) {
						route = new BusRoute();
						route.number = row[0];
						route.name = row[1];
						loaded.put(route.number, route);
					}
					route.stops.add(row[2]);
					// Kept parallel to stops: index i of both is the same stop.
					route.positions.add(new double[] { Double.parseDouble(row[3]), Double.parseDouble(row[4]) });
				}
				reader.close();
			} catch (Exception e) {
				throw new IllegalStateException("bad bus routes", e);
			}
			routes = loaded;
		}
		return routes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_route);
		final BusRoute route = getRoutes(this).get(getIntent().getStringExtra("bus_number"));
		String from = getIntent().getStringExtra("bus_number_mark1");
		String to = getIntent().getStringExtra("bus_number_mark2");
		((TextView) findViewById(R.id.bus_route_title)).setText(route.number + " (" + route.name + ")");
		List<String> rows = new ArrayList<String>();
		for (String stop : route.stops) {
			// Exact match. A stop equal to both from and to shows as "(from)".
			rows.add(stop.equals(from) ? stop + "  (from)" : stop.equals(to) ? stop + "  (to)" : stop);
		}
		ListView list = (ListView) findViewById(R.id.bus_stops);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.single_row, R.id.row, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The bus is placed at the route's first stop. The tapped row's position
					// indexes positions because rows follow stops one to one.
					double[] bus = route.positions.get(0);
					double[] stop = route.positions.get(position);
					// "to" is the route's last stop, and "di" carries the route number.
					JSONObject jobj = new JSONObject().put("to", route.stops.get(route.stops.size() - 1))
							.put("bus_lat", bus[0]).put("bus_lon", bus[1]).put("stop_lat", stop[0])
							.put("stop_lon", stop[1]).put("di", route.number);
					Intent intent = new Intent(BusRouteUI.this, MapsActivity.class);
					intent.putExtra("jobj", jobj.toString());
					intent.putExtra("busroute", route.number);
					intent.putExtra("busstopuserstanding", route.stops.get(position));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
