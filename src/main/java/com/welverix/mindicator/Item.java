package com.welverix.mindicator;

import android.graphics.Bitmap;

/**
 * A home tile: its picture and title.
 */
public class Item {
	/**
	 * Both values are fixed at construction and read by CustomGridViewAdapter.
	 */
	private final Bitmap image;
	private final String title;

	public Item(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
