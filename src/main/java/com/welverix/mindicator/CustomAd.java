/*
 * Serves a mediation custom-event banner. The ad SDK calls requestBannerAd, which builds a
 * PublisherAdView and picks its allowed sizes from the screen width in dp. It attaches targeting
 * key-values from getKeyValuesBundle and the saved home coordinates, then loads the ad. An
 * AdListener passes each load, open, close, failure and leave event on to the stored mediation
 * listener. adView is shared between requestBannerAd and destroy, so destroy releases only the
 * view from the latest request.
 */
package com.welverix.mindicator;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.welverix.mindicator.ui.AdUI;

public class CustomAd implements CustomEventBanner {

	PublisherAdView adView = null;

	CustomEventBannerListener admoblistener;

	/**
	 * Builds string targeting values under the keys gender, birthyear, pin, pinauto, pincurrent,
	 * selectedstation, mcc and mnc. Each value is added only when it is non-null and non-empty, so
	 * a missing profile field leaves its key out of the bundle.
	 */
	public static Bundle getKeyValuesBundle(Activity activity) {

		Bundle keyvalues_bundle = new Bundle();

		String gender = AppController.getCommerceManager(activity).getGender();
		if (gender != null && !gender.equals("")) {
			keyvalues_bundle.putString("gender", gender);
		}
		String birthyear = AppController.getCommerceManager(activity).getBirthyear();
		if (birthyear != null && !birthyear.equals("")) {
			keyvalues_bundle.putString("birthyear", birthyear);
		}
		String pincode = AppController.getCommerceManager(activity).getPincode();
		if (pincode != null && !pincode.equals("")) {

			keyvalues_bundle.putString("pin", pincode);
			Log.d("CustomAd", "CustomAd pin:" + pincode);
		}
		String pinauto = AppController.getCommerceManager(activity).getPinAuto();
		if (pinauto != null && !pinauto.equals("")) {
			keyvalues_bundle.putString("pinauto", pinauto);
			Log.d("CustomAd", "CustomAd pinauto:" + pinauto);
		}

		// Read from a static field on AdUI rather than from the manager, so it holds whatever AdUI
		// stored before this call.
		String pincurrent = AdUI.pincurrent;
		if (pincurrent != null && !pincurrent.equals("")) {
			keyvalues_bundle.putString("pincurrent", pincurrent);
			Log.d("CustomAd", "CustomAd pincurrent:" + pincurrent);
		}

		String selected_station = AppController.getCommerceManager(activity).getString("selected_station");
		if (selected_station != null && !selected_station.equals("")) {
			keyvalues_bundle.putString("selectedstation", selected_station);
			Log.d("CustomAd", "CustomAd selectedstation:" + selected_station);
		}

		// Any exception from the telephony lookup ends only this block, so the values already
		// placed in the bundle are still returned.
		try {
			Log.d("CustomAd", "CustomAd 111:");
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Activity.TELEPHONY_SERVICE);
			int phoneType = tm.getPhoneType();

			CellLocation.requestLocationUpdate();

			// mcc and mnc are added only on GSM phones that report a non-null cell location.
			if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
				Log.d("CustomAd", "CustomAd 222:");
				GsmCellLocation location = (GsmCellLocation) tm
						.getCellLocation();
				if (location != null) {

					// operator code is the 3-digit MCC followed by the MNC
					String networkOperator = tm.getNetworkOperator();

					// For example, "40445" gives mcc "404" and mnc "45". An operator string
					// shorter than three characters throws here, and the catch below skips both
					// keys.
					String mcc = networkOperator.substring(0, 3);
					String mnc = networkOperator.substring(3);

					keyvalues_bundle.putString("mcc", mcc);
					keyvalues_bundle.putString("mnc", mnc);

					Log.d("CustomAd", "CustomAd mcc:" + mcc);
					Log.d("CustomAd", "CustomAd mnc:" + mnc);

				}

			}
		} catch (Exception e) {
		}

		return keyvalues_bundle;
	}

	/**
	 * Does nothing when no banner has been requested yet, because adView is still null.
	 */
	@Override
	public void destroy() {
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener listener,
			final Activity activity, String serverparameter,
			String serverparameter1, com.google.ads.AdSize adsize,
			MediationAdRequest mediationadrequest, Object obj) {
		Log.d("CustomAd",
				"Custom event requestBannerAd called serverParameter:"
						+ serverparameter1);
		// The listener is stored before the load starts, so every AdListener callback below can
		// reach it.
		this.admoblistener = listener;

		adView = new PublisherAdView(activity);

		RelativeLayout.LayoutParams adViewLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adViewLp.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);

		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		DisplayMetrics met = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(met);

		// screens at least 360 dp wide also accept the 360-wide sizes
		if (met.widthPixels / met.density >= 360) {

			// For example, 1080 pixels at density 3.0 is 360 dp, so this list, which includes the
			// 360-wide sizes, is offered.
			adView.setAdSizes(AdSize.SMART_BANNER, new AdSize(320, 50),
					new AdSize(320, 100), new AdSize(320, 150), new AdSize(320,
							200), new AdSize(320, 400), new AdSize(320, 480),
					new AdSize(300, 250), new AdSize(360, 50), new AdSize(360,
							100), new AdSize(360, 100), new AdSize(360, 480));

		} else {

			// For example, 768 pixels at density 2.4 is 320 dp, so only sizes up to 320 wide are
			// allowed.
			adView.setAdSizes(AdSize.SMART_BANNER, new AdSize(320, 50),
					new AdSize(320, 100), new AdSize(320, 150), new AdSize(320,
							200), new AdSize(320, 400), new AdSize(320, 480),
					new AdSize(300, 250));
		}

		
		PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

		
		Bundle bundle = getKeyValuesBundle(activity);

		// The key-values reach the request as network extras on the builder.
		AdMobExtras admobextras = new AdMobExtras(bundle);
		builder.addNetworkExtras(admobextras);

		// set location from the saved home coordinates.

		String home_location_lat = AppController.getCommerceManager(activity)
				.getHomeLat();
		String home_location_lon = AppController.getCommerceManager(activity)
				.getHomeLon();

		// A location is set only when both coordinates are stored. A non-numeric value makes
		// parseDouble throw, which is logged, and the ad still loads without a location.
		if (home_location_lat != null && home_location_lon != null) {
			try {
				double mLatitude = Double.parseDouble(home_location_lat);
				double mLongitude = Double.parseDouble(home_location_lon);

				Location location = new Location("flp"); // simulating a
															// provider
				location.setLatitude(mLatitude);
				location.setLongitude(mLongitude);
				// Location accuracy is in meters, so the saved point is reported as accurate to 3
				// m.
				location.setAccuracy(3);

				builder.setLocation(location);
			} catch (Exception e) {
				Log.d("CustomAd", "CustomAd Exception in requestBannerAd ", e);
			}
		}

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				Log.d("CustomAd", "Custom event onAdClosed");
				admoblistener.onDismissScreen();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d("CustomAd", "Custom event onAdFailedToLoad");
				admoblistener.onFailedToReceiveAd();
			}

			@Override
			public void onAdLeftApplication() {
				Log.d("CustomAd", "Custom event onAdLeftApplication");
				admoblistener.onLeaveApplication();
			}

			@Override
			public void onAdLoaded() {
				Log.d("CustomAd", "Custom event onAdLoaded");
				// The loaded PublisherAdView itself is handed to mediation as the banner to
				// display.
				admoblistener.onReceivedAd(adView);
			}

			@Override
			public void onAdOpened() {
				Log.d("CustomAd", "Custom event onAdOpened");
				admoblistener.onPresentScreen();
			}

		});

		// The request is built last so it includes the extras and location added above. loadAd
		// returns at once, and its outcome arrives through the AdListener.
		PublisherAdRequest adrequest = builder.build();
		adView.loadAd(adrequest);

	}

}
