package com.welverix.mindicator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welverix.mindicator.fcm.FirebaseRemoteConfigGlobal;

/**
 * The launcher: it fetches the remote settings, shows the terms while this version's are not
 * accepted, then the home. Started with
 * an "activityname" extra, it opens that screen over the home, handing on "isalert" and
 * "alert_type".
 */
public class SplashUI extends Activity {

	static final int TERMS_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asked for on every launch, before either branch, so the remote settings are requested
		// even when the terms screen shows first.
		FirebaseRemoteConfigGlobal.getInstance().fetch();
		if (AppController.getCommerceManager(this).isTermsAccepted()) {
			openHome();
		} else if (savedInstanceState == null) {
			// A recreated launcher skips this because the terms screen it started is still open;
			// starting it again would stack a second one.
			startActivityForResult(new Intent(this, TermsAndConditionsUI.class), TERMS_REQUEST);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with TERMS_ACCEPTED set to true opens the home. Back, cancel or a
		// missing flag closes the launcher.
		if (resultCode == RESULT_OK && data != null && data.getBooleanExtra(TermsAndConditionsUI.TERMS_ACCEPTED, false)) {
			openHome();
		} else {
			finish();
		}
	}

	private void openHome() {
		Intent home = new Intent(this, mIndicator.class).putExtra("isalert", getIntent().getStringExtra("isalert"));
		String activityName = getIntent().getStringExtra("activityname");
		if (activityName == null) {
			startActivity(home);
		} else {
			Intent screen = new Intent().setClassName(this, activityName)
					.putExtra("isalert", getIntent().getStringExtra("isalert"))
					.putExtra("alert_type", getIntent().getStringExtra("alert_type"));
			// The home goes under the screen, so leaving the screen lands on the home.
			startActivities(new Intent[] { home, screen });
		}
		// The launcher never stays in the back stack.
		finish();
	}
}
