package utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welrimex.util.MuloUtil;

/**
 * Whether an app is installed, and the registry of pages for WebUI.
 */
public class PackageChecker {

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 are enough; only whether the package exists matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void storeData(String key, WebPayload payload) {
		// WebUI later finds the page by this key.
		MuloUtil.putWebUIData(key, payload);
	}
}
