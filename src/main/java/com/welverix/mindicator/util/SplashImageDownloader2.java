package com.welverix.mindicator.util;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welrimex.io.ConnectionUtil;
import com.welrimex.util.GetStorageDirPath;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the dated splash images of "imagehashmap" (key to image URL) into the splash_images
 * folder, each under its key, and stores the URL under the key once its image is saved.
 */
public class SplashImageDownloader2 extends IntentService {

	/**
	 * An IntentService needs a no-argument constructor; the name is used for its worker thread.
	 */
	public SplashImageDownloader2() {
		super("SplashImageDownloader2");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> images = (HashMap<String, String>) intent.getSerializableExtra("imagehashmap");
		CommerceManager cm = AppController.getCommerceManager(this);
		File folder = new File(GetStorageDirPath.getStorageDirectoryPath("splash_images"));
		for (Map.Entry<String, String> image : images.entrySet()) {
			// Each image has its own try, so one failed download or write does not stop the rest.
			try {
				byte[] data = ConnectionUtil.getHttpGetRequestResult(image.getValue(), null, null).data;
				FileOutputStream out = new FileOutputStream(new File(folder, image.getKey()));
				out.write(data);
				out.close();
				// Stored only after the file is written, so a stored URL means its image was
				// saved.
				cm.putString(image.getKey(), image.getValue());
			} catch (Exception e) {
				Log.d("SplashImageDownloader2", "splash image not saved: " + image.getKey(), e);
			}
		}
	}
}
