package com.welrimex.util;

import android.content.Context;

import java.io.File;

/**
 * The app's storage folders, under the base that the application sets at start.
 */
public class GetStorageDirPath {

	private static File base;

	public static void init(Context context) {
		// This must run before getStorageDirectoryPath. ConfigurationManager.onCreate calls it.
		base = context.getFilesDir();
	}

	/** The folder's absolute path, made if it is missing. */
	public static String getStorageDirectoryPath(String subdir) {
		File dir = new File(base, subdir);
		// This also makes missing parents. A folder that already exists is left as it is.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
