package com.welverix.mindicator.ui;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Tells when the soft keyboard shows or hides, from the visible height of the window that holds the
 * given layout.
 */
public class SoftKeyboard {

	public interface SoftKeyboardChanged {
		void onSoftKeyboardHide();

		void onSoftKeyboardShow();
	}

	private final ViewGroup layout;
	private final InputMethodManager inputMethodManager;
	private SoftKeyboardChanged callback;
	private boolean shown;

	public SoftKeyboard(ViewGroup layout, InputMethodManager inputMethodManager) {
		this.layout = layout;
		this.inputMethodManager = inputMethodManager;
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				SoftKeyboard.this.layout.getWindowVisibleDisplayFrame(visible);
				int screen = SoftKeyboard.this.layout.getRootView().getHeight();
				// The keyboard counts as shown when more than a quarter of the root height is
				// hidden. For example, a root of 1920 with 1100 visible hides 820, which is more
				// than 480, so it counts as shown.
				boolean nowShown = screen - visible.height() > screen / 4;
				// Only changes are reported. While there is no callback, shown stays put, so a
				// keyboard already open is reported on the first layout after one is set.
				if (nowShown != shown && callback != null) {
					shown = nowShown;
					if (shown) {
						callback.onSoftKeyboardShow();
					} else {
						callback.onSoftKeyboardHide();
					}
				}
			}
		});
	}

	public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
		this.callback = callback;
	}
}
