// Stand-in for Play services' PlaceAutocomplete (the service is gone): IntentBuilder gives an Intent for a
// place picker (action PICK_PLACE); the picker answers with the extras place_name, place_lat and
// place_lng, or with RESULT_ERROR and status_message. getPlace and getStatus read that result Intent.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class PlaceAutocomplete {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final int MODE_FULLSCREEN = 1;
    public static final int RESULT_ERROR = 2;

    public static final class IntentBuilder {
        private final int mode;
        private LatLngBounds bounds;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /**
         * Never throws here; the declared exceptions only keep callers' catch blocks compiling.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE).putExtra("mode", mode);
            if (bounds != null) {
                intent.putExtra("bounds", new double[] { bounds.southwest.latitude, bounds.southwest.longitude,
                        bounds.northeast.latitude, bounds.northeast.longitude });
            }
            return intent;
        }
    }

    public static Place getPlace(Context context, Intent data) {
        final String name = data.getStringExtra("place_name");
        final LatLng latLng = new LatLng(data.getDoubleExtra("place_lat", 0), data.getDoubleExtra("place_lng", 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    /**
     * The code is always RESULT_ERROR here, whatever the result held.
     */
    public static Status getStatus(Context context, Intent data) {
        return new Status(RESULT_ERROR, data.getStringExtra("status_message"), null);
    }
}
