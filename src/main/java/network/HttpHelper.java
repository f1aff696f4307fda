package network;

import android.content.Context;

import com.welrimex.io.WelverixNetworkAPI;

import java.io.IOException;

/**
 * The app's calls to its own servers, under WelverixNetworkAPI's rules.
 */
public class HttpHelper {

	/**
	 * URLs for the app's servers go through WelverixNetworkAPI.
	 */
	public static String buildUrl(String url, Context context) {
		return WelverixNetworkAPI.getWelverixUrlString(url, context);
	}

	/**
	 * Network failures surface as IOException.
	 */
	public static String fetchString(String url) throws IOException {
		return WelverixNetworkAPI.loadFromNetwork(url);
	}
}
