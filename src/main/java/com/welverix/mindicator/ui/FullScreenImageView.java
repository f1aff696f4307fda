package com.welverix.mindicator.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.android.volley.toolbox.NetworkImageView;
import com.welverix.mindicator.ui.alert.ImageLoaderFactory;

/**
 * The image of the "url" extra, on the whole screen.
 */
public class FullScreenImageView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkImageView image = new NetworkImageView(this);
		image.setBackgroundColor(Color.BLACK);
		// Goes through the shared ImageLoader, so an image already fetched for an alert row can
		// come from its memory cache.
		image.setImageUrl(getIntent().getStringExtra("url"), ImageLoaderFactory.getImageLoader(this));
		setContentView(image);
	}
}
