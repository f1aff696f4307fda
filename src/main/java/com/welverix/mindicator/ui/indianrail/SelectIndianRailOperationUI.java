/*
 * Builds and runs the Express (long-distance rail) menu screen: a fixed list of rows for offline
 * timetables, PNR status, division news and database updates. createList fills original_list, and
 * onListItemClick2 dispatches on the tapped row's text, either starting another screen directly or
 * first running a background task. IRDBLoaderAsyncTask loads the offline train data and then opens
 * the timetable list chosen through the shared direction field. IRDBUpdateAsyncTask asks the
 * server for a newer database, downloads and verifies it behind a cancellable progress dialog, and
 * reports one of several outcome codes back on the UI thread.
 */
package com.welverix.mindicator.ui.indianrail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.android.gms.common.api.zzz;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdUtil;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.DoubleRowSearchableActivity;
import com.welverix.mindicator.ui.UIUtil;
import com.welverix.mindicator.ui.WebUI;
import com.welrimex.app.indianrail.IRDBReader;
import com.welrimex.io.ConnectionProgressListener;
import com.welrimex.io.ConnectionUtil;
import com.welrimex.io.WelverixNetworkAPI;
import com.welrimex.io.WelverixNetworkData;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

public class SelectIndianRailOperationUI extends DoubleRowSearchableActivity {

	private static final String saved_pages = "SAVED PAGES";
	private static final String irctc_settings = "IRCTC SETTINGS";
	public static final String update_database = "UPDATE DATABASE";

	public static final String boarding_station = "Select Boarding Station";

	private static final String pnr_status = "PNR STATUS";
	private static final String last_search = "Last Search";


	private static final String western_railway = "WESTERN RAILWAY";
	private static final String central_railway = "CENTRAL RAILWAY";


	private static final String ticket_booking_irctc = "IRCTC WEBSITE";

	public static final String all_train_schedule = "ALL TRAINS";

	/**
	 * Explicit reference to the activity, so the inner AsyncTasks and anonymous listeners can pass
	 * it as a Context, where this would mean the inner object.
	 */
	final SelectIndianRailOperationUI activity = this;

	public static final int mumbai_color = Color.rgb(0, 127, 14);
	public static final int pune_color = Color.rgb(0, 127, 14);


	/**
	 * Rebuilds the menu from scratch: both lists are emptied, then rows go into original_list in
	 * fixed order, with the optional Last Search row always first when it exists.
	 */
	public void createList() {
		original_list.clear();
		filtered_list.clear();

		// The stored bytes start with a UTF string written by DataOutputStream, which becomes the
		// row title; if that read fails the row is skipped and the rest of the menu still builds.
		byte[] last_train_info = AppController.getCommerceManager(this).getIRLastTrainInfo();
		if(last_train_info!=null){
			ByteArrayInputStream bis = new ByteArrayInputStream(last_train_info);
			DataInputStream dis = new DataInputStream(bis);
			try {
				DoubleRow row = new DoubleRow();
				row.row1 = dis.readUTF();
				// The "Last Search" subtitle marks this row; onListItemClick2 and onRestart find
				// it by row2, because its row1 is free text.
				row.row2 = last_search;
				row.image_src_id = R.drawable.ir_lastsearch;
				original_list.add(row);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
		DoubleRow row4 = new DoubleRow();
		row4.row1 = pnr_status;
		row4.row2 = "Check ticket confirmation status";
		row4.image_src_id = R.drawable.ir_pnr;
		original_list.add(row4);

		DoubleRow row5 = new DoubleRow();
		row5.row1 = all_train_schedule;
		row5.row2 = "Express & Passenger Trains ";
		row5.image_src_id = R.drawable.ir_incoming_outgoing;
		original_list.add(row5);

		DoubleRow row = new DoubleRow();
		row.row1 = "Mumbai to Outstation";
		row.row2 = "Select Destination";
		row.image_src_id = R.drawable.ir_outgoing;
		original_list.add(row);

		DoubleRow row2 = new DoubleRow();
		row2.row1 = "Outstation to Mumbai";
		row2.row2 = "Select Source";
		row2.image_src_id = R.drawable.ir_incoming;
		original_list.add(row2);

		DoubleRow row6 = new DoubleRow();
		row6.row1 = "Pune to Outstation";
		row6.row2 = "Select Destination";
		row6.image_src_id = R.drawable.ir_outgoing;
		row6.row1_color = pune_color;
		original_list.add(row6);

		DoubleRow row7 = new DoubleRow();
		row7.row1 = "Outstation to Pune";
		row7.row2 = "Select Source";
		row7.image_src_id = R.drawable.ir_incoming;
		row7.row1_color = pune_color;
		original_list.add(row7);



		DoubleRow row8 = new DoubleRow();
		row8.row1 = update_database;
		row8.row1_color = getResources().getColor(R.color.express_daily_train_color);
		// Stays empty if the reader throws, so the row then reads "Database date : " with no date.
		String date = "";
		try {
			date = IRDBReader.getLatestDatabaseFormatedDate(activity);
		} catch(Exception ex) {
			Log.d("SelectIndianRailOperationUI", "Exception", ex);
		}
		Log.d("SelectIndianRailOperationUI", "IRDBReader.getLatestDatabaseFormatedDate: "+date);

		row8.row2 = "Database date : "+date;
		row8.image_src_id = R.drawable.ir_update_db;
		original_list.add(row8);


		

		DoubleRow row3 = new DoubleRow();
		row3.row1 = western_railway;
		row3.row2 = "News - Extra Trains, Holiday Spl";
		row3.image_src_id = R.drawable.ir_wr;
		original_list.add(row3);

		DoubleRow row9 = new DoubleRow();
		row9.row1 = central_railway;
		row9.row2 = "News - Extra Trains, Holiday Spl";
		row9.image_src_id = R.drawable.ir_cr;
		original_list.add(row9);

	}



	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate so the ad unit is already in place when the base class's
		// onCreate runs.
		setAdUnitId(AdUtil.INDIAN_RAIL);
		super.onCreate(savedInstanceState);

		zzz.a(this);

		// The rows must exist before init() and the colour and title setup below.
		createList();

		init();
		if(Build.VERSION.SDK_INT>=21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		brandLL.setBackgroundColor(Color.parseColor(
				getResources().getString(R.string.express_battery_bar_color)
		));

		setActionBarColor(getResources().getColor(R.color.express_action_bar_color));
		// selectedCity is static, so this label outlives the activity; onDestroy puts back the
		// plain Mumbai label.
		ConfigurationManager.selectedCity=" - Mumbai & Pune";
		cityTV.setText(ConfigurationManager.selectedCity);
		setTitle("Express");
		hideSearchIcon();
		setLeftImagesVisibility(true, 50);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		ConfigurationManager.selectedCity=" - Mumbai";
		cityTV.setText(ConfigurationManager.selectedCity);
	}

	/**
	 * Written just before IRDBLoaderAsyncTask starts and read in its onPostExecute to pick the
	 * next screen.
	 */
	String direction;
	@Override
	public void onListItemClick2(ListView l, View v, int position, long id) {
		
		// position indexes filtered_list, the list actually shown, not original_list.
		DoubleRow row = filtered_list.get(position);
		
		String s1 = row.row1;
		String s2 = row.row2;
		// Tested before row1 because the Last Search title is arbitrary text that could equal
		// another row's label.
		if(s2!=null && s2.contains(last_search)) {
			Intent it = new Intent(this, IRLastSearchUI.class);
			startActivity(it);
		} else if(s1.equals(pnr_status)) {
			
				Intent it = new Intent(this, PnrEnterUI.class);
				startActivity(it);
		} else if(s1.equals(western_railway)){
			// The page data is registered under its id and only the id travels in the intent, so
			// the web screen looks the object up again.
			String url = WelverixNetworkAPI.getWelverixUrlString("http://server.example/indianrailwayalertswestern?", this);
			
			Intent it = new Intent(this, WebUI.class);
			WebUIData wd = new WebUIData();
			MuloUtil.putWebUIData(wd.getId(), wd);	
			wd.url = url;
			it.putExtra("webuidatakey", wd.getId());
			
			it.putExtra("webuiurlkey", url);
			startActivity(it);
		} else if(s1.equals(central_railway)){
			String url = WelverixNetworkAPI.getWelverixUrlString("http://server.example/indianrailwayalertscentral?", this);
			
			Intent it = new Intent(this, WebUI.class);
			WebUIData wd = new WebUIData();
			MuloUtil.putWebUIData(wd.getId(), wd);	
			wd.url = url;
			it.putExtra("webuidatakey", wd.getId());
			startActivity(it);
		} else if(s1.equals(all_train_schedule)) {
			direction = s1;
			// The timetable screens need the offline database in memory first, so navigation waits
			// for the loader task.
			new IRDBLoaderAsyncTask().execute(null, null, null);
		} else if(s1.equals("Mumbai to Outstation")||s1.equals("Outstation to Mumbai")
				||s1.equals("Pune to Outstation")||s1.equals("Outstation to Pune")) {
			direction = s1;
			new IRDBLoaderAsyncTask().execute(null, null, null);

		} else if(s1.equals(update_database)) {
			new IRDBUpdateAsyncTask().execute(null, null, null);
		}
	}
	

	
	/**
	 * Loads the offline train database off the UI thread behind a progress dialog, then opens the
	 * screen matching direction.
	 */
	class IRDBLoaderAsyncTask extends AsyncTask<URL, Integer, Integer> {
		// Do the long-running work in here
	    @Override
	    protected Integer doInBackground(URL... urls) {
	    	
	    	
	    	try {
				// Load failures are only logged; onPostExecute still dismisses the dialog and
				// opens the next screen.
				IRDBReader.getTrainInfoVector(activity);
			} catch(Exception ex) {
				Log.d("IRDBLoaderAsyncTask", "", ex);
			}

	        return 0;
	    }

	    // This is called each time you call publishProgress()
	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	    }

	    // This is called when doInBackground() is finished
	    @Override
	    protected void onPostExecute(Integer result) {
	    	dismissProgressDialog();
			
	    	// ALL TRAINS opens the full train list; the four city directions open the station list
	    	// with the direction passed as an extra.
	    	if(direction.equals(all_train_schedule)) {
				Intent it = new Intent(activity, IRAllTrainListUI.class);
				startActivity(it);
	    	} else if(direction.equals("Mumbai to Outstation")||direction.equals("Outstation to Mumbai")
					||direction.equals("Pune to Outstation")||direction.equals("Outstation to Pune")){
	    		Intent it = new Intent(activity, IRStationListUI.class);
				it.putExtra("direction", direction);
				startActivity(it);	
	    	}
	    }
	    
	    // This is called when doInBackground() is started
	    @Override
	    protected void onPreExecute() {
	    	showProgressDialog("Offline Loading..");
	        super.onPreExecute();
	    }
	}
	  
 /**
  * Refreshes the Last Search title in place, since the last search may have changed while another
  * screen was open.
  */
 @Override
 protected void onRestart()
 {
	 	byte[] last_train_info = AppController.getCommerceManager(this).getIRLastTrainInfo();
		if(last_train_info!=null){
			ByteArrayInputStream bis = new ByteArrayInputStream(last_train_info);
			DataInputStream dis = new DataInputStream(bis);
			try {
				DoubleRow old = original_list.get(0);
				// Only a Last Search row is updated; if none existed when the list was built, a
				// newly stored search appears only after createList runs again.
				if (old != null && old.row2.equals(last_search)) {
					old.row1 = dis.readUTF();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	 super.onRestart();
	 refreshAdapter();
 }

	@Override
	protected void onStart()
	{
		super.onStart();
		hideSearchbar();
	}

 /**
  * Checks for and installs a newer offline database, keeping the outcome in MSG for onPostExecute.
  */
 class IRDBUpdateAsyncTask extends AsyncTask<URL, Integer, Integer> {
	 	/**
	 	 * Codes 1 to 4 and 8 are final outcomes stored in MSG; 5, 6, 7 and 9 are progress codes
	 	 * sent as the first value of publishProgress.
	 	 */
	 	final int SHOW_IO_ERROR_MSG = 1;
	 	final int SHOW_GENERAL_ERROR_MSG = 2;
	 	final int SHOW_CUSTOM_MSG_FROM_SERVER = 3;
	 	final int SHOW_UPDATE_SUCCESS_MSG = 4;
	 	final int PROGRESS_DOWNLOADING_DB = 5;
	 	final int PROGRESS_DOWNLOADED_DB = 6;
	 	final int PROGRESS_DOWNLOADED_DB_CORRUPTED = 7;
	 	final int SHOW_UPDATE_FAIL_MSG = 8;
	 	final int PROGRESS_DOWNLOADED_PERCENT = 9;
	 	
	 	/**
	 	 * Stays 0 only when a cancelled run returns early, which onPostExecute ignores anyway.
	 	 */
	 	int MSG = 0;
	 	String custom_messgae = null;
	 	/**
	 	 * Set by the dialog's Cancel button on the UI thread and polled by the background work and
	 	 * the download listener.
	 	 */
	 	boolean isCancelled = false;
	 	
		// Do the long-running work in here
	    @Override
	    protected Integer doInBackground(URL... urls) {
	    	
	    	try {
	    		Log.d("IRDBUpdateAsyncTask", "000");
	    		// The current database date goes to the server, so the server decides whether a
	    		// newer file exists.
	    		String hit_url = WelverixNetworkAPI.getWelverixUrlString("http://server.example/updateirmumbaidb?dbdate="
						+ IRDBReader.getLatestDatabaseDate(activity), activity);

	    		Log.d("IRDBUpdateAsyncTask", "111 url: "+hit_url);
				WelverixNetworkData data = ConnectionUtil.getHttpGetRequestResult(hit_url, null, null);
				// Cancelling stops the work only at these checkpoints and through the listener's
				// isCancelled; the request in flight still completes.
				if(isCancelled) {
		    		return 0;
		    	}
				// The server replies either with a download link or with a message to show
				String server_reply = new String(data.data);
				Log.d("IRDBUpdateAsyncTask", "222 s: "+server_reply);
				// A reply beginning with "http" is a download link; any other reply is shown to
				// the user as a server message.
				if(server_reply.startsWith("http")) {
					Log.d("IRDBUpdateAsyncTask", "333 "+server_reply);
					publishProgress(PROGRESS_DOWNLOADING_DB);
					// Each progress callback posts code 9 plus the downloaded and total byte
					// counts, which onProgressUpdate turns into a percentage.
					WelverixNetworkData tdo = ConnectionUtil.getHttpGetRequestResult(server_reply, null, null, new ConnectionProgressListener() {
												@Override
												public void onDownloadProgress(int downloaded, int total) {
													publishProgress(PROGRESS_DOWNLOADED_PERCENT, downloaded, total);
												}
												@Override
												public boolean isCancelled() {
													Log.d("ConnectionProgressListener", "isCancelled() called: iscancelled = "+isCancelled);
													return isCancelled;
												}
					});
					
			    	if(isCancelled) {
			    		return 0;
			    	}
			    	
					publishProgress(PROGRESS_DOWNLOADED_DB);
					IRDBReader.saveDbFile(tdo.data);

					// The cached data is dropped so the reload below really parses the newly saved
					// file, which also checks that it is usable.
					IRDBReader.cleanIRDBReader();
					try {
						IRDBReader.getTrainInfoVector(activity);
						MSG = SHOW_UPDATE_SUCCESS_MSG;
					} catch(Exception ex0) {
						publishProgress(PROGRESS_DOWNLOADED_DB_CORRUPTED);
						IRDBReader.deleteDownloadedDatabase(activity);
	
						IRDBReader.cleanIRDBReader();
						IRDBReader.getTrainInfoVector(activity);
						
						MSG = SHOW_UPDATE_FAIL_MSG;
					}
				} else {
					custom_messgae = server_reply;
					MSG = SHOW_CUSTOM_MSG_FROM_SERVER;
				}
	    	} catch(IOException ex) {
				MSG = SHOW_IO_ERROR_MSG;
	    		Log.d("IRDBLoaderAsyncTask", "", ex);
			} catch(Exception ex) {
				MSG = SHOW_GENERAL_ERROR_MSG;
				Log.d("IRDBLoaderAsyncTask", "", ex);
			}

	        return 0;
	    }

	    // This is called each time you call publishProgress()
	    @Override
	    protected void onProgressUpdate(Integer... output) {
	    	// After Cancel the dialog is already dismissed, so late progress must not reopen or
	    	// change it.
	    	if(isCancelled) {return;}
	    	
	    	if(output[0] == PROGRESS_DOWNLOADING_DB) {
	    		setProgressDialogMessage("Downloading database..");
	    	} else if(output[0] == PROGRESS_DOWNLOADED_DB) {
	    		dismissProgressDialog();
				showProgressDialog("Processing database..");
	    	} else if(output[0] == PROGRESS_DOWNLOADED_PERCENT) {
	    		// Multiplying by 100L makes the maths long, so large byte counts cannot overflow
	    		// int; e.g. 512000 of 1024000 bytes gives 50% of 1000KB, and an unknown total (0
	    		// or less) shows 0%.
	    		int percent = output[2] > 0 ? (int) (output[1] * 100L / output[2]) : 0;
	    		int size = output[2] / 1024;
	    		setProgressDialogMessage("Downloading.. " + percent + "% of "+ size + "KB");
	    	} else if(output[0] == PROGRESS_DOWNLOADED_DB_CORRUPTED) {
	    		dismissProgressDialog();
	    		showProgressDialog("Downloaded database is corrupted. Please download latter.");
	    	}
	    }

	    // This is called when doInBackground() is finished
	    @Override
	    protected void onPostExecute(Integer result) {
	    	// A cancelled update shows nothing, not even the error or success messages.
	    	if(isCancelled) {return;}
	    	
			if(MSG == SHOW_IO_ERROR_MSG) {
				dismissProgressDialog();
				UIUtil.showToastPlain(activity, "Error while updating.Please check network connection.");
			} else if(MSG == SHOW_GENERAL_ERROR_MSG) {
				dismissProgressDialog();
				UIUtil.showToastPlain(activity,  "Error while updating.Please restart the application.");
			} else if(MSG == SHOW_CUSTOM_MSG_FROM_SERVER) {
				dismissProgressDialog();
				UIUtil.showToastPlain(activity,  custom_messgae);
			} else if(MSG == SHOW_UPDATE_SUCCESS_MSG){
				try{
					// Updates the date subtitle in place and refreshes the adapter before the full
					// rebuild below.
					for(int i=0; i<original_list.size(); i++) {
						DoubleRow row = original_list.get(i);
						
						if(row.row1.equals(update_database)) {
							row.row2 = "Database date: "+IRDBReader.getLatestDatabaseFormatedDate(activity);
						}
					}
					refreshAdapter();
				} catch(Exception ex) {
					Log.d("IRDBReader", "Exception", ex);
				}
				dismissProgressDialog();
				// The stored last search is removed before createList, so the rebuilt list reads
				// the stored value after removal.
				AppController.getCommerceManager(activity).removeIRLastTrainInfo();
				createList();
				init();
				UIUtil.showToast(activity,"Database Updated.");
			} else if(MSG == SHOW_UPDATE_FAIL_MSG){
				dismissProgressDialog();
				UIUtil.showToastRed(activity,"Database Updating failed.");
			} else {
				dismissProgressDialog();
			}
	    }

	    @Override
	    protected void onPreExecute() {
	    	// Not cancelable by back or outside touch, so the Cancel button, which also sets
	    	// isCancelled, is the only way to close it early.
	    	ProgressDialog mProgressDialog = new ProgressDialog(activity);
	    	mProgressDialog.setMessage("Checking update..");
	    	mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {  
	    		 @Override
	    		 public void onClick(DialogInterface dialog, int which) {  
	    			 isCancelled = true;
	    			 dialog.dismiss();  
	    			 dialog.cancel();
	    		 } 
	    	});  
	    	mProgressDialog.setIndeterminate(true);
	    	mProgressDialog.setCancelable(false);
	    	setProgressDialog(mProgressDialog);
	    	mProgressDialog.show();
	        
	    }
	}

}
