// Stand-in for Play services' LocationServices. Location is a device: this hands on to the platform's
// LocationManager. FusedLocationApi passes its fixes to the listener; SettingsApi answers SUCCESS while a
// provider is on, else RESOLUTION_REQUIRED with a Status that opens the location settings.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                final LocationListener listener) {
            LocationManager lm = manager(client);
            android.location.LocationListener platform = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            registered.put(listener, platform);
            for (String provider : lm.getProviders(true)) {
                // Only the fastest interval is passed on; interval and priority are ignored, and
                // every enabled provider reports.
                lm.requestLocationUpdates(provider, request.fastestInterval, 0, platform, Looper.getMainLooper());
                Location last = lm.getLastKnownLocation(provider);
                if (last != null) {
                    // Last known fixes reach the listener inside this call, unlike Play services.
                    listener.onLocationChanged(last);
                }
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null, null));
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platform = registered.remove(listener);
            if (platform != null) {
                manager(client).removeUpdates(platform);
            }
            return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS, null, null));
        }
    }

    public static final class SettingsApi {
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                LocationSettingsRequest request) {
            LocationManager lm = manager(client);
            boolean on = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Status status = on ? new Status(LocationSettingsStatusCodes.SUCCESS, null, null)
                    : new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off",
                            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }
}
