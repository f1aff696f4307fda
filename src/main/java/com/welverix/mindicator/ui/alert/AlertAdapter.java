package com.welverix.mindicator.ui.alert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welverix.mindicator.R;

import java.util.ArrayList;

/**
 * Rows of alerts: title, date, text and an optional image; the share control, tagged with its
 * alert, calls the host's onShareAlertNewsClicked. Native ads come from the ad network when
 * showNativeAds is "true"; it never fills here.
 */
public class AlertAdapter extends ArrayAdapter<AlertsItem> {

	final String showNativeAds;

	public AlertAdapter(Context context, ArrayList<AlertsItem> alerts, String showNativeAds) {
		super(context, R.layout.alert_row, alerts);
		this.showNativeAds = showNativeAds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every field is set on each call. Otherwise a reused row would keep
		// the previous alert's text, image or share target.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.alert_row, parent, false);
		AlertsItem item = getItem(position);
		((TextView) row.findViewById(R.id.alert_title)).setText(item.title);
		((TextView) row.findViewById(R.id.alert_date)).setText(item.date);
		((TextView) row.findViewById(R.id.alert_content)).setText(item.content);
		NetworkImageView image = (NetworkImageView) row.findViewById(R.id.alert_image);
		// An alert with no image hides the image view.
		image.setVisibility(item.imgurl == null ? View.GONE : View.VISIBLE);
		// Called even when imgurl is null, so a reused row drops the previous alert's image.
		image.setImageUrl(item.imgurl, ImageLoaderFactory.getImageLoader(getContext()));
		// The tag is what onShareAlertNewsClickedStatic reads.
		row.findViewById(R.id.alert_share).setTag(item);
		return row;
	}
}
