package com.welverix.mindicator;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.welrimex.app.UIController;
import com.welrimex.util.GetStorageDirPath;

/**
 * The app's Application: the selected city, the brand, the alerts URL and analytics.
 */
public class ConfigurationManager extends Application {

	private static ConfigurationManager instance;
	private static final Tracker tracker = new Tracker();

	/** The label of the city section on screen, e.g. " - Mumbai". */
	public static String selectedCity = " - Mumbai";
	public static String brand = "m-Indicator";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Sets the storage base before any screen asks for a folder.
		GetStorageDirPath.init(this);
	}

	public static ConfigurationManager getInstance() {
		return instance;
	}

	/** The stored city, e.g. "mumbai". */
	public static String getCityCode(Context context) {
		return context.getSharedPreferences(UIController.PREFS_NAME, Context.MODE_PRIVATE).getString("city",
				"mumbai");
	}

	/** The stored city as shown, e.g. "Mumbai". */
	public static CharSequence getCityLabel(Context context) {
		String city = getCityCode(context);
		// The stored city must not be empty. For example, "mumbai" becomes "Mumbai".
		return city.substring(0, 1).toUpperCase() + city.substring(1);
	}

	/** The alerts feed of the city; a query can be appended to it. */
	public static String getAlertURL() {
		// instance is set in onCreate. The trailing "&" lets callers append more parameters.
		return TextDef.getalertsjson_url + "city=" + getCityCode(instance) + "&";
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public static void sendEventToAnalytics(Context context, String category, String action, String label) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}
}
