package com.welverix.policestationlocator;

import static com.welverix.mindicator.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.ui.safety.DialogLauncherActivity;
import com.welverix.mindicator.ui.safety.MissedCallReceiver;
import com.welverix.mindicator.ui.safety.SafetyUI2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(AppTestRunner.class)
public class PoliceAndSafetyTest {

	/**
	 * Expands one station, clicks one of its contact rows and returns the activity that click
	 * started, or null if it started none.
	 */
	private static Intent tapContact(PoliceStationLocatorHome home, int station, int contact) {
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.police_stations);
		list.expandGroup(station);
		home.adapter.getChildView(station, contact, false, null, list).performClick();
		ShadowLooper.idleMainLooper();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void theStationsAreSearchedAndEachContactActionSendsItsIntent() {
		PoliceStationLocatorHome home = Robolectric.buildActivity(PoliceStationLocatorHome.class).setup().get();
		assertEquals(4, home.adapter.getGroupCount());
		((EditText) home.findViewById(R.id.search_box)).setText("dad");
		ShadowLooper.idleMainLooper();
		assertEquals(1, home.adapter.getGroupCount());
		((EditText) home.findViewById(R.id.search_box)).setText("");
		ShadowLooper.idleMainLooper();

		// Contact 0 is the WhatsApp action: without the package it only toasts.
		assertEquals(null, tapContact(home, 0, 0));
		assertEquals("WhatsApp not Installed", TestSupport.lastToast());
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		whatsapp.applicationInfo = new ApplicationInfo();
		whatsapp.applicationInfo.packageName = "com.whatsapp";
		shadowOf(home.getPackageManager()).installPackage(whatsapp);
		// With WhatsApp installed the tap asks first, and the positive button opens an add-contact
		// insert.
		assertEquals(null, tapContact(home, 0, 0));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("9869000001", add.getStringExtra(android.provider.Contacts.Intents.Insert.PHONE));

		assertEquals("tel:02222856817", tapContact(home, 0, 1).getDataString());
		assertEquals("https://mumbaipolice.gov.in", tapContact(home, 0, 2).getDataString());
		Intent map = tapContact(home, 0, 3);
		assertEquals("18.9067,72.8147", map.getStringExtra("latLon"));

		LocatePoliceStationOnMapActivity onMap = Robolectric.buildActivity(LocatePoliceStationOnMapActivity.class, map)
				.setup().get();
		// Runs pending main-looper work before the map is read.
		ShadowLooper.idleMainLooper();
		GoogleMap googleMap = ((SupportMapFragment) onMap.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("Colaba Police Station", googleMap.markers.get(0).getTitle());
		assertEquals(18.9067, googleMap.getCameraPosition().target.latitude, 1e-9);
	}

	/**
	 * Feeds the receiver a phone-state broadcast directly. Only the ringing state carries a number
	 * here.
	 */
	private static void call(String state, String number) {
		new MissedCallReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
						.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	/**
	 * Ringing then idle, with no off-hook in between, is a missed call.
	 */
	private static void missedCall(String number) {
		call(TelephonyManager.EXTRA_STATE_RINGING, number);
		call(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	@Test
	public void twoMissedCallsFromTheKeptContactSendTheSmsAndOkResetsTheCount() {
		SafetyUI2 safety = Robolectric.buildActivity(SafetyUI2.class).setup().get();
		((EditText) safety.findViewById(R.id.safety_contact_name)).setText("Asha");
		((EditText) safety.findViewById(R.id.safety_contact_number)).setText("98200 12345");
		TestSupport.tap(safety.getWindow().getDecorView(), "Save");
		assertEquals("Emergency contact saved", TestSupport.lastToast());

		// The +91 form must match the contact saved as "98200 12345". The answered call and the
		// other number's missed call neither count nor reset the count, so the second missed call
		// from the contact sends the SMS.
		missedCall("+919820012345");
		call(TelephonyManager.EXTRA_STATE_RINGING, "9820012345");
		call(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		call(TelephonyManager.EXTRA_STATE_IDLE, null);
		missedCall("9999999999");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals(null, sms.getLastSentTextMessageParams());
		missedCall("9820012345");
		assertEquals("9820012345", sms.getLastSentTextMessageParams().getDestinationAddress());
		Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DialogLauncherActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("Asha", dialog.getStringExtra("contactname"));

		DialogLauncherActivity shown = Robolectric.buildActivity(DialogLauncherActivity.class, dialog).setup().get();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown.isFinishing());
		// The -1 default tells a missing key from the reset 0.
		assertEquals(0, AppController.getCommerceManager(shown).getInt("safety_missed_calls", -1));
	}
}
