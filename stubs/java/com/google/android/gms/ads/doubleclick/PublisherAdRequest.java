// Stand-in for Play services' PublisherAdRequest: keeps its network extras and location.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

import com.google.android.gms.ads.mediation.NetworkExtras;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {
    private final List<NetworkExtras> networkExtras;
    private final Location location;

    PublisherAdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
        location = builder.location;
    }

    public List<NetworkExtras> getNetworkExtras() {
        return networkExtras;
    }

    public Location getLocation() {
        return location;
    }

    public static final class Builder {
        final List<NetworkExtras> networkExtras = new ArrayList<>();
        Location location;

        public Builder addNetworkExtras(NetworkExtras extras) {
            networkExtras.add(extras);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
