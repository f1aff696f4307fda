// Stand-in for Play services' ads NetworkExtras.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
