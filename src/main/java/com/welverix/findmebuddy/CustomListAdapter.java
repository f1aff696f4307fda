/*
 * Supplies the rows of a chat list. getView inflates a chatlist_row view or reuses a recycled one,
 * then fills its thumbnail and text fields from the ChatSet at that position. It shows the chat
 * icon only when that entry's plusid is in the bubble set. The inflater and image loader are
 * created on the first getView call and reused after that.
 */
package com.welverix.findmebuddy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welverix.mindicator.R;

import java.util.HashSet;
import java.util.List;

public class CustomListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<ChatSet> chatSetItems;
	ImageLoader imageLoader;
	/**
	 * The constructor replaces this empty set with the caller's set object, so ids the caller adds
	 * or removes later show on rows drawn after that.
	 */
	HashSet<String> bubbleHashSet = new HashSet<String>();

	public CustomListAdapter(Activity activity, List<ChatSet> chatSetItems, HashSet<String> bubbleHashSet) {
		this.activity = activity;
		this.chatSetItems = chatSetItems;
		this.bubbleHashSet = bubbleHashSet;
	}

	@Override
	public int getCount() {
		return chatSetItems.size();
	}

	@Override
	public Object getItem(int location) {
		return chatSetItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row keeps its old contents, so every field below is set again for the new
		// position.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.chatlist_row, null);

		if (imageLoader == null)
			imageLoader = MapChat.getImageLoader(convertView.getContext());
		NetworkImageView thumbNail = (NetworkImageView) convertView
				.findViewById(R.id.thumbnail);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView dst = (TextView) convertView.findViewById(R.id.dst);
		TextView rating = (TextView) convertView.findViewById(R.id.rating);
		ImageView chat_icon = (ImageView) convertView.findViewById(R.id.chat_icon);

		// chat data for the row
		ChatSet cm = chatSetItems.get(position);

		// thumbnail image
		thumbNail.setImageUrl(cm.userimageurl, imageLoader);

		// title
		name.setText(cm.name);

		rating.setText(cm.rating );
		dst.setText(cm.dst );
		
		// show the chat bubble for users with pending messages
		if(bubbleHashSet.contains(cm.plusid)){
			chat_icon.setVisibility(View.VISIBLE);
		}else {
			// GONE must be set explicitly because a recycled row may still show the icon from an
			// earlier entry.
			chat_icon.setVisibility(View.GONE);
		}

		
		// The row's ChatSet is stored as the view tag, so code holding only the view can get its
		// data back.
		convertView.setTag(cm);
		return convertView;
	}

}
