package com.welverix.mindicator.ui.chat;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListCell {
	public RelativeLayout rl;
	public ViewGroup ll;
	public TextView name;
	public TextView date;
	public TextView link;
	public ImageView spamoptionimageview;
	public ImageView likeimageview;
	public TextView likecountstextview;
	public LinearLayout likelayout;
	public String msg;
	public String msgid;
	public String userid;
}
