package com.welrimex.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: bundled resources, dates, streams, text, and the registry of pages that WebUI
 * shows.
 */
public class MuloUtil {

	private static final Map<String, WebUIData> webUIDataMap = new HashMap<String, WebUIData>();

	/** A bundled resource, by its path under the assets. */
	public static InputStream getResourceStream(Context context, String path) throws IOException {
		// The path is relative to the assets folder.
		return context.getAssets().open(path);
	}

	public static int getCurrentDateYYYYMMDD() {
		// For example, 20160717. Locale.US keeps the digits ASCII whatever the device language.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}

	/** Today, e.g. "Jan 15, Mon". */
	public static String getCurrentDateMonthDateDay() {
		return new SimpleDateFormat("MMM d, EEE", Locale.US).format(new Date());
	}

	/** "20160717" as "17 Jul 2016"; text that is no such date comes back as it is. */
	public static String convertYYYYMMDDToText(String yyyymmdd) {
		try {
			// The parser is lenient, so fields out of range roll over into a real date instead of
			// throwing.
			Date date = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(yyyymmdd);
			return new SimpleDateFormat("d MMM yyyy", Locale.US).format(date);
		} catch (ParseException e) {
			return yyyymmdd;
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The & 0xff keeps negative bytes as two digits. For example, -1 gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Reads to the end of the stream but does not close it.
	 */
	public static byte[] readFully(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Each word with a capital first letter and the rest in lower case; words end at the given
	 * delimiters, or at white space when there are none.
	 */
	public static String capitalize(String text, char[] delimiters) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		boolean start = true;
		for (char c : text.toCharArray()) {
			// For example, "NEW-DELHI" with '-' as a delimiter gives "New-Delhi". The delimiter
			// itself is also cased.
			boolean delimiter = delimiters == null ? Character.isWhitespace(c)
					: new String(delimiters).indexOf(c) >= 0;
			sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
			start = delimiter;
		}
		return sb.toString();
	}

	public static void putWebUIData(String id, WebUIData data) {
		// Pages may be put and read from different threads, hence the lock.
		synchronized (webUIDataMap) {
			webUIDataMap.put(id, data);
		}
	}

	public static WebUIData getWebUIData(String id) {
		synchronized (webUIDataMap) {
			return webUIDataMap.get(id);
		}
	}
}
