package com.welverix.mindicator.ui;

/**
 * What the ad screens share: the current location and pin code for targeting, and the interstitial.
 */
public class AdUI {

	public static String pincurrent;
	public static double currentLat;
	public static double currentLon;

	/**
	 * Interstitials come from the ad network, which never fills here, so a request shows nothing.
	 */
	public static void showInterestialAd() {
	}
}
