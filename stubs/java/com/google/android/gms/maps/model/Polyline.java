// Stand-in for Google Maps' Polyline (a type only; nothing draws one).
package com.google.android.gms.maps.model;

public final class Polyline {
}
