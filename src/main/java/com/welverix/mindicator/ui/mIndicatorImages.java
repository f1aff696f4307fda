package com.welverix.mindicator.ui;

import android.content.Context;

import com.welverix.mindicator.TextDef;
import com.welrimex.util.GetStorageDirPath;
import com.welrimex.util.MuloUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The home tiles' pictures: files named after the tiles, copied from the assets
 * (TextDef.images_resource_path) into the app's images folder the first time.
 */
public class mIndicatorImages {

	/** The folder's path, with a trailing separator. */
	public static String getImageDirectory(Context context) throws Exception {
		File dir = new File(GetStorageDirPath.getStorageDirectoryPath("images"));
		// Drops the path's last character, its trailing separator, to name the asset folder for
		// list.
		String root = TextDef.images_resource_path.substring(0, TextDef.images_resource_path.length() - 1);
		for (String name : context.getAssets().list(root)) {
			File file = new File(dir, name);
			// Existing files are never overwritten; only missing ones are copied. Every call still
			// lists the whole folder.
			if (!file.exists()) {
				InputStream in = MuloUtil.getResourceStream(context, TextDef.images_resource_path + name);
				FileOutputStream out = new FileOutputStream(file);
				out.write(MuloUtil.readFully(in));
				out.close();
				in.close();
			}
		}
		// Callers append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}
}
