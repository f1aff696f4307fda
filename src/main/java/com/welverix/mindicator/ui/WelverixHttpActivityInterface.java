package com.welverix.mindicator.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Lets helpers reach an activity, its Handler and a shared ProgressDialog slot through one type.
 */
public interface WelverixHttpActivityInterface {

	public Activity getActivity();

	public Handler getHandler();

	public ProgressDialog getProgressDialog();

	public void setProgressDialog(ProgressDialog pd);

}
