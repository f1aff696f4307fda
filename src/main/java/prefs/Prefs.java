package prefs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.welrimex.app.UIController;
import com.welverix.mindicator.AppController;

/**
 * The app's settings (UIController.PREFS_NAME), as the line pickers read them.
 */
public class Prefs {

	private final Context context;
	private final SharedPreferences prefs;

	/**
	 * Package-private; callers get an instance from PrefsAccess.get.
	 */
	Prefs(Context context) {
		this.context = context;
		// MODE_PRIVATE keeps the file readable by this app only.
		prefs = context.getSharedPreferences(UIController.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	/** Clears the city's recent trains. */
	public void resetHistory(String city) {
		AppController.getCommerceManager(context).removeTrainFav(city);
	}

	/** Starts the app with that package, or opens its store page when it is not installed. */
	public static void openApp(String packageName, Activity activity) {
		// Null when the package is missing or has no launchable activity.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			// The market: scheme needs a store app to handle it.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
