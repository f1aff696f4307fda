package com.welverix.mindicator.ui;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;

import android.graphics.Picture;

/**
 * Shows a saved page: the picture and its file name handed over in the statics.
 */
public class PictureUI extends Activity {

	/**
	 * Both must be set before the activity starts. They keep their values until they are
	 * overwritten.
	 */
	public static Picture picture;
	public static String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(filename);
		ImageView image = new ImageView(this);
		// Drawn in software because hardware-accelerated canvases do not draw a Picture on older
		// Android versions.
		image.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		// Keeps the picture's aspect when it is scaled to the width, so the scroll view covers its
		// whole height.
		image.setAdjustViewBounds(true);
		image.setImageDrawable(new PictureDrawable(picture));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(image);
		setContentView(scroll);
	}
}
