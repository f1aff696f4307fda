package com.welverix.mindicator.ui.indianrail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.welverix.mindicator.AppController;
import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welverix.mindicator.ui.AdUtil;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.DoubleRowSearchableActivity;
import com.welverix.mindicator.ui.WebUI;
import com.welrimex.io.WelverixNetworkAPI;
import com.welrimex.io.SMSSender;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class IRLastSearchUI extends DoubleRowSearchableActivity {
	String trainnumber = null;

	private void spotTrain() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Check live status through..").setCancelable(true)
				.setPositiveButton("Internet", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String url = "http://rail-backend.example/indianrailspot?trainnumber=" + trainnumber;
						url = WelverixNetworkAPI.getWelverixUrlString(url, IRLastSearchUI.this);
						Intent i = new Intent(IRLastSearchUI.this, WebUI.class);
						final WebUIData webUIData = new WebUIData();
						MuloUtil.putWebUIData(webUIData.getId(), webUIData);
						webUIData.url = url;

						i.putExtra("webuidatakey", webUIData.getId());
						i.putExtra("webuiurlkey", url);
						startActivity(i);
					}
				}).setNegativeButton("SMS 139\n(Charges: Rs.3)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						SMSSender.sendSms("SPOT " + trainnumber.trim(), "139", IRLastSearchUI.this);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onListItemClick2(ListView l, View v, int position, long id) {
	}

	public void button1Action(View v) {
		spotTrain();
		ConfigurationManager application = (ConfigurationManager) getActivity().getApplication();
		ConfigurationManager.getTracker();

		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
		builder.setCategory("IR").setAction("button_press").setLabel("SPOT TRAIN").build();

	}

	public void button2Action(View v) {
		String url = "http://rail-backend.example/indianrailverify?trainnumber=" + trainnumber;
		url = WelverixNetworkAPI.getWelverixUrlString(url, IRLastSearchUI.this);
		Intent i = new Intent(IRLastSearchUI.this, WebUI.class);
		final WebUIData webUIData = new WebUIData();
		MuloUtil.putWebUIData(webUIData.getId(), webUIData);
		webUIData.url = url;

		i.putExtra("webuidatakey", webUIData.getId());
		i.putExtra("webuiurlkey", url);
		startActivity(i);
		ConfigurationManager application = (ConfigurationManager) getActivity().getApplication();
		ConfigurationManager.getTracker();

		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
		builder.setCategory("IR").setAction("button_press").setLabel("RECHECK").build();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setAdUnitId(AdUtil.INDIAN_RAIL);
		super.onCreate(savedInstanceState);

		com.google.android.gms.common.api.zzz.a(this);
		byte[] lastTrainInfo = AppController.getCommerceManager(this).getIRLastTrainInfo();
		ByteArrayInputStream bais = new ByteArrayInputStream(lastTrainInfo);
		DataInputStream dis = new DataInputStream(bais);
		try {
			String title = dis.readUTF();
			title = dis.readUTF();
			trainnumber = title.substring(0, 5);
			while (dis.available() > 0) {
				String actual1 = dis.readUTF();
				String actual2 = dis.readUTF();

				DoubleRow dr = new DoubleRow();
				dr.row1 = actual1;
				dr.row2 = actual2;

				this.original_list.add(dr);
			}
			this.setTitle(title);
		} catch (IOException e) {
			Log.d("IRLastSearchUI", "Exception", e);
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

		hideSearchIcon();
		EditText searchbox = (EditText) findViewById(R.id.search_box);
		searchbox.setVisibility(View.INVISIBLE);
		searchbox.setWidth(0);
		searchbox.setHeight(0);

		setRow1FontSize(ROW1_MEDIUM_FONT_SIZE);

		setTrackVisibility(true);

		ImageButton button1 = (ImageButton) findViewById(R.id.button_1);
		button1.setImageResource(R.drawable.ir_live_status_button);
		button1.setVisibility(View.VISIBLE);
		ImageButton button2 = (ImageButton) findViewById(R.id.button_2);
		button2.setImageResource(R.drawable.recheck_button);
		button2.setVisibility(View.VISIBLE);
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
