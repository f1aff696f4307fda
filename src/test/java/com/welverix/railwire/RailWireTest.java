package com.welverix.railwire;

import static com.welverix.mindicator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.WifiScanResultReceiver;
import com.welverix.mindicator.ui.MenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
@Config(shadows = RailWireTest.PortalWebView.class)
public class RailWireTest {

	/**
	 * The web view as a browser has it: the page it shows, read from the server stand-in, with its title,
	 * and the page scripts that the app runs on the OTP form: filling the code and submitting the form.
	 */
	@Implements(android.webkit.WebView.class)
	public static class PortalWebView extends ShadowWebView {
		/**
		 * Static so the test can read the shown page after the app's own web view loaded it.
		 */
		static String page = "";
		private String otp;

		private static void open(String url) {
			try (Scanner html = new Scanner(new URL(url).openStream(), "UTF-8")) {
				// "\\A" as delimiter reads the whole body at once. An empty body or any failed
				// fetch leaves the page empty, and getTitle then gives null.
				page = html.useDelimiter("\\A").next();
			} catch (Exception e) {
				page = "";
			}
		}

		@Implementation
		protected void loadUrl(String url) {
			Matcher fill = Pattern.compile("getElementById\\(\"otp\"\\)\\.value=\"(\\d*)\"").matcher(url);
			if (fill.find()) {
				otp = fill.group(1);
			}
			// Without DOTALL, the form id and the phone input must be on one line of the page.
			Matcher phone = Pattern.compile("id=\"otpform\".*name=\"phone\" value=\"(\\d+)\"").matcher(page);
			// The submit script becomes a fetch of the active page, with the phone from the form
			// and the code from the last fill script.
			if (url.contains("getElementById(\"otpform\").submit()") && phone.find()) {
				open("http://server.example/railwire/active?phone=" + phone.group(1) + "&otp=" + otp);
			} else if (!url.startsWith("javascript:")) {
				open(url);
			}
			// Recorded by the shadow, so getLastLoadedUrl shows scripts too, which the waits below
			// check.
			super.loadUrl(url);
		}

		@Implementation
		protected String getTitle() {
			return page.contains("<title>") ? page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>")) : null;
		}
	}

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		TestSupport.startServer();
	}

	@Test
	public void aScanResultStartsTheServiceOnlyWhileTheOptInIsAhead() {
		new WifiScanResultReceiver().onReceive(app, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertEquals(null, shadowOf(app).getNextStartedService());
		AppController.getCommerceManager(app).putInt(MenuFragment.WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE,
				WifiScanResultReceiver.getOffsetDateYYYYMMDD(90));
		new WifiScanResultReceiver().onReceive(app, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WifiScanService.class.getName(), service.getComponent().getClassName());
		assertTrue(service.getBooleanExtra("isCallFromWifiScanResultReceiver", false));
	}

	@Test
	public void theRailWireNetworkIsOfferedThenThePortalIsFilledAndTheOtpSubmitted() throws Exception {
		app.getSharedPreferences("SP", 0).edit().putString("MOBILE", "9820012345").commit();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Starts off, so waiting for it to come on shows the notification's action took effect.
		wifi.setWifiEnabled(false);
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("RailWire", "00:11:22:33:44:55", "[ESS]", -40, 2437)));
		Robolectric.buildService(WifiScanService.class).create().startCommand(0, 1);
		// Waits until the service has registered its receivers. A broadcast sent before would
		// reach nobody.
		waitFor(() -> !shadowOf(app).getReceiversForIntent(new Intent(WifiScanService.connect_broadcast)).isEmpty());
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getNotification(WifiScanService.WIFI_NOTIFICATION_ID) != null);

		shadowOf(notifications).getNotification(WifiScanService.WIFI_NOTIFICATION_ID).contentIntent.send();
		waitFor(() -> wifi.isWifiEnabled());
		WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("RailWire");
		shadowOf(wifi).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> WifiScanService.webView != null);
		// The shadow web view never calls its client, so the page-finished callback is made by
		// hand.
		shadowOf(WifiScanService.webView).getWebViewClient().onPageFinished(WifiScanService.webView,
				"http://server.example/railwire/login");
		waitFor(() -> shadowOf(WifiScanService.webView).getLastLoadedUrl().contains("disabled = false"));

		Intent portal = null;
		// Drains every started activity and keeps the last portal screen.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			portal = WiFiWebUIActivity.class.getName().equals(started.getComponent().getClassName()) ? started : portal;
		}
		org.robolectric.android.controller.ActivityController<WiFiWebUIActivity> controller = Robolectric
				.buildActivity(WiFiWebUIActivity.class, portal).setup();
		controller.recreate();
		WiFiWebUIActivity screen = controller.get();
		assertTrue(screen.getWindow().getDecorView().findViewById(android.R.id.content) != null);

		getOtp();
		String otpPage = PortalWebView.page;
		assertTrue(otpPage, otpPage.contains("id=\"otpform\"") && otpPage.contains("id=\"otp\"") && otpPage.contains("id=\"confirmotp\""));
		// A wrong code brings back the login page, so Get OTP is pressed again before the right
		// code.
		receiveSms("RailWire OTP 000000 for login");
		assertEquals("RailWire Login", WifiScanService.webView.getTitle());

		getOtp();
		// The right code is the one the stub server issued for this phone.
		receiveSms("RailWire OTP " + StubServer.railWireCodes.get("9820012345") + " for login");
		assertEquals("RailWire Active", WifiScanService.webView.getTitle());
		shadowOf(WifiScanService.webView).getWebChromeClient().onReceivedTitle(WifiScanService.webView, "RailWire Active");
		assertEquals("You are already connected to Wi-Fi", TestSupport.lastToast());
	}

	/** The user presses Get OTP on the portal's login page: its form goes to the OTP page. */
	private static void getOtp() {
		String url = "http://server.example/railwire/otp?phone=9820012345";
		android.webkit.WebViewClient client = shadowOf(WifiScanService.webView).getWebViewClient();
		// Loads the page only if the app's client does not take the URL over, as a browser would.
		if (!client.shouldOverrideUrlLoading(WifiScanService.webView, url)) {
			WifiScanService.webView.loadUrl(url);
		}
		client.onPageFinished(WifiScanService.webView, url);
		assertEquals("RailWire OTP", WifiScanService.webView.getTitle());
	}

	private void receiveSms(String text) {
		Bundle sms = new Bundle();
		sms.putSerializable("pdus", new Object[] { smsPdu(text) });
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(sms));
		waitFor(() -> shadowOf(WifiScanService.webView).getLastLoadedUrl().contains("otpform"));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}

	/** A received SMS as the radio hands it on: a 3GPP SMS-DELIVER PDU with GSM 7-bit text. */
	private static byte[] smsPdu(String text) {
		java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(0x0B);
		pdu.write(0x91);
		for (int b : new int[] { 0x19, 0x28, 0x10, 0x02, 0x21, 0xF3 }) {
			pdu.write(b);
		}
		pdu.write(0x00);
		pdu.write(0x00);
		for (int b : new int[] { 0x62, 0x21, 0x31, 0x21, 0x00, 0x00, 0x00 }) {
			pdu.write(b);
		}
		pdu.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xFF);
				acc >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			pdu.write(acc & 0xFF);
		}
		return pdu.toByteArray();
	}
}
