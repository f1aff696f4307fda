package com.welrimex.util;

/**
 * Base64 text of binary data, on one line.
 */
public class Base64 {

	public static String byteArrayToBase64(byte[] data) {
		// NO_WRAP leaves out line breaks, so the text stays on one line.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
