package com.welverix.mindicator.ui.ferry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welverix.mindicator.R;
import com.welrimex.util.MuloUtil;

import au.com.bytecode.opencsv.CSVReader;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The ferry routes, from the asset mumbai/ferry/ferry.csv: a row a route with FerryData's fields in
 * order.
 */
public class FerryUI extends Activity {

	static final String FERRY_ASSET = "mumbai/ferry/ferry.csv";

	/**
	 * Every row needs at least 11 columns. A shorter row throws, and the whole load fails.
	 */
	static List<FerryData> load(Activity activity) throws Exception {
		List<FerryData> routes = new ArrayList<FerryData>();
		CSVReader reader = new CSVReader(new InputStreamReader(MuloUtil.getResourceStream(activity, FERRY_ASSET), "UTF-8"));
		String[] r;
		while ((r = reader.readNext()) != null) {
			routes.add(new FerryData(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10]));
		}
		reader.close();
		return routes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Ferry");
		List<String> rows = new ArrayList<String>();
		try {
			for (FerryData f : load(this)) {
				rows.add(f.source + " - " + f.dest + "\nFrom " + f.source + ": " + f.sourcefirst + " to " + f.sourcelast
						+ "\nFrom " + f.dest + ": " + f.destfirst + " to " + f.destlast + "\nEvery " + f.frequency
						+ ", journey " + f.journeytime + "\nFare: " + f.fare + ", bike: " + f.carryingbike + "\n"
						+ f.serviceavailability);
			}
		} catch (Exception e) {
			// After a failed load, rows stays empty and an empty list is shown.
			e.printStackTrace();
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.single_row, R.id.row, rows));
		setContentView(list);
	}
}
