package com.welverix.mindicator.ui.msrtc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welverix.mindicator.R;
import com.welrimex.app.msrtc.MsrtcAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MSRTC bus depots and their phone numbers; a tap dials the depot.
 */
public class MsrtcBusDepotNumber extends Activity {

	/**
	 * A digit, then at least five digits, spaces or hyphens up to the end.
	 */
	static final Pattern PHONE = Pattern.compile("[0-9][0-9 -]{5,}$");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] depots = MsrtcAdapter.getInstance(this).bus_depot_name_phone;
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.single_row, R.id.row, depots));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The match starts at the first digit from which only digits, spaces and hyphens
				// run to the end. "Depot 022 2534-1234" dials "02225341234".
				Matcher phone = PHONE.matcher(depots[position].trim());
				// A line with no number does nothing on tap.
				if (phone.find()) {
					// ACTION_DIAL only opens the dialer with the number, so no call permission is
					// needed.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.group().replaceAll("[ -]", ""))));
				}
			}
		});
		setContentView(list);
	}
}
