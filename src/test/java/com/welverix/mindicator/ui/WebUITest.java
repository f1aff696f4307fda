package com.welverix.mindicator.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.PackageChecker;
import utils.WebPayload;
import webdata.WebViewData;
import webdata.WebViewDataStore;

@RunWith(AppTestRunner.class)
public class WebUITest {

	/**
	 * Opens WebUI with the given data key and returns the last URL its web view loaded.
	 */
	private static String shown(String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebUI.class).putExtra("webuidatakey", key);
		WebUI webUI = Robolectric.buildActivity(WebUI.class, intent).setup().get();
		return shadowOf(webUI.webView).getLastLoadedUrl();
	}

	@Test
	public void opensAPageRegisteredUnderEachName() {
		WebUIData data = new WebUIData();
		// The url is set only after registering, and the assertion expects the page to see that
		// change.
		MuloUtil.putWebUIData(data.getId(), data);
		data.url = "file:///android_asset/emergency/emergency.html";
		assertEquals(data.url, shown(data.getId()));

		WebViewData metro = new WebViewData();
		// Three separate stores are used. WebUI finds the page in whichever store holds the given
		// key.
		WebViewDataStore.put(metro.getKey() + "m", metro);
		metro.url = "https://www.mmmocl.co.in/fare-table.php";
		assertEquals(metro.url, shown(metro.getKey() + "m"));

		WebPayload payload = new WebPayload();
		PackageChecker.storeData(payload.getKey() + "p", payload);
		payload.url = "https://transit-info.example/jobs?city=mumbai";
		assertEquals(payload.url, shown(payload.getKey() + "p"));
	}

	@Test
	public void showsHtmlTextGivenInPlaceOfAUrl() {
		WebUIData data = new WebUIData();
		// When html text is set, that text is loaded as data even though a url is also given.
		data.url = "abc";
		data.htmltext = "<p>PNR 1234567890: CONFIRMED</p>";
		MuloUtil.putWebUIData(data.getId() + "h", data);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebUI.class).putExtra("webuidatakey", data.getId() + "h");
		WebUI webUI = Robolectric.buildActivity(WebUI.class, intent).setup().get();
		assertEquals(data.htmltext, shadowOf(webUI.webView).getLastLoadDataWithBaseURL().data);
	}
}
