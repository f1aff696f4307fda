package com.welrimex.io;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Percent-encodes text as UTF-8 for a URL query.
 */
public class URLUTF8Encoder {

	public static String encode(String s) {
		try {
			// Spaces become "+", as in form encoding.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not reached.
			throw new IllegalStateException(e);
		}
	}
}
