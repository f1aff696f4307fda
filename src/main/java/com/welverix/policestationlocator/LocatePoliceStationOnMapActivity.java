package com.welverix.policestationlocator;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welverix.mindicator.R;

/**
 * A police station on the map (extras latLon "lat,lon" and name).
 */
public class LocatePoliceStationOnMapActivity extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the map fragment under R.id.map; onMapReady runs once the map is
        // ready.
        setContentView(R.layout.activity_maps);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Expects "lat,lon", e.g. "19.07, 72.87"; the trim allows spaces around the comma.
        String[] latLon = getIntent().getStringExtra("latLon").split(",");
        LatLng position = new LatLng(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
        // The info window opens at once, so the name shows without tapping the marker.
        googleMap.addMarker(new MarkerOptions().position(position).title(getIntent().getStringExtra("name")))
                .showInfoWindow();
        // Zoom 16 is close enough to show the surrounding streets.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
    }
}
