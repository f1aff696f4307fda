/*
 * Base Activity that meets WelverixHttpActivityInterface by returning itself, a Handler created in
 * onCreate, and a ProgressDialog slot that callers set and read.
 */
package com.welverix.mindicator.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

/**
 * Activity base that exposes a Handler and a ProgressDialog slot through
 * WelverixHttpActivityInterface.
 */
public class WelverixHttpActivity extends Activity  implements WelverixHttpActivityInterface{
	
    public Handler handler;
    public ProgressDialog pd;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Created on the UI thread, so posts run there; getHandler returns null before onCreate.
        handler = new Handler();
        
        
    }
    
	public Activity getActivity(){
		return this;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}
	
	@Override
	public ProgressDialog getProgressDialog() {
		return pd;
	}

	@Override
	public void setProgressDialog(ProgressDialog pd) {
		this.pd = pd;
	}

}
