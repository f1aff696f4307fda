package com.welrimex.io;

/**
 * Callbacks: onError, or onReceive with a buffer, headers and an object.
 */
public interface ConnectionListener {
	public void onError();
	public void onReceive(byte[] buffer, byte[] headers, Object obj);
}
