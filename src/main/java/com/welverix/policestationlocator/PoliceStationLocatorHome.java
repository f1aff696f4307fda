package com.welverix.policestationlocator;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.welverix.mindicator.R;
import com.welverix.policestationlocator.adapter.ExpandableListViewAdapter;
import com.welverix.policestationlocator.beans.PoliceStationContactContainer;
import com.welverix.policestationlocator.beans.PoliceStationContainer;
import com.welrimex.util.MuloUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mumbai's police stations, searchable by name; a station opens its contacts. The stations are the
 * asset mumbai/police/police_stations.json: [{name, details, contacts: [{name, type, link}]}].
 */
public class PoliceStationLocatorHome extends Activity {

    static final String STATIONS_ASSET = "mumbai/police/police_stations.json";

    /**
     * A field so the search box listener can reach it.
     */
    ExpandableListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.police_station_locator);
        ArrayList<PoliceStationContainer> stations = new ArrayList<PoliceStationContainer>();
        HashMap<String, ArrayList<PoliceStationContactContainer>> contacts = new HashMap<String, ArrayList<PoliceStationContactContainer>>();
        try {
            // The whole asset is read and decoded as UTF-8, so names in any script stay intact.
            JSONArray json = new JSONArray(new String(MuloUtil.readFully(MuloUtil.getResourceStream(this, STATIONS_ASSET)), "UTF-8"));
            for (int i = 0; i < json.length(); i++) {
                JSONObject station = json.getJSONObject(i);
                // Name and details are required: a missing one throws and ends the parse, and the
                // stations read so far are still shown.
                stations.add(new PoliceStationContainer(station.getString("name"), station.getString("details")));
                ArrayList<PoliceStationContactContainer> list = new ArrayList<PoliceStationContactContainer>();
                JSONArray c = station.getJSONArray("contacts");
                for (int j = 0; j < c.length(); j++) {
                    JSONObject contact = c.getJSONObject(j);
                    list.add(new PoliceStationContactContainer(contact.getString("name"), contact.getString("type"),
                            contact.optString("link", null)));
                }
                // Contacts are found by station name; a later station with the same name replaces
                // the earlier list.
                contacts.put(station.getString("name"), list);
            }
        } catch (Exception e) {
            // A bad asset leaves a partial or empty list rather than closing the screen.
            e.printStackTrace();
        }
        adapter = new ExpandableListViewAdapter(this, stations, contacts);
        ((ExpandableListView) findViewById(R.id.police_stations)).setAdapter(adapter);
        ((EditText) findViewById(R.id.search_box)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke.
                adapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }
}
