/*
 * Creates AdMob smart banners and the ad requests behind them. prepareAdView returns null on old
 * SDKs, on small screens or on any exception. Otherwise it places the banner before a placeholder
 * view, shows it once an ad loads, and tells SelectLineUI that an ad has loaded. Requests come
 * from adRequestBuilder, which adds the gender, birth year and home location stored by the
 * commerce manager. The public static strings hold the ad unit id for each app section.
 */
package com.welverix.mindicator.ui;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.RegInfo2;
import com.welverix.mindicator.ui.train.SelectLineUI;

import java.util.GregorianCalendar;

public class AdUtil {

	/**
	 * Ad unit ids for each section; one is passed as adUnit, and since they are not final they can
	 * be reassigned.
	 */
	public static String HOME = "YOUR_AD_UNIT_ID_HOME";
	public static String METRO = "YOUR_AD_UNIT_ID_METRO";
	public static String RAIL = "YOUR_AD_UNIT_ID_RAIL";
	public static String MONO = "YOUR_AD_UNIT_ID_MONO";
	public static String BUS = "YOUR_AD_UNIT_ID_BUS";
	public static String AUTO = "YOUR_AD_UNIT_ID_AUTO";
	public static String TAXI = "YOUR_AD_UNIT_ID_TAXI";
	public static String INDIAN_RAIL = "YOUR_AD_UNIT_ID_INDIAN_RAIL";
	public static String JOBS = "YOUR_AD_UNIT_ID_JOBS";
	public static String PROPERTY = "YOUR_AD_UNIT_ID_PROPERTY";

	public static String NATAK = "YOUR_AD_UNIT_ID_NATAK";
	public static String PICNIC = "YOUR_AD_UNIT_ID_PICNIC";

	public static String MEGABLOCK = "YOUR_AD_UNIT_ID_MEGABLOCK";
	public static String EMERGENCY = "YOUR_AD_UNIT_ID_EMERGENCY";

	public static String FERRY = "YOUR_AD_UNIT_ID_FERRY";
	public static String SAFETY = "YOUR_AD_UNIT_ID_SAFETY";


	public static String EXITBANNER = "YOUR_AD_UNIT_ID_EXITBANNER";

	public static String TRAIN_CHAT = "YOUR_AD_UNIT_ID_TRAIN_CHAT";

	public static String INTERESTITIAL = "YOUR_AD_UNIT_ID_INTERESTITIAL";

	public static String MOVIES = "YOUR_AD_UNIT_ID_MOVIES";

	public static String NATIVE_TRAIN = "YOUR_AD_UNIT_ID_NATIVE_TRAIN";


	public static String MUMBAI_POLICE = "YOUR_AD_UNIT_ID_MUMBAI_POLICE";

	public static String MSRTC = "YOUR_AD_UNIT_ID_MSRTC";

	public static AdView prepareAdView(final Activity activity,
			View adbanner, String adUnit, View alternateView){
		try {
			int sdkVersion = Build.VERSION.SDK_INT;
			RegInfo2 regInfo = RegInfo2.getInstance(activity);
			// Screen size is read from stored strings, and a value that is not a number throws and
			// is caught below, so the method returns null.
			int width = Integer.parseInt(regInfo.screenwidth), height = Integer.parseInt(regInfo.screenheight);

			System.out.println("### width " + width + " height " + height);

			// A 240x400 screen returns null because width <= 240, while 320x480 passes since 320 >
			// 240 and 480 > 320.
			if(sdkVersion<9 || (width<=240 || height<=320)) return null;

			final AdView adview = new AdView(activity);
			adview.setAdUnitId(adUnit);
			adview.setAdSize(AdSize.SMART_BANNER);

			// When adbanner is null the banner is not attached anywhere, so the caller must add
			// the returned view itself.
			if(adbanner != null) {
				// Insert the ad view next to the placeholder in its parent
				ViewGroup parent = (ViewGroup) adbanner.getParent();
				int index = parent.indexOfChild(adbanner);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp2.gravity = Gravity.CENTER;
				// Adding at the placeholder's index puts the banner in its place and shifts the
				// placeholder one slot later.
				parent.addView(adview, index);
			}

			AdRequest.Builder adRequestBuilder = adRequestBuilder(activity);

			adview.setAdListener(new AdListener(){
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					Log.d("AdUtil", "AdUtil onAdClosed");
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					Log.d("AdUtil", "AdUtil onAdFailedToLoad");
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if(adview != null) {
						// Shows the banner only once an ad has arrived, and SelectLineUI is told
						// so it can adjust its layout.
						adview.setVisibility(View.VISIBLE);
						if(activity instanceof SelectLineUI) {
							((SelectLineUI) activity).adLoaded();
						}
					}
				}
			});
			// Loading is asynchronous, so the view is returned before any listener callback runs.
			adview.loadAd(adRequestBuilder.build());

			return adview;
		}catch (Exception e) {
			Log.d("AdUtil", "AdUtil Exception in prepareAdView 222", e);
		}
		return null;
	}

	/** A request with the stored profile's targeting: gender, birth year and home location. */
	static AdRequest.Builder adRequestBuilder(Context activity) {
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		String gender = AppController.getCommerceManager(activity).getGender();
		// Only the exact lowercase values "m" and "f" set a gender, and any other value leaves it
		// unset.
		if(gender != null) {
			if(gender.equals("m")) {
				adRequestBuilder.setGender(AdRequest.GENDER_MALE);
			} else if(gender.equals("f")){
				adRequestBuilder.setGender(AdRequest.GENDER_FEMALE);
			}
		}

		String byear = AppController.getCommerceManager(activity).getBirthyear();
		if(byear != null) {
			try {
				int y = Integer.parseInt(byear);
				// GregorianCalendar months count from 0: year 1990 gives 1 January 1990.
				GregorianCalendar date = new GregorianCalendar(y, 0, 1);
				adRequestBuilder.setBirthday(date.getTime());
			} catch (Exception e) {
				Log.d("AdUtil", "AdUtil exception", e);
			}
		}


		String lat = AppController.getCommerceManager(activity).getHomeLat();
		String lon = AppController.getCommerceManager(activity).getHomeLon();
		// Both coordinates must be present, and if either fails to parse only the location is
		// dropped.
		if(lat != null && lon != null) {
			try {
				double glat = Double.parseDouble(lat);
				double glon = Double.parseDouble(lon);
				// Home coordinates are wrapped in a Location with a fixed accuracy of 3 m.
				Location location = new Location("flp");
				location.setLatitude(glat);
				location.setLongitude(glon);
				location.setAccuracy(3f);
				adRequestBuilder.setLocation(location);
			} catch (Exception e) {
				Log.d("AdUtil", "AdUtil Exception in prepareAdView 111", e);
			}
		}
		return adRequestBuilder;
	}

	public static void resumeWebView(ViewGroup vg){
	}

	public static void pauseWebView(ViewGroup vg){
	}
}
