/*
 * Shows a fare message taken from the launching intent's extras in a text area titled Ticket Fare.
 */
package com.welverix.mindicator.ui.train;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welverix.mindicator.R;

public class TicketFareDetailsUI extends Activity{
	  
	@Override
	public void onCreate(Bundle icicle) {
		
		super.onCreate(icicle);
		
		setContentView(R.layout.textarea);
	
		TextView textArea =(TextView) findViewById(R.id.textarea);
		
		// Missing extras throw here and are only printed, so the text area keeps its layout
		// content and the title stays unset.
		try {
		Bundle b = getIntent().getExtras();
		String message = b.getString(" TAXI FARE");
		textArea.setText(message);
		this.setTitle("Ticket Fare");
		}catch(Exception e) {e.printStackTrace();}

		
	}
}
