/*
 * Activity where the user picks a destination and then opens MapChat with its name and coordinates
 * as string extras. A destination comes either from the Places autocomplete screen, biased to the
 * MUMBAI bounds, or from one of two history entries. Autocomplete picks are saved into History,
 * and setHistoryUI reads History back into the two history views and into the fields their click
 * listeners use. onCreate also switches on GPS and sends unregistered users to the login screen,
 * and the activity finishes if the user refuses either. The map shows a fixed scene with one
 * circle and five markers.
 */
package com.welverix.findmebuddy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welverix.mindicator.History;
import com.welverix.mindicator.R;
import com.welverix.mindicator.location.LocationUtil;
import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.WebUI;
import com.welverix.mindicator.ui.login.GPlusLoginActivity;
import com.welrimex.io.ConnectionUtil;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDestination extends AppCompatActivity implements
		OnMapReadyCallback {

	public static final String SHAREAUTO_DESTINATION_HISTORY = "SHAREAUTO_DESTINATION_HISTORY";

	EditText destinationtext;

	TextView testt;

	private GoogleMap googleMap;

	/**
	 * onActivityResult tells results apart by request code, so this value must differ from 2345
	 * and from LocationUtil.REQUEST_LOCATION.
	 */
	int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

	/**
	 * Southwest and northeast corners of the rectangle given to setBoundsBias. It favours
	 * suggestions inside the rectangle but does not exclude places outside it.
	 */
	private LatLngBounds MUMBAI = new LatLngBounds(new LatLng(18.88865960, 72.78015230), new LatLng(19.34053880, 73.10768220));

	private static final String TAG = "";

	// initialising for history

	TextView historyTv1, historyTv2;

	/**
	 * Name and coordinates of the two history entries. setHistoryUI fills them and the history
	 * click listeners read them. The coordinates stay strings because they pass to MapChat
	 * unparsed.
	 */
	String destplaceH1, deslatitudeH1, deslongitudeH1, destplaceH2,
			deslatitudeH2, deslongitudeH2;
	View divideline;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getdestmap);

		destinationtext = (EditText) findViewById(R.id.destinationbox);

		historyTv1 = (TextView) findViewById(R.id.histTv1);
		historyTv2 = (TextView) findViewById(R.id.histTv2);

		// The answer to any GPS prompt started here arrives in onActivityResult under
		// LocationUtil.REQUEST_LOCATION.
		locationUtil = new LocationUtil();
		locationUtil.switchOnGPS(this);

		divideline = findViewById(R.id.dividerline);

		destinationtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If Play Services is missing or needs repair, the click silently does nothing.
				try {
					Intent intent = new PlaceAutocomplete.IntentBuilder(
							PlaceAutocomplete.MODE_FULLSCREEN).setBoundsBias(MUMBAI)
							.build(GetDestination.this);
					startActivityForResult(intent,
							PLACE_AUTOCOMPLETE_REQUEST_CODE);
				} catch (GooglePlayServicesRepairableException e) {
					// ignored
				} catch (GooglePlayServicesNotAvailableException e) {
					// ignored
				}
			}
		});

		historyTv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the values setHistoryUI last loaded; this view is only made visible when
				// such an entry exists.
				startMapChatActivity(destplaceH1, deslatitudeH1, deslongitudeH1);
			}
		});

		historyTv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startMapChatActivity(destplaceH2, deslatitudeH2, deslongitudeH2);
			}
		});

		// Request code 2345 marks the login result, and anything but RESULT_OK there finishes this
		// activity.
		if (!GPlusLoginActivity.isRegistered(this))
			startActivityForResult(new Intent(this, GPlusLoginActivity.class), 2345);
		
		// History must be built before setHistoryUI and onResume read from it.
		history = new History(this, SHAREAUTO_DESTINATION_HISTORY, 2);
		setHistoryUI();

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// onMapReady is called back once the map can be drawn on.
		mapFragment.getMapAsync(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("eeee", "eeee 1111  " + requestCode);
		if (requestCode == 2345) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				break;
			default:
				finish();
			}

		} else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				Place place = PlaceAutocomplete.getPlace(this, data);
				Log.i(TAG, "Place: " + place.getName());

				String placename = (String) place.getName();
				// This relies on LatLng's text form. For example, "lat/lng:
				// (19.0222366,72.8562156)" is stripped to "19.0222366,72.8562156", and splitting
				// on the comma gives parts[0]="19.0222366" and parts[1]="72.8562156".
				String latlong = String.valueOf(place.getLatLng())
						.replace("lat/lng: (", "").replace(")", "");
				String[] parts = latlong.split(",");
				String dlatitude = parts[0];
				String dlongitude = parts[1];

				// The place is saved and the history views refreshed before MapChat opens, so the
				// new entry shows when the user returns.
				addInHistory(placename, dlatitude, dlongitude);
				setHistoryUI();
				startMapChatActivity(placename, dlatitude, dlongitude);

			} else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
				// Autocomplete errors are only logged and the user stays on this screen; a
				// cancelled autocomplete is ignored.
				Status status = PlaceAutocomplete.getStatus(this, data);
				Log.i(TAG, status.getStatusMessage());
			}
		} else if (requestCode == LocationUtil.REQUEST_LOCATION) {
			switch (resultCode) {
			// Declining the GPS prompt ends the activity, while any other result lets it continue.
			case Activity.RESULT_CANCELED:
				UIUtil.showToastRed(this, "Allow to switch on GPS"); 
				finish();
				break;
			default:
				break;
			}
		}
	}

	// stores the chosen destination in the history
	private void addInHistory(String dest, String lat, String lon) {
		// Any JSON or storage failure is only logged, so the caller still opens the place but it
		// is not remembered.
		try {
			JSONObject o = new JSONObject();
			o.put("dest", dest);
			o.put("lat", lat);
			o.put("lon", lon);
			history.putHistory(o);
		} catch (Exception e) {
			Log.d("7777", "7777 Exception in addInHistory", e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onHowItWorksClicked(View view) {
		Intent intent = new Intent(this, WebUI.class);

		WebUIData webUIData = new WebUIData();
		MuloUtil.putWebUIData(webUIData.getId(), webUIData);
		webUIData.url = "file:///android_asset/shareauto/shareauto.html";

		// Only the id travels in the intent, under webuidatakey; the WebUIData itself is handed
		// over through MuloUtil.putWebUIData.
		intent.putExtra("webuidatakey", webUIData.getId());
		startActivity(intent);
	}

	public void onLogoutClicked(View view) {
		com.welverix.mindicator.ui.login.GPlusLoginActivity.logout(this);
		finish();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;

		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// The camera first jumps to iitBombay and then animates to powai at zoom 17, where the
		// circle and markers are placed.
		LatLng iitBombay = new LatLng(19.0750264, 72.8776053);
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(iitBombay));

		LatLng powai = new LatLng(19.0222366, 72.8562156);
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(powai,
				17);
		googleMap.animateCamera(cameraUpdate);
		
		// A 100-metre circle on the powai point, with a red outline 1 pixel wide.
		googleMap.addCircle(new CircleOptions()
        	.center(new LatLng(19.0222366, 72.8562156))
        	.radius(100)
        	.strokeWidth(1)
        	.strokeColor(Color.RED)
        	.fillColor(0x2200ff00));

		// Five markers at constant positions with the man drawable; their positions come from no
		// data source.
		googleMap.addMarker(new MarkerOptions().title("Passenger 1")
				.position(new LatLng(19.0224597d, 72.855014d))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));

		googleMap.addMarker(new MarkerOptions().title("Passenger 2")
				.position(new LatLng(19.0233117d, 72.8558508d))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));

		googleMap.addMarker(new MarkerOptions().title("Passenger 3")
				.position(new LatLng(19.0232103d, 72.857031d))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));

		googleMap.addMarker(new MarkerOptions().title("Passenger 4")
				.position(new LatLng(19.0212426d, 72.8572456d))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));

		googleMap.addMarker(new MarkerOptions().title("Passenger 5")
				.position(new LatLng(19.0212426d, 72.8560225d))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.man)));

		// Scrolling is turned off so the view stays on the fixed scene; zoom and other gestures
		// are left as they are.
		googleMap.getUiSettings().setScrollGesturesEnabled(false);
	}

	// history functionality

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the history views each time the activity comes back to the foreground.
		setHistoryUI();
	}

	History history;

	/**
	 * Shows one history view for a one-entry history, or both views plus the divider for two
	 * entries; any other length leaves all of them hidden. A JSON error midway is only logged,
	 * which can leave the fields partly updated and the views hidden.
	 */
	public void setHistoryUI() {
		// history only with places

		try {
			// Start from all hidden so a shorter or unreadable history never leaves stale entries
			// on screen.
			historyTv1.setVisibility(View.GONE);
			historyTv2.setVisibility(View.GONE);
			divideline.setVisibility(View.GONE);

			final JSONArray historyjson = history.getHistoryJsonArray();

			// Entry 0 fills the first view and entry 1 the second, in the order History returns
			// them.
			if (historyjson.length() == 2) {
				JSONObject jsonObjH1 = historyjson.getJSONObject(0);
				destplaceH1 = jsonObjH1.getString("dest");
				deslatitudeH1 = jsonObjH1.getString("lat");
				deslongitudeH1 = jsonObjH1.getString("lon");

				JSONObject jsonObjH2 = historyjson.getJSONObject(1);
				destplaceH2 = jsonObjH2.getString("dest");
				deslatitudeH2 = jsonObjH2.getString("lat");
				deslongitudeH2 = jsonObjH2.getString("lon");

				historyTv1.setText(destplaceH1);
				historyTv2.setText(destplaceH2);

				historyTv1.setVisibility(View.VISIBLE);
				divideline.setVisibility(View.VISIBLE);
				historyTv2.setVisibility(View.VISIBLE);
			} else if (historyjson.length() == 1) {
				JSONObject jsonObjH1 = historyjson.getJSONObject(0);
				destplaceH1 = jsonObjH1.getString("dest");
				deslatitudeH1 = jsonObjH1.getString("lat");
				deslongitudeH1 = jsonObjH1.getString("lon");

				historyTv1.setText(destplaceH1);
				historyTv1.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Log.d("7777", "7777 Exception in setHistoryUI ", e);
		}

	}

	private LocationUtil locationUtil;

	public void startMapChatActivity(String placename, String dlatitude,
			String dlongitude) {

		// Without a connection nothing happens: no message is shown and the activity stays open.
		if (ConnectionUtil.isInternetAvailable(this)) {
			
			
			// The coordinates go on as the strings they were stored as, under destlat and destlon.
			Intent intent = new Intent(this, MapChat.class);
			intent.putExtra("destlat", dlatitude);
			intent.putExtra("destlon", dlongitude);
			intent.putExtra("destplace", placename);
			startActivity(intent);

		}
	}
}
