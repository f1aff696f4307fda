package com.welverix.mindicator.ui;

import android.graphics.Color;

/**
 * One row of a two-line searchable list: up to three texts with their colours, an optional
 * image, the object the row stands for, and a reference text.
 */
public class DoubleRow {
	public String row1;
	public String row2;
	public String row3;
	public String reference_row;
	/**
	 * The colours default to white. image_src_id stays 0 unless it is set.
	 */
	public int row1_color = Color.WHITE;
	public int row2_color = Color.WHITE;
	public int row3_color = Color.WHITE;
	public int image_src_id;
	public Object dataobject;
}
