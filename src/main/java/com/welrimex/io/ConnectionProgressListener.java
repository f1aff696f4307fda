package com.welrimex.io;

/**
 * Polled for cancellation and given downloaded and total sizes.
 */
public interface ConnectionProgressListener {
	public boolean isCancelled();
	public void onDownloadProgress(int downloaded, int totalSize);
}
