package com.welrimex.io;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.WelverixHttpActivityInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP GET and POST to the app's servers: the parameters as a query (GET) or a form body (POST),
 * the headers as given. An answer with an error status throws.
 */
public class ConnectionUtil {

	public static WelverixNetworkData getHttpGetRequestResult(String url, ParameterSet ps, HeaderSet hs)
			throws IOException {
		return request("GET", url, ps, hs, null);
	}

	/** Reports the bytes read against the total, and stops reading once the listener cancels. */
	public static WelverixNetworkData getHttpGetRequestResult(String url, ParameterSet ps, HeaderSet hs,
			ConnectionProgressListener progressListener) throws IOException {
		return request("GET", url, ps, hs, progressListener);
	}

	public static String getHttpGetRequestResultInString(String url, ParameterSet ps, HeaderSet hs)
			throws IOException {
		return new String(request("GET", url, ps, hs, null).data, "UTF-8");
	}

	public static String getHttpPostRequestResultInString(String url, ParameterSet ps, HeaderSet hs)
			throws IOException {
		return new String(request("POST", url, ps, hs, null).data, "UTF-8");
	}

	/**
	 * Sends the request on its own thread and answers the listener on the main thread: onReceive
	 * with the body, the response headers and idData, or onError.
	 */
	public static void sendHttpRequest(final String url, final ParameterSet ps, final HeaderSet hs,
			final ConnectionListener listener, final ConnectionProgressListener progressListener,
			WelverixHttpActivityInterface activity, Context appContext, final Object idData) {
		// Answers go to the activity's handler when it has one, else to the main looper.
		final Handler handler = activity != null && activity.getHandler() != null ? activity.getHandler()
				: new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// This is always a GET.
					final WelverixNetworkData result = request("GET", url, ps, hs, progressListener);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// zipdata carries the response headers as text, not the body.
							listener.onReceive(result.data, result.zipdata, idData);
						}
					});
				} catch (IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError();
						}
					});
				}
			}
		}).start();
	}

	/** Shows the offline message when there is no network. */
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		UIUtil.showToastRed(context, "Check Internet connection");
		return false;
	}

	/**
	 * The body goes in data; zipdata holds the response headers as "name: value" lines.
	 */
	private static WelverixNetworkData request(String method, String url, ParameterSet ps, HeaderSet hs,
			ConnectionProgressListener progressListener) throws IOException {
		String query = ps == null ? "" : ps.getParameterString();
		if (method.equals("GET") && query.length() > 0) {
			// The separator is "?" when the URL has no query, nothing when it ends in "?" or "&",
			// and "&" otherwise. For example, "a?x=1" with "y=2" gives "a?x=1&y=2".
			url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// 15 seconds to connect and 30 seconds for each read.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method);
			if (hs != null) {
				for (Object entry : hs.getHedaerHashtable().entrySet()) {
					Map.Entry<?, ?> header = (Map.Entry<?, ?>) entry;
					connection.setRequestProperty((String) header.getKey(), (String) header.getValue());
				}
			}
			if (method.equals("POST")) {
				connection.setDoOutput(true);
				// This is set after the caller's headers, so it replaces any Content-Type they
				// gave.
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Statuses of 400 and above throw here, with the code and URL, before any body is
			// read.
			if (status >= 400) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			// This is -1 when the server sends no length, and the listener gets that as the total.
			int total = connection.getContentLength();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Cancelling is checked before each read. A cancelled download returns the bytes read
			// so far, like a finished one.
			while ((progressListener == null || !progressListener.isCancelled()) && (n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
				if (progressListener != null) {
					progressListener.onDownloadProgress(body.size(), total);
				}
			}
			in.close();
			StringBuilder headers = new StringBuilder();
			for (Map.Entry<String, java.util.List<String>> header : connection.getHeaderFields().entrySet()) {
				// The status line comes under a null key and is left out. Only the first value of
				// each header is kept.
				if (header.getKey() != null) {
					headers.append(header.getKey()).append(": ").append(header.getValue().get(0)).append('\n');
				}
			}
			WelverixNetworkData data = new WelverixNetworkData();
			data.data = body.toByteArray();
			data.zipdata = headers.toString().getBytes("UTF-8");
			return data;
		} finally {
			// This runs whether the request returns or throws.
			connection.disconnect();
		}
	}
}
