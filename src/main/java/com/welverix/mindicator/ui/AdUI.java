package com.welverix.mindicator.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.welverix.mindicator.ConfigurationManager;

/**
 * What the ad screens share: the current location and pin code for targeting, and the interstitial.
 */
public class AdUI {

	public static String pincurrent;
	public static double currentLat;
	public static double currentLon;
	/** The interstitial last asked for. */
	static InterstitialAd interstitialAd;

	/** Asks for an interstitial with the banners' targeting and shows it once it has loaded. */
	public static void showInterestialAd() {
		// The ConfigurationManager instance serves as the context, so the request does not depend
		// on any one screen.
		final InterstitialAd ad = new InterstitialAd(ConfigurationManager.getInstance());
		ad.setAdUnitId(AdUtil.INTERESTITIAL);
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shown as soon as it loads. Each call makes a new request and shows its own ad.
				ad.show();
			}
		});
		ad.loadAd(AdUtil.adRequestBuilder(ConfigurationManager.getInstance()).build());
		// Overwritten on every call, so only the latest interstitial is kept.
		interstitialAd = ad;
	}
}
