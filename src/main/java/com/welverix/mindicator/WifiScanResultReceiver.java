package com.welverix.mindicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welverix.mindicator.ui.MenuFragment;
import com.welverix.railwire.WifiScanService;
import com.welrimex.util.MuloUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * On Wi-Fi scan results, while the side menu's upcoming-trains opt-in date is still ahead, starts
 * WifiScanService to look for the RailWire network.
 */
public class WifiScanResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no stored date, the default 0 is never ahead of today, so no scan starts.
		int until = AppController.getCommerceManager(context).getInt(MenuFragment.WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE, 0);
		// yyyyMMdd integers order the same way as the days they stand for, so ">" means a later
		// day.
		if (until > MuloUtil.getCurrentDateYYYYMMDD()) {
			context.startService(new Intent(context, WifiScanService.class).putExtra("isCallFromWifiScanResultReceiver", true));
		}
	}

	/** Today plus the days, as yyyyMMdd. */
	public static int getOffsetDateYYYYMMDD(int days) {
		Calendar date = Calendar.getInstance();
		// DAY_OF_YEAR rolls over month and year ends, and negative days count back.
		date.add(Calendar.DAY_OF_YEAR, days);
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(date.getTime()));
	}

	public static int getNotificationIcon() {
		return R.drawable.noti_icon;
	}
}
