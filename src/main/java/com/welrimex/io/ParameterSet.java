/*
 * Collects string key/value pairs in a Hashtable and renders them as a query string of key=value
 * pairs joined by '&', with each value passed through URLUTF8Encoder. That string can also be
 * gzip-compressed and Base64-encoded. After cleanUp the table is null, so add and
 * getParameterString then throw a NullPointerException and getEncryptedParameterString returns
 * null.
 */
package com.welrimex.io;

import com.welrimex.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPOutputStream;

public class ParameterSet {
	private Hashtable parameterTable;

	public ParameterSet() {
		parameterTable = new Hashtable();
	}

	public void add(String key, String value) {
		// Keys are written into the query string unencoded, and '&' separates pairs there, so a
		// key holding '&' or a space would break the output.
		if (key == null || value == null || key.indexOf(' ') != -1
				|| key.indexOf('&') != -1) {
			throw new IllegalArgumentException(
					"Parameter key contains space or '&'  OR  Key or Value is null.");
		}
		parameterTable.put(key, value);
	}

	public void cleanUp() {
		parameterTable.clear();
		parameterTable = null;
	}

	public String getEncryptedParameterString() {
		String retVal = null;
		try {
			String plainText = getParameterString();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzos = new GZIPOutputStream(bos);
			// getBytes uses the platform default charset.
			gzos.write(plainText.getBytes());
			gzos.flush();
			gzos.close();
			bos.close();
			byte[] zdata = bos.toByteArray();
			retVal = Base64.byteArrayToBase64(zdata);
		} catch (Exception e) {
		}
		// Stays null if any step above throws, for example after cleanUp.
		return retVal;
	}

	/**
	 * Returns the live table itself, so entries put through it skip the checks in add.
	 */
	public Hashtable<String, String> getParameterHt() {
		return parameterTable;
	}

	public String getParameterString() {
		StringBuffer retVal = new StringBuffer();
		String key;
		String value;
		String encodedValue;
		boolean first = true;
		// Hashtable enumeration order is not insertion order, so the order of pairs in the result
		// is not fixed.
		Enumeration enu = parameterTable.keys();
		while (enu.hasMoreElements()) {
			key = (String) enu.nextElement();
			value = (String) parameterTable.get(key);
			encodedValue = URLUTF8Encoder.encode(value);
			if (first == false) {
				retVal.append('&');
			}
			retVal.append(key).append("=").append(encodedValue);
			first = false;
		}
		return retVal.toString();
	}
}
