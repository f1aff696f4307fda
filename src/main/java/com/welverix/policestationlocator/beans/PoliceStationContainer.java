/*
 * Pairs a station name, used by the adapter as its contact-map key, with HTML details text.
 */
package com.welverix.policestationlocator.beans;

public class PoliceStationContainer {
    public String name;
    public String details;

    public PoliceStationContainer(String name, String details) {
        this.name = name;
        this.details = details;
    }
}
