/*
 * Exists only to show an alert telling the user that an emergency SMS went to a contact after two
 * missed calls. onCreate reads the contact's number and name from intent extras. Pressing OK
 * resets that contact's missed-call counter and finishes the activity.
 */
package com.welverix.mindicator.ui.safety;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.welverix.mindicator.R;

public class DialogLauncherActivity extends Activity {
	
	private void showDialog(final Context context, final String contactnumber, final String contactname){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setTitle("m-Indicator");
		// Because the dialog can't be cancelled, it closes only through OK, which resets the
		// counter.
		alertDialog.setCancelable(false);
		alertDialog.setMessage("Emergency SMS is sent to "+contactname+" due to 2 missed calls. Please call back him/her.");
		alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MissedCallReceiver.resetCounter(context, contactnumber);
				finish();
			}
		});


		AlertDialog alert = alertDialog.create();
		alert.show();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDialog(this, getIntent().getStringExtra("contactnumber"), getIntent().getStringExtra("contactname"));
	}

}
