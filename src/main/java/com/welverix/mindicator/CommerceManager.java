package com.welverix.mindicator;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Base64;

import com.welrimex.app.UIController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's stored settings and data, in the SharedPreferences named UIController.PREFS_NAME.
 */
public class CommerceManager {

	public static final String KEY_GENDER = "gender";
	public static final String KEY_BIRTHYEAR = "birthyear";
	public static final String KEY_PINCODE = "pincode";
	public static final String KEY_PINAUTO = "pinauto";
	public static final String KEY_HOME_LAT = "home_lat";
	public static final String KEY_HOME_LON = "home_lon";
	static final String KEY_TERMS_ACCEPTED_VERSION = "terms_accepted_version";
	static final String KEY_GCM_REG_ID = "gcm_reg_id";
	static final String KEY_IR_LAST_TRAIN_INFO = "ir_last_train_info";
	static final String KEY_IR_PNR_LIST = "ir_pnr_list";
	/**
	 * A prefix. The city is appended by trainFavKey.
	 */
	static final String KEY_TRAIN_FAV = "train_fav_";

	private final Context context;
	private final SharedPreferences prefs;

	public CommerceManager(Context context) {
		this.context = context;
		// This is the same file that ConfigurationManager reads the city from.
		prefs = context.getSharedPreferences(UIController.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background. A read right after it already sees the new
		// value.
		prefs.edit().putString(key, value).apply();
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	/** "m" or "f", or null when not given. */
	public String getGender() {
		return getString(KEY_GENDER);
	}

	public String getBirthyear() {
		return getString(KEY_BIRTHYEAR);
	}

	public String getPincode() {
		return getString(KEY_PINCODE);
	}

	public String getPinAuto() {
		return getString(KEY_PINAUTO);
	}

	public String getHomeLat() {
		return getString(KEY_HOME_LAT);
	}

	public String getHomeLon() {
		return getString(KEY_HOME_LON);
	}

	private int appVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			// When the version is unknown, this returns 0.
			return 0;
		}
	}

	public void saveTermsAcceptedVersion() {
		putInt(KEY_TERMS_ACCEPTED_VERSION, appVersion());
	}

	/** Whether the terms were accepted for this version of the app. */
	public boolean isTermsAccepted() {
		// -1 means the terms were never accepted. An update with a new versionCode asks again.
		return getInt(KEY_TERMS_ACCEPTED_VERSION, -1) == appVersion();
	}

	public String getGcmRegId() {
		return getString(KEY_GCM_REG_ID);
	}

	public void saveGcmRegId(String regId) {
		putString(KEY_GCM_REG_ID, regId);
	}

	/** The last traced express train, or null. */
	public byte[] getIRLastTrainInfo() {
		String stored = getString(KEY_IR_LAST_TRAIN_INFO);
		// Stored as one line of Base64 text.
		return stored == null ? null : Base64.decode(stored, Base64.NO_WRAP);
	}

	public void saveIRLastTrainInfo(byte[] info) {
		putString(KEY_IR_LAST_TRAIN_INFO, Base64.encodeToString(info, Base64.NO_WRAP));
	}

	public void removeIRLastTrainInfo() {
		prefs.edit().remove(KEY_IR_LAST_TRAIN_INFO).apply();
	}

	/** The recent PNRs, each followed by a comma. */
	public String getIrPnrList() {
		return getString(KEY_IR_PNR_LIST);
	}

	public void saveIrPnrList(String pnrList) {
		putString(KEY_IR_PNR_LIST, pnrList);
	}

	/** The names of the pages saved in the app's files (not its folders), in order. */
	public String[] getStoredFileNameArray() {
		List<String> names = new ArrayList<String>();
		for (String name : context.fileList()) {
			// fileList also names folders, such as those made by GetStorageDirPath. Only plain
			// files pass.
			if (new File(context.getFilesDir(), name).isFile()) {
				names.add(name);
			}
		}
		Collections.sort(names);
		return names.toArray(new String[0]);
	}

	/** The key of a city's recent trains; the city is a code ("mumbai") or a label (" - Mumbai"). */
	public static String trainFavKey(String city) {
		// For example, " - Mumbai" and "mumbai" both give "train_fav_mumbai". Every hyphen is
		// removed, so "navi-mumbai" gives "train_fav_navimumbai".
		return KEY_TRAIN_FAV + city.replace("-", "").trim().toLowerCase();
	}

	public void removeTrainFav(String city) {
		prefs.edit().remove(trainFavKey(city)).apply();
	}
}
