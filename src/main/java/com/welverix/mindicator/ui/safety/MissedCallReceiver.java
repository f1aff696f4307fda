package com.welverix.mindicator.ui.safety;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;

/**
 * Counts the missed calls from the emergency contact: a call that rang and was never picked up. On
 * the second in a row it sends the emergency SMS to that contact and shows DialogLauncherActivity.
 */
public class MissedCallReceiver extends BroadcastReceiver {

	static final String KEY_MISSED_CALLS = "safety_missed_calls";
	static final int MISSED_CALLS_FOR_SMS = 2;

	/**
	 * Kept in static fields between broadcasts in one process; lost if the process dies mid-call.
	 */
	private static String ringingNumber;
	private static boolean answered;

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			// A null number, such as a hidden caller, leaves this null, and the idle state then
			// does nothing.
			ringingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			answered = false;
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			// Any off-hook while ringing counts as answered.
			answered = true;
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && ringingNumber != null) {
			String number = ringingNumber;
			// Cleared so that an idle without a new ringing, for example after an outgoing call,
			// is ignored.
			ringingNumber = null;
			CommerceManager cm = AppController.getCommerceManager(context);
			String contact = cm.getString(SafetyUI2.KEY_CONTACT_NUMBER);
			// compare matches loosely, so formatting differences between the numbers do not
			// matter.
			if (answered || contact == null || !PhoneNumberUtils.compare(number, contact)) {
				return;
			}
			// Persisted, so the count survives restarts. Only resetCounter sets it back to 0.
			int missed = cm.getInt(KEY_MISSED_CALLS, 0) + 1;
			cm.putInt(KEY_MISSED_CALLS, missed);
			// From the second missed call on, each further one sends again until the counter is
			// reset.
			if (missed >= MISSED_CALLS_FOR_SMS) {
				// The number stands in for the name when none is saved.
				String name = cm.getString(SafetyUI2.KEY_CONTACT_NAME, contact);
				SmsManager.getDefault().sendTextMessage(contact, null,
						"m-Indicator: I missed your " + missed + " calls and will call you back.",
						null, null);
				context.startActivity(new Intent(context, DialogLauncherActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("contactnumber", contact)
						.putExtra("contactname", name));
			}
		}
	}

	public static void resetCounter(Context context, String number) {
		// There is a single counter for the one stored contact.
		AppController.getCommerceManager(context).putInt(KEY_MISSED_CALLS, 0);
	}
}
