package com.welverix.mindicator.ui.indianrail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdUtil;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.DoubleRowSearchableActivity;
import com.welrimex.app.indianrail.IRDBReader;
import com.welrimex.app.indianrail.TrainInfo;

import java.util.Vector;

@SuppressLint("NewApi")
public class IRAllTrainListUI extends DoubleRowSearchableActivity {
	public static Vector<TrainInfo> trainInfovector;

	@Override
	public void onListItemClick2(ListView l, View v, int position, long id) {
	}

	@Override
	public void onListItemClick3(ListView l, View v, int position, long id, DoubleRow dr) {
		IRDBReader.currentTrainInfo = (TrainInfo) dr.dataobject;
		IRDBReader.currentStation = null;
		startActivity(new Intent(this, IRTraceTrainUI.class));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			this.setAdUnitId(AdUtil.INDIAN_RAIL);
			super.onCreate(savedInstanceState);
			com.google.android.gms.common.api.zzz.a(this);
			trainInfovector = IRDBReader.getTrainInfoVector(this);
			for (int i = 0; i < trainInfovector.size(); i++) {
				TrainInfo trainInfo = trainInfovector.elementAt(i);
				DoubleRow item = new DoubleRow();
				item.row1 = new StringBuffer().append(trainInfo.trainnumber).append(" ").append(trainInfo.trainname)
						.toString();
				if (item.row1.startsWith("0"))
					item.row2 = new StringBuffer().append(trainInfo.sourceDest).append("\n").append(trainInfo.rundays)
							.append(" - (for limited days)").toString();
				else
					item.row2 = new StringBuffer().append(trainInfo.sourceDest).append("\n").append(trainInfo.rundays)
							.toString();
				if (item.row2.contains("Daily"))
					item.row2_color = getResources().getColor(R.color.express_daily_train_color);
				else
					item.row2_color = getResources().getColor(R.color.express_action_bar_color);
				item.dataobject = trainInfo;
				this.original_list.add(item);
			}
			this.init();

			if (android.os.Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();

				// clear FLAG_TRANSLUCENT_STATUS flag:
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			}
			brandLL.setBackgroundColor(Color.parseColor(getResources().getString(R.string.express_battery_bar_color)));
			setActionBarColor(getResources().getColor(R.color.express_action_bar_color));

			this.setTitle("All Trains");
			this.setDividerVisibility(true);
			this.setSearchEditTextHint("Search Station");
			this.openSearchBar();
		} catch (Exception e) {
			Log.d("IRTrainListUI", "", e);
		}
		this.setSearchBarHint("Search train number or name");
		this.openSearchBar();

		setRow1FontSize(ROW1_MEDIUM_FONT_SIZE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
