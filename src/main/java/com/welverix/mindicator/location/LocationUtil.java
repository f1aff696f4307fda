/*
 * Turns on device location and keeps the latest fused location fix in the public fields lat, lon,
 * accurracy and locationtimestamp. The public entry methods set the RECEIVE_LOCATION or
 * SWITCH_ON_GPS flags and then connect a Google API client. Once the client connects, onConnected
 * reads those flags to run the location-settings check and to register for updates.
 * requestLocation registers this object as the listener only once until stopReceivingLocation
 * removes it and disconnects. When settings need changing, a dialog is started on the stored
 * activity, and its result comes back to that activity under REQUEST_LOCATION.
 */
package com.welverix.mindicator.location;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class LocationUtil implements
		GoogleApiClient.ConnectionCallbacks, LocationListener {
	/**
	 * Stays null until the first connect, and is replaced by a new client whenever the current one
	 * is neither connecting nor connected.
	 */
	GoogleApiClient googleApiClient = null;
	Context context;
	Activity activity;
	boolean islocationoff;
	/**
	 * Set by the first fix and not reset in this class, so lat and lon read 0 until it becomes
	 * true.
	 */
	boolean isreceivelocationupdate = false;
	public double lat;
	public double lon;
	public float accurracy;
	/**
	 * Holds the device clock when the update arrived, not the time carried inside the Location.
	 */
	public long locationtimestamp;

	private LocationRequest mLocationRequest;
	/**
	 * Stops a second registration while one is active; only stopReceivingLocation clears it.
	 */
	private boolean isLocationListenerRegistered = false;

	/**
	 * Request code passed to startResolutionForResult, so the activity's onActivityResult can
	 * recognise the settings dialog's answer.
	 */
	public static final int REQUEST_LOCATION = 199;

	private boolean isPaused = false;

	/**
	 * Neither flag is reset here, so every later connection repeats the settings check and the
	 * update request.
	 */
	public boolean RECEIVE_LOCATION = false;
	boolean SWITCH_ON_GPS = false;

	/**
	 * Must be set through setLocationAccuracy before requestLocation first runs, because the
	 * update request built there is cached.
	 */
	int LOCATION_ACCURACY = LocationRequest.PRIORITY_HIGH_ACCURACY;

	/**
	 * Checks only the GPS provider; network-based location being on does not count.
	 */
	public static boolean isGPSOn(Context c) {
		final LocationManager manager = (LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);

		return manager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onConnected(Bundle arg0) {
		// The settings check is started before updates are requested, and both need a connected
		// client.
		if (SWITCH_ON_GPS)
			switchOnLocation();

		if (RECEIVE_LOCATION)
			requestLocation();
	}

	@Override
	public void onConnectionSuspended(int arg0) {

	}

	/**
	 * Called when the location has changed.
	 *
	 * @param location
	 *            the (new) current location.
	 */
	@Override
	public void onLocationChanged(Location location) {
		isreceivelocationupdate = true;

		lat = location.getLatitude();
		lon = location.getLongitude();

		accurracy = location.getAccuracy();
		locationtimestamp = System.currentTimeMillis();
		Log.d("ddd", "ddd lat: " + lat + "  lon:" + lon + " locationtimestamp:" + locationtimestamp);
	}

	public void requestLocation() {

		Log.d("7777",
				"7777 mapChat requestLocation called");

		// Built once and reused, so a later change to LOCATION_ACCURACY does not reach the update
		// request.
		if (mLocationRequest == null) {

			mLocationRequest = new LocationRequest();
			mLocationRequest.setInterval(10000);
			mLocationRequest.setFastestInterval(5000);
			mLocationRequest.setPriority(LOCATION_ACCURACY);
		}

		// While the client is still connecting, nothing is registered here, and onConnected calls
		// this method again once the link is up.
		if (!isLocationListenerRegistered && googleApiClient.isConnected()) {

			isLocationListenerRegistered = true;

			Log.d("7777", "7777 mapChat LocationServices.FusedLocationApi.requestLocationUpdates called");

			LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
					mLocationRequest, this);
		}
	}

	public void setLocationAccuracy(int LOCATION_ACCURACY) {
		this.LOCATION_ACCURACY = LOCATION_ACCURACY;
	}

	public void startReceivingLocation(Context context) {
		this.context = context;

		RECEIVE_LOCATION = true;

		connectToGoogleApiClient();
	}

	public void stopReceivingLocation() {
		if (googleApiClient != null
				&& googleApiClient.isConnected()) {

			// Cleared so that requestLocation registers again after a later reconnection.
			isLocationListenerRegistered = false;
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,
					this);
			// A later start connects a new client.
			googleApiClient.disconnect();
		}
	}

	public void switchOnGPSAndStartReceivingLocationIfGPSOn(Activity activity) {
		Log.d("8888",
				"8888 switchOnGPS called 1111");
		this.activity = activity;

		RECEIVE_LOCATION = true;

		// If GPS is off, switchOnGPS connects with both flags set, so onConnected runs the
		// settings check and then requests updates; if the client is already connected, only the
		// settings check runs.
		if (!LocationUtil.isGPSOn(activity)) {
			switchOnGPS(activity);
		} else {
			startReceivingLocation(activity);
		}
	}

	public void switchOnGPS(Activity activity) {
		Log.d("8888",
				"8888 switchOnGPS called 1111");
		this.activity = activity;

		SWITCH_ON_GPS = true;

		// When GPS is already on nothing happens here, but SWITCH_ON_GPS stays set for any later
		// connection.
		if (!LocationUtil.isGPSOn(activity)) {

			Log.d("8888",
					"8888 switchOnGPS called 2222");

			if (googleApiClient != null
					&& googleApiClient.isConnected()) {
				Log.d("8888",
						"8888 switchOnGPS called 3333");
				switchOnLocation();
			} else {
				Log.d("8888",
						"8888 switchOnGPS called 4444");

				connectToGoogleApiClient();
			}
		}
	}

	private void connectToGoogleApiClient() {

		// A client that is still connecting is reused, and requestLocation then waits for
		// onConnected.
		if (googleApiClient != null && (googleApiClient.isConnecting() || googleApiClient.isConnected())) {
			if (RECEIVE_LOCATION)
				requestLocation();
		} else {

			// Prefer the activity; fall back to the plain context
			Context ctx = null;
			if (activity != null)
				ctx = activity;
			else if (context != null)
				ctx = context;

			googleApiClient = new GoogleApiClient.Builder(
					ctx)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.build();

			googleApiClient.connect();
		}
	}

	/**
	 * Uses its own request with a 30 s interval only to check settings, and setAlwaysShow(true)
	 * asks for the dialog whenever a change is needed.
	 */
	void switchOnLocation() {

		Log.d("dddd",
				"dddd switchOnLocation called.");

		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LOCATION_ACCURACY);
		locationRequest.setInterval(30000);
		locationRequest.setFastestInterval(5000);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);
		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(googleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
			@Override
			public void onResult(LocationSettingsResult locationSettingsResult) {
				final Status status = locationSettingsResult.getStatus();
				// Only RESOLUTION_REQUIRED acts; the other two codes are just logged.
				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.SUCCESS:
					Log.d("eeee",
							"eeee LocationSettingsStatusCodes.SUCCESS");
					break;
				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

					Log.d("eeee", "eeee LocationSettingsStatusCodes.RESOLUTION_REQUIRED");

					try {
						// Show the dialog asking the user to switch on location
						status.startResolutionForResult(
								activity, REQUEST_LOCATION);
					} catch (IntentSender.SendIntentException e) {
						Log.d("eeee", "eeee startResolutionForResult failed", e);
					}

					break;
				case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
					Log.d("eeee", "eeee LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE");

					break;
				}
			}
		});
	}
}
