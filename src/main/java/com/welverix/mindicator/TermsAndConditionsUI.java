/*
 * Shows the terms text read from a bundled resource, opens a what's-new dialog over it, and then
 * waits for the user to accept or reject through buttonHandler. Accepting does several things: it
 * wipes a folder on external storage, sets an OK result carrying the TERMS_ACCEPTED flag, opens a
 * share chooser, records the accepted terms version and starts online registration. Rejecting only
 * finishes. Because onPause always finishes the activity, any step that leaves this screen, the
 * chooser included, also closes it and returns whatever result was already set.
 */
package com.welverix.mindicator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welverix.mindicator.ui.WebUI;
import com.welrimex.io.WelverixNetworkAPI;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class TermsAndConditionsUI extends Activity {

	public static final int WHATS_NEW_DIALOG = 1;
	/**
	 * Key of the boolean extra placed on the result intent when the user accepts.
	 */
	public static String TERMS_ACCEPTED = "TERMS_ACCEPTED";

	/**
	 * Only builds the dialog; onCreateDialog hands it to the framework, which shows it, and the OK
	 * button cancels it.
	 */
	private Dialog showWhatsNewDialog(String whatsNewText) {
		final Dialog dialog = new Dialog(TermsAndConditionsUI.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.whats_new_alert_dialog_layout);

		dialog.findViewById(R.id.ok_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		TextView tv = (TextView) dialog.findViewById(R.id.whatsnewtext);
		tv.setText(whatsNewText);
		dialog.setTitle(null);
		return dialog;
	}

	public void buttonHandler(View v) {
		// Identifies the button by comparing the clicked view with the two views found in this
		// layout; any other view does nothing.
		if (v == findViewById(R.id.acceptbuttonterms)) {
			// do "share to mumbaikar"
			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/indicator";
			
			// Removes the folder and everything under it before the share intent is built.
			deleteRecursive(new File(filepath));
			
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);

			intent.setType("text/plain");

			String dashboard_message;

			dashboard_message = "Hi, I am using 'm-Indicator' , must-have App for MUMBAIKARs."
					+ "\n\n"
					+ "It gives Mumbai train timings, Bus Routes, Express Schedule, Drama Schedule, Picnic Spots & more. \n\nDownload & Install m-Indicator from http://download.example/app";
			intent.putExtra(android.content.Intent.EXTRA_TEXT, dashboard_message);
			Intent ret_intent = Intent.createChooser(intent, "Share to MumbaiKar");
			// return accepted to the caller
			setResult(RESULT_OK, new Intent().putExtra(TERMS_ACCEPTED, true));
			// The result is set before this call because opening the chooser pauses the activity
			// and onPause finishes it, which sends that result back to the caller.
			startActivityForResult(ret_intent, 0);
			
			//save this as last version for which terms are accepted
			AppController.getCommerceManager(this).saveTermsAcceptedVersion();
			
			//check for online registration
			RegInfo2.getInstance(this).registerUserOnline(this);

		} else if (v == findViewById(R.id.rejectbuttonterms)) {
			finish();
		}
	}
	
	/**
	 * Works depth first, deleting children before their parent, since File.delete fails on a
	 * directory that still has entries. If listFiles returns null on an I/O error, the children
	 * are skipped, and the boolean from delete is not checked.
	 */
	public void deleteRecursive(File file) {
		Log.d("msdelete", "deleted " + file);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteRecursive(child);
				}
			}
			Log.d("msdelete", "directory hai");
		} else {
			Log.d("msdelete", "not a dir");
		}
		file.delete();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.terms);

			TextView v = (TextView) findViewById(R.id.textviewterms);
			try {
				// Copies the stream into memory one byte at a time while available() reports bytes
				// left, then decodes it with the platform default charset.
				InputStream is = MuloUtil.getResourceStream(this, TextDef.terms_resource_path);
				ByteArrayOutputStream baos = new ByteArrayOutputStream(is.available());

				while (is.available() != 0) {
					baos.write(is.read());
				}
				is.close();
				String contents = new String(baos.toByteArray());

				// Windows line endings become plain newlines, so "a\r\nb" is shown as "a\nb".
				contents = contents.replace("\r\n", "\n");

				v.setText(contents);

				// Sits inside the try, so the dialog appears only when the terms loaded without an
				// exception.
				showDialog(WHATS_NEW_DIALOG);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Reached through showDialog in onCreate; the framework keeps managed dialogs per id, so
		// this text is built once per activity instance.
		case WHATS_NEW_DIALOG:
			dialog = showWhatsNewDialog("m-Indicator v13.1.87 Honey bee\n\n"
					+ "1) Western Railway\n   1. Ram Mandir Station Added\n   "
					+ "2. Andheri Platform Numbers Changed\n\n"
					+ "2)Central Railway\n   Diva Halt for 12 Fast train updated\n\n"
					+ "3) BEST routes updated\n\n"
					+ "4) Police Station locator added\n\n"
					+ "5) Get upcoming trains notification as you enter the station\n\n");
			
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, including the share chooser or the terms web page opening on top, closes this
		// screen.
		finish();
	}

	public void onTermsUrlClicked(View view) {
		String url = TextDef.terms_url;

		url = WelverixNetworkAPI.getWelverixUrlString(url, this);
		
		Intent intent = new Intent(this, WebUI.class);
		
		WebUIData ob = new WebUIData();
		// Stores the data object under its own id; only that id and the URL travel as intent
		// extras.
		MuloUtil.putWebUIData(ob.getId(), ob);
		ob.url = url;
		intent.putExtra("webuidatakey", ob.getId());
		intent.putExtra("webuiurlkey", url);
		
		startActivity(intent);
	}
}
