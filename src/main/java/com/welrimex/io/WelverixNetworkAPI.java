package com.welrimex.io;

import android.content.Context;

import com.welverix.mindicator.ConfigurationManager;

import java.io.IOException;

/**
 * The app's calls to its own servers: every URL carries the app's common parameters.
 */
public class WelverixNetworkAPI {

	/** The URL with appver, os and city added to its query. */
	public static String getWelverixUrlString(String url, Context context) {
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Without package info the version is sent as "0".
			version = "0";
		}
		// This uses the same separator rule as ConnectionUtil. For example, "x?a=1" is followed by
		// "&appver=".
		String separator = url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
		return url + separator + "appver=" + URLUTF8Encoder.encode(version) + "&os=android&city="
				+ URLUTF8Encoder.encode(ConfigurationManager.getCityCode(context));
	}

	/** The body of a GET, as text. */
	public static String loadFromNetwork(String url) throws IOException {
		return ConnectionUtil.getHttpGetRequestResultInString(url, null, null);
	}
}
