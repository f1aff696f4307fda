package com.welverix.mindicator;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import org.json.JSONObject;

/**
 * A kept list of at most max JSON entries, newest first.
 */
public class History {

	private final CommerceManager cm;
	private final String name;
	private final int max;

	public History(Context context, String name, int max) {
		cm = AppController.getCommerceManager(context);
		this.name = name;
		this.max = max;
	}

	public JSONArray getHistoryJsonArray() {
		try {
			// Stored text that cannot be read gives an empty list.
			return new JSONArray(cm.getString(name, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/** Adds the entry first; an equal entry already kept moves up, and the oldest past max drop out. */
	public void putHistory(JSONObject entry) {
		JSONArray old = getHistoryJsonArray();
		JSONArray kept = new JSONArray();
		kept.put(entry);
		// The new entry counts toward max. For example, with max 5 it is kept with the 4 newest
		// old entries.
		for (int i = 0; i < old.length() && kept.length() < max; i++) {
			// Entries are compared as JSON text, so the same fields in another order count as
			// different.
			if (!old.optJSONObject(i).toString().equals(entry.toString())) {
				kept.put(old.opt(i));
			}
		}
		cm.putString(name, kept.toString());
	}

	public void delete(Context context, int position) {
		JSONArray entries = getHistoryJsonArray();
		entries.remove(position);
		cm.putString(name, entries.toString());
	}
}
