package com.welverix.mindicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The home grids' tiles: picture over title.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Item> {

	private final int layoutResourceId;

	public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<Item> items) {
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused tile still shows the old picture and title, so both are set on every call.
		View tile = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		Item item = getItem(position);
		((ImageView) tile.findViewById(R.id.item_image)).setImageBitmap(item.getImage());
		((TextView) tile.findViewById(R.id.item_text)).setText(item.getTitle());
		return tile;
	}
}
