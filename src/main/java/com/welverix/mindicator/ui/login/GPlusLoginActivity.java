package com.welverix.mindicator.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.UIUtil;

import java.util.UUID;

/**
 * The app's sign-in. Sign-in is a service that is not rebuilt here: this plain stand-in keeps the
 * name and email that the user gives as the signed-in profile, with an id made from the email. It
 * answers RESULT_OK when signed in.
 */
public class GPlusLoginActivity extends Activity {

	static final String PROFILE = "gplus_profile";

	static SharedPreferences profile(Context context) {
		return context.getSharedPreferences(PROFILE, Context.MODE_PRIVATE);
	}

	public static boolean isRegistered(Context context) {
		// Signed in means an id is stored. Name and email alone do not count.
		return profile(context).contains("id");
	}

	public static void logout(Activity activity) {
		// Removes every profile key. apply writes in the background.
		profile(activity).edit().clear().apply();
	}

	public static String getUsername(Context context) {
		// Null when not signed in, as with the other getters.
		return profile(context).getString("name", null);
	}

	public static String getGplusid(Context context) {
		return profile(context).getString("id", null);
	}

	public static String getEmailid(Context context) {
		return profile(context).getString("email", null);
	}

	public static String getGplususerimageurl(Context context) {
		return profile(context).getString("image", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	public void onSignInClicked(View v) {
		String name = ((EditText) findViewById(R.id.login_name)).getText().toString().trim();
		// Lowercased so the same email in any case yields the same id.
		String email = ((EditText) findViewById(R.id.login_email)).getText().toString().trim().toLowerCase();
		if (name.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			UIUtil.showToastRed(this, "Give your name and email");
			return;
		}
		// nameUUIDFromBytes is an MD5-based UUID. Without hyphens it is 32 hex digits, of which
		// the first 16 are kept, so an email always maps to the same id.
		String id = UUID.nameUUIDFromBytes(email.getBytes()).toString().replace("-", "").substring(0, 16);
		profile(this).edit().putString("name", name).putString("email", email).putString("id", id)
				.putString("image", "https://server.example/avatar/" + id + ".png").apply();
		// Leaving any other way, such as back, gives the caller RESULT_CANCELED.
		setResult(RESULT_OK);
		finish();
	}
}
