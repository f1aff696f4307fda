/*
 * Callbacks for four swipe directions, each receiving the swiped view.
 */
package com.welverix.mindicator.ui;

import android.view.View;

public interface SwipeInterface {
	
	public void right2left(View v);
	public void left2right(View v);
	public void top2bottom(View v);
	public void bottom2top(View v);
	

}
