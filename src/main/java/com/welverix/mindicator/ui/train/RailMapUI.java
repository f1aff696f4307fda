/*
 * Displays a bundled HTML rail map from the app assets in a full-screen WebView with a black
 * background, zoom and a wide viewport, hides its scrollbars and shows a toast while the map
 * loads.
 */
package com.welverix.mindicator.ui.train;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welverix.mindicator.ui.UIUtil;

public class RailMapUI extends Activity {
	
	public static final String FOCUS = "FOCUS";
	public static final String FOCUS_METRO1 = "FOCUS_METRO";
	public static final String FOCUS_MONO1 = "FOCUS_MONO";
	
	int isAdjusted = 0;
	int w = 0,h = 0,mapxpos =0, mapypos = 0, mapwidthpx = 0, mapheightpx =0;
	 
	 /**
	  * Removes every child of the window's decor view before the normal finish, so the WebView is
	  * detached from the window as the activity closes.
	  */
	 public void finish()
	  {
		  ((ViewGroup) getWindow().getDecorView()).removeAllViews();
		  super.finish();
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		final WebView myWebView = new WebView(this);
		//set background of webView to black color
		myWebView.setBackgroundColor(Color.BLACK);
		
		setContentView(myWebView);
		
		myWebView.getSettings().setLoadWithOverviewMode(true);
		// setInitialScale takes a percentage, so 75 opens the map at three quarters of its size.
		myWebView.setInitialScale(75);

	
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		
	
		myWebView.getSettings().setUseWideViewPort(true);
		
		myWebView.setVerticalScrollBarEnabled(false);
		myWebView.setHorizontalScrollBarEnabled(false);
		
		myWebView.loadUrl("file:///android_asset/mumbai/local/railmap/railmap_welverix.html");
	
		myWebView.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				
					}
		});
		
		UIUtil.showToastLightGray(this, "Loading map..");
		
	}
}
