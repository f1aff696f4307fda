/*
 * Holds a name, an int domain, a map Polygon and Polyline, and strings for marker position,
 * contacts and description.
 */
package com.welverix.policestationlocator.beans;

import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

public class PolygonContainer {

    public String name;
    public int domain;
    public Polygon polygon;
    public Polyline polyline;
    public String markerPos;
    public String contactList;
    public String descStr;
}
