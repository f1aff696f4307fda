/*
 * Shows a map with the user's bus stop and a bus, then keeps moving the bus marker from polled
 * positions. onCreate reads the stop and bus coordinates, the destination and the identifier di
 * from a JSON string in the intent. onMapReady places both markers and starts a background task.
 * Every two seconds that task fetches a 'lat,lon' reply and hands each parsed position to the UI
 * thread. The isLive flag, shared by the UI thread and the task, and cancel stop the loop in
 * onPause. onResume restarts it once the map exists.
 */
package com.welverix.mindicator.ui.bus.track;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welverix.mindicator.R;
import com.welrimex.io.ConnectionUtil;
import com.welrimex.io.URLUTF8Encoder;

import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    Marker bus_marker;
    Marker userMarker;
    /**
     * Loop condition for the polling task; set by startPolling and cleared in onPause.
     */
    boolean isLive = false;
    String busroute = null;
    String busstopuserstanding = null;

    String to = null;
    /**
     * Coordinates stay -1 if the JSON is missing or lacks a key.
     */
    double bus_lat = -1;
    double bus_lon = -1;
    double stop_lat = -1;
    double stop_lon = -1;

    String di = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        String jobj = getIntent().getStringExtra("jobj");
        busroute = getIntent().getStringExtra("busroute");
        busstopuserstanding = getIntent().getStringExtra("busstopuserstanding");
        try{
            // Any bad JSON or missing key ends in finish(). Fields read before the failure keep
            // their values, and later ones keep -1 or null.
            JSONObject jobj2 = new JSONObject(jobj);
            Log.d("8888", "8888 jobj: " + jobj2);
            to = jobj2.getString("to");
            bus_lat = jobj2.getDouble("bus_lat");
            bus_lon = jobj2.getDouble("bus_lon");
            stop_lat = jobj2.getDouble("stop_lat");
            stop_lon = jobj2.getDouble("stop_lon");
            di = jobj2.getString("di");
        }catch(Exception e){
            finish();
        }

        Log.d("8888", "8888 busroute:"+busroute+
                " busstopuserstanding:"+busstopuserstanding+
                " bus_lat:"+bus_lat+
                "  bus_lon:"+bus_lon+
                "  stop_lat:"+stop_lat+
                " stop_lon:"+stop_lon+
                " di:"+di);
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds the bus stop and bus markers, moves the camera to the bus and starts the position updates.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The stop marker is added first. ll is then reused for the bus, so the camera centres on
        // the bus at zoom 16.
        LatLng ll = new LatLng(stop_lat, stop_lon);
        MarkerOptions marker1 = new MarkerOptions().position(ll).title("Bus Stop:" + busstopuserstanding);
        marker1.icon(BitmapDescriptorFactory.fromResource(R.drawable.user));
        userMarker = mMap.addMarker(marker1);
        userMarker.showInfoWindow();

        ll = new LatLng(bus_lat, bus_lon);
        marker1 = new MarkerOptions().position(ll).title(busroute+": To "+to);
        marker1.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus2));
        bus_marker = mMap.addMarker(marker1);
        bus_marker.showInfoWindow();

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));
        mMap.setMyLocationEnabled(true);
        mMap.setTrafficEnabled(true);

        startPolling();
    }

    /** Polls on the thread pool, so the endless loop does not hold back the app's serial tasks. */
    private void startPolling() {
        // isLive is set before the task starts, so the loop condition holds on its first check.
        isLive = true;
        busMapUpdate = new BusMapUpdate();
        busMapUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mMap is non-null only after onMapReady, which starts polling itself. This restarts
        // polling after a pause, and the !isLive check avoids a second loop.
        if (mMap != null && !isLive) {
            startPolling();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Clearing isLive ends the loop at its next check. cancel(true) also interrupts the sleep,
        // which throws and leaves through the outer catch.
        isLive = false;
        if (busMapUpdate != null) {
            busMapUpdate.cancel(true);
        }
    }
    /**
     * Holds the newest polling task, replaced on each start so onPause cancels the current one.
     */
    BusMapUpdate busMapUpdate;
    private class BusMapUpdate extends AsyncTask<String, String, String> {
        boolean isnetworkerror = false;
        /**
         * Last parsed position, written on the background thread and read in onProgressUpdate.
         */
        double lat, lon;
        @Override
        protected String doInBackground(String... params) {
            String resp = null;

            try {

                // poll the bus position every 2 seconds while the activity is active
                while (isLive && !isCancelled()) {
                    // A failed poll is logged and the next one follows, so one bad answer does
                    // not stop the updates.
                    try {
                        // di is URL-encoded into the query. A reply such as '12.5,77.25' gives lat
                        // 12.5 and lon 77.25.
                        String url = "http://m.busapp.example/getbuspos?di=" +
                                URLUTF8Encoder.encode(di);

                        Log.d("7777", "7777 url2: " + url);
                        resp = ConnectionUtil.getHttpGetRequestResultInString(url, null,
                                null);
                        Log.d("7777", "7777 response: " + resp);
                        // A null reply or one with fewer than two numeric parts throws here. The
                        // inner catch logs it and the marker keeps its last position.
                        String[] arr = resp.split(",");
                        lat = Double.parseDouble(arr[0]);
                        lon = Double.parseDouble(arr[1]);
                        // The value passed is not read; the call only schedules onProgressUpdate
                        // on the UI thread.
                        publishProgress("ABC");
                    } catch (Exception e) {
                        Log.d("7777", "7777 Exception in ETAAsyncTask", e);
                    }
                    // The sleep sits outside the inner try, so an interrupt from cancel(true)
                    // exits the loop instead of being swallowed.
                    Thread.sleep(2000);
                }
            } catch (Exception e) {
                Log.d("7777", "7777 Exception in ETAAsyncTask", e);
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String s) {
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread. bus_marker already exists because polling starts only after
            // onMapReady has added it.
            bus_marker.setPosition(new LatLng(lat, lon));
            super.onProgressUpdate(values);
        }
    }

}
