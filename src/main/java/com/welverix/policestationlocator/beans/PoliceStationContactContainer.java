package com.welverix.policestationlocator.beans;

/**
 * One contact of a police station: type "wh" (WhatsApp), "mob" or "tel" with the number as name,
 * "url" with a web page as link, or "nav" with "lat,lon" as link.
 */
public class PoliceStationContactContainer {
    public String name;
    public String type;
    /**
     * Null when the asset gives no link.
     */
    public String link;

    public PoliceStationContactContainer(String name, String type, String link) {
        this.name = name;
        this.type = type;
        this.link = link;
    }
}
