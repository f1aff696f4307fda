package prefs;

import android.content.Context;

/**
 * Gives the app's Prefs.
 */
public class PrefsAccess {

	public static Prefs get(Context context) {
		// The application context, so Prefs never holds on to an Activity; a new instance comes
		// back on each call.
		return new Prefs(context.getApplicationContext());
	}
}
