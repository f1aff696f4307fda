package com.welverix.mindicator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.CustomAd;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.autotaxi.FareListUI;
import com.welverix.mindicator.ui.train.SelectLineUI;
import com.welverix.mindicator.ui.train.SelectLineUIMetro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(AppTestRunner.class)
public class AdsTest {

	/**
	 * Stored before each test. The ad requests and key values below are expected to carry these
	 * values.
	 */
	@Before
	public void profile() {
		CommerceManager cm = AppController.getCommerceManager(RuntimeEnvironment.getApplication());
		cm.putString(CommerceManager.KEY_GENDER, "f");
		cm.putString(CommerceManager.KEY_BIRTHYEAR, "1990");
		cm.putString(CommerceManager.KEY_HOME_LAT, "19.0176");
		cm.putString(CommerceManager.KEY_HOME_LON, "72.8451");
		cm.putString(CommerceManager.KEY_PINCODE, "400014");
		cm.putString("selected_station", "Dadar");
	}

	/**
	 * The banner sits directly before the adView placeholder in the same parent, so index minus
	 * one finds it.
	 */
	private static AdView bannerBefore(View placeholder) {
		ViewGroup parent = (ViewGroup) placeholder.getParent();
		return (AdView) parent.getChildAt(parent.indexOfChild(placeholder) - 1);
	}

	@Test
	public void theLinePickersBannerSlotLoadsATargetedAdAndShowsItOnceLoaded() {
		SelectLineUI picker = Robolectric.buildActivity(SelectLineUI.class).setup().get();
		AdView ad = bannerBefore(picker.findViewById(R.id.adView));
		assertEquals("YOUR_ADMOB_SMALL_AD_UNIT_ID", ad.getAdUnitId());
		assertEquals(AdSize.SMART_BANNER, ad.getAdSize());
		// The birthday is built from the birth year alone: "1990" becomes a date in January 1990.
		AdRequest request = (AdRequest) ad.getLastRequest();
		assertEquals(AdRequest.GENDER_FEMALE, request.getGender());
		Calendar birthday = new GregorianCalendar();
		birthday.setTime(request.getBirthday());
		assertEquals(1990, birthday.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, birthday.get(Calendar.MONTH));
		assertEquals(19.0176, request.getLocation().getLatitude(), 1e-9);
		// Even after the main looper runs, the banner stays hidden until its listener reports a
		// load.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, ad.getVisibility());
		ad.getAdListener().onAdLoaded();
		assertEquals(View.VISIBLE, ad.getVisibility());

		SelectLineUIMetro metro = Robolectric.buildActivity(SelectLineUIMetro.class).setup().get();
		AdView metroAd = bannerBefore(metro.findViewById(R.id.adView));
		// The metro picker uses its own ad unit id, not the line picker's.
		assertEquals("ADMOB_SMALL_AD_UNIT_ID", metroAd.getAdUnitId());
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, metroAd.getVisibility());
		metroAd.getAdListener().onAdLoaded();
		assertEquals(View.VISIBLE, metroAd.getVisibility());
	}

	@Test
	public void aListTapRequestsATargetedInterstitialThatShowsOnceLoaded() {
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), FareListUI.class)
				.putExtra(com.welrimex.app.UIController.selected_transport, "AUTO");
		FareListUI fares = Robolectric.buildActivity(FareListUI.class, intent).setup().get();
		((android.widget.ListView) fares.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// The interstitial is kept in a static field on AdUI, so the test reads it from there.
		InterstitialAd ad = AdUI.interstitialAd;
		assertEquals(AdUtil.INTERESTITIAL, ad.getAdUnitId());
		assertEquals(AdRequest.GENDER_FEMALE, ad.getLastRequest().getGender());
		assertEquals(72.8451, ad.getLastRequest().getLocation().getLongitude(), 1e-9);
		ShadowLooper.idleMainLooper();
		// The interstitial stays unshown until its listener reports a load.
		assertTrue(!ad.isShown());
		ad.getAdListener().onAdLoaded();
		assertTrue(ad.isShown());
	}

	@Test
	public void theMediationBannerCarriesTheStoredProfileAndReportsToItsListener() {
		// This is a static field. It is set before the bundle is built so it comes out under
		// pincurrent.
		AdUI.pincurrent = "400028";
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// Stored keys come out under other names: the pincode as pin and selected_station as
		// selectedstation.
		Bundle keyValues = CustomAd.getKeyValuesBundle(activity);
		assertEquals("f", keyValues.getString("gender"));
		assertEquals("1990", keyValues.getString("birthyear"));
		assertEquals("400014", keyValues.getString("pin"));
		assertEquals("400028", keyValues.getString("pincurrent"));
		assertEquals("Dadar", keyValues.getString("selectedstation"));

		final List<String> events = new ArrayList<String>();
		final View[] received = new View[1];
		CustomAd customAd = new CustomAd();
		customAd.requestBannerAd(new CustomEventBannerListener() {
			public void onReceivedAd(View view) {
				received[0] = view;
				events.add("received");
			}

			public void onFailedToReceiveAd() {
				events.add("failed");
			}

			public void onPresentScreen() {
			}

			public void onDismissScreen() {
			}

			public void onLeaveApplication() {
			}
		}, activity, "label", "unit", null, null, null);
		ShadowLooper.idleMainLooper();
		assertEquals("[failed]", events.toString());
		customAd.destroy();
	}
}
