package com.welverix.mindicator.ui.safety;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import com.welverix.mindicator.AppController;
import com.welverix.mindicator.CommerceManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.TextDef;
import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.WebLauncher;

/**
 * The safety screen: the user keeps an emergency contact, who gets an SMS after two missed calls
 * from them in a row (MissedCallReceiver).
 */
public class SafetyUI2 extends Activity {

	/**
	 * These keys are shared with MissedCallReceiver.
	 */
	static final String KEY_CONTACT_NAME = "safety_contact_name";
	static final String KEY_CONTACT_NUMBER = "safety_contact_number";

	EditText nameInput, numberInput;
	CommerceManager cm;

	public static void openSafetyUI(Activity activity) {
		activity.startActivity(new Intent(activity, SafetyUI2.class));
	}

	/** Whether the number is in the phone's contacts. */
	public static boolean contactExists2(Activity activity, String number) {
		// Encoded so that "+" and spaces survive in the URI path.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { ContactsContract.PhoneLookup._ID },
				null, null, null);
		// A null cursor, such as when no contacts provider answers, counts as not found.
		if (cursor == null) {
			return false;
		}
		try {
			// True if at least one contact matches.
			return cursor.moveToFirst();
		} finally {
			// Closed on every path, including the return.
			cursor.close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safety);
		cm = AppController.getCommerceManager(this);
		nameInput = (EditText) findViewById(R.id.safety_contact_name);
		numberInput = (EditText) findViewById(R.id.safety_contact_number);
		nameInput.setText(cm.getString(KEY_CONTACT_NAME, ""));
		numberInput.setText(cm.getString(KEY_CONTACT_NUMBER, ""));
	}

	public void onSaveContact(View v) {
		// Keeps only digits and "+": "+1 (555) 010-0199" becomes "+15550100199", which is 12
		// characters.
		String number = numberInput.getText().toString().replaceAll("[^0-9+]", "");
		// "+" counts toward the 10 characters.
		if (number.length() < 10) {
			UIUtil.showToastRed(this, "Enter the contact's mobile number");
			return;
		}
		// An empty name is saved as is.
		cm.putString(KEY_CONTACT_NAME, nameInput.getText().toString().trim());
		cm.putString(KEY_CONTACT_NUMBER, number);
		UIUtil.showToast(this, "Emergency contact saved");
	}

	public void onHowItWorks(View v) {
		WebLauncher.open(TextDef.safetyhowitworks_url, this);
	}
}
