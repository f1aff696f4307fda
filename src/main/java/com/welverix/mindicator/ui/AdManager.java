package com.welverix.mindicator.ui;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * The banner slot of the line pickers: an AdMob banner through AdUtil, hidden until an ad loads.
 * The other networks' units are kept for the mediation setup and not used here.
 */
public class AdManager {

	/**
	 * Only the AdMob unit is used, and every other argument is ignored. The returned view may be
	 * null.
	 */
	public static View loadAd(Activity activity, View placeholder, String admobUnitId, String fanPlacementId,
			String adxUnitPath, Object admobExtras, String admobNativeUnitId, String fanNativePlacementId,
			String adxNativeUnitPath, Object nativeExtras, int refreshCount, Object listener) {
		AdView adView = AdUtil.prepareAdView(activity, placeholder, admobUnitId, null);
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
		return adView;
	}

	public static void destroyAd(View adView) {
		// instanceof is false for null, so these helpers take any view or null and act only on an
		// AdView.
		if (adView instanceof AdView) {
			((AdView) adView).destroy();
		}
	}

	public static void pauseAd(View adView) {
		if (adView instanceof AdView) {
			((AdView) adView).pause();
		}
	}

	public static void resumeAd(View adView) {
		if (adView instanceof AdView) {
			((AdView) adView).resume();
		}
	}
}
