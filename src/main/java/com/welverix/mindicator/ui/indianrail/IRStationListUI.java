package com.welverix.mindicator.ui.indianrail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdUtil;
import com.welverix.mindicator.ui.SearchableActivity;
import com.welverix.mindicator.ui.UIUtil;
import com.welrimex.app.indianrail.IRDBReader;
import com.welrimex.app.indianrail.IndianRailAdapter;

import java.net.URL;

@SuppressLint("NewApi")
public class IRStationListUI extends SearchableActivity {
	private ProgressDialog pd;
	Activity activity;
	String direction;
	String destination;
	String boarding_station = null;

	@Override
	public void onListItemClick2(View v, String title, int position) {

		if (direction.equals("Select Boarding Station")) {
			this.boarding_station = title;
			destination = this.getIntent().getExtras().getString("destination");
		} else {
			destination = title;
		}
		Log.d("1133", "1133 destination: " + destination);
		Log.d("1133", "1133 direction: " + direction);

		pd = ProgressDialog.show(activity, null, "Offline Searching..");
		new IRTrainSearchAsyncTask().execute(null, null, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		this.setAdUnitId(AdUtil.INDIAN_RAIL);

		super.onCreate(savedInstanceState);
		com.google.android.gms.common.api.zzz.a(this);
		activity = this;

		Bundle e = this.getIntent().getExtras();

		direction = e.getString("direction");
		if (direction.equals("Select Boarding Station")) {
			setListData(IndianRailAdapter.boardingStationList);
		} else {
			setListData(IRDBReader.scVector);
		}

		this.setTitle("Select Station");

		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}
		brandLL.setBackgroundColor(Color.parseColor(getResources().getString(R.string.express_battery_bar_color)));
		setActionBarColor(getResources().getColor(R.color.express_action_bar_color));

		this.setSearchBarHint("Search Station");
		this.openSearchBar();
	}

	@Override
	public void onPause() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	class IRTrainSearchAsyncTask extends AsyncTask<URL, Integer, Integer> {

		@Override
		protected Integer doInBackground(URL... url) {
			try {
				Intent i = new Intent(activity, IndianRailTrainListUI.class);

				if (direction.equals("Select Boarding Station")) {
					IndianRailAdapter.createBoardingTrainListForDestination(boarding_station);
					if (IndianRailAdapter.boardingTrainList.size() == 0) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						return 0;
					} else {
						i.putExtra("boarding_station", boarding_station);
					}
				} else {
					IndianRailAdapter.createTrainList(activity, destination, direction);
					if (IndianRailAdapter.currentTrainList.size() == 0) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						return 1;
					}
				}

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				i.putExtra("destination", destination);
				i.putExtra("direction", direction);
				startActivity(i);

			} catch (Exception e1) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				e1.printStackTrace();
			}

			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				UIUtil.showToastRed(IRStationListUI.this, "No trains found.");
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

}
