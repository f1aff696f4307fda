package com.welverix.mindicator.ui.msrtc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.welverix.mindicator.ui.DoubleRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an MSRTC stop (extra "hint"), searchable and narrowed by district and taluka; it returns
 * stopName, taluka and district as in the database (English).
 */
public class MsrtcSourceSearchUI extends DoubleRowSearchableActivityMSRTC {

	static final String ALL_DISTRICTS = "All districts";
	static final String ALL_TALUKAS = "All talukas";

	Spinner districts, talukas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFilterType(FILTER_MSRTC);
		showDistricTalukaFilter();
		try {
			MainActivity.setDoubleRow(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied even if setDoubleRow failed, in which case the shared list is taken as it stands.
		original_list.addAll(MainActivity.static_original_list);
		init();
		String hint = getIntent().getStringExtra("hint");
		setTitle(hint);
		setSearchBarHint(hint);
		districts = new Spinner(this);
		talukas = new Spinner(this);
		showDistricTalukaFilter_lv.addView(districts);
		showDistricTalukaFilter_lv.addView(talukas);
		// The first choice, "All …", means no filter.
		districts.setAdapter(choices(ALL_DISTRICTS, null));
		districts.setOnItemSelectedListener(new Selected() {
			void selected(String district) {
				// "All" maps to the empty filter. A new district rebuilds the taluka choices for
				// that district.
				filterByDistrict(district.equals(ALL_DISTRICTS) ? "" : district);
				talukas.setAdapter(choices(ALL_TALUKAS, district.equals(ALL_DISTRICTS) ? null : district));
			}
		});
		talukas.setOnItemSelectedListener(new Selected() {
			void selected(String taluka) {
				filterByTaluka(taluka.equals(ALL_TALUKAS) ? "" : taluka);
			}
		});
	}

	/** The districts, or the district's talukas, from the stops' English reference rows. */
	ArrayAdapter<String> choices(String all, String district) {
		List<String> names = new ArrayList<String>();
		names.add(all);
		for (DoubleRow row : original_list) {
			// reference_row is "stop,taluka,district". A comma inside a name would shift the
			// fields.
			String[] ref = row.reference_row.split(",");
			// With no district, districts are listed; otherwise only that district's talukas.
			// Names appear in first-seen order, without repeats.
			String name = district == null ? ref[2] : ref[2].equals(district) ? ref[1] : null;
			if (name != null && !names.contains(name)) {
				names.add(name);
			}
		}
		return new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names);
	}

	abstract static class Selected implements AdapterView.OnItemSelectedListener {
		abstract void selected(String name);

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			selected(parent.getItemAtPosition(position).toString());
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	@Override
	public void onListItemClick3(ListView l, View v, int position, long id, DoubleRow row) {
		String[] ref = row.reference_row.split(",");
		// Returns the English reference values, whatever language the row shows.
		setResult(RESULT_OK, new Intent().putExtra("stopName", ref[0]).putExtra("taluka", ref[1])
				.putExtra("district", ref[2]));
		finish();
	}
}
