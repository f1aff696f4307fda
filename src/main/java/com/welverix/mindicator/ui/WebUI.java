package com.welverix.mindicator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welverix.mindicator.ConfigurationManager;
import com.welverix.mindicator.R;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.WebUIData;

import webdata.WebViewData;

/**
 * Shows a page registered through MuloUtil.putWebUIData under the "webuidatakey" extra: its html text
 * when it has one, else its url (http, https or file:///android_asset). Without a registered page, the
 * "webuiurlkey" extra is loaded.
 */
public class WebUI extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webui);
		((TextView) findViewById(R.id.brand_name)).setText(ConfigurationManager.brand);
		webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps taps on links inside this WebView instead of handing them to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		WebUIData data = MuloUtil.getWebUIData(getIntent().getStringExtra("webuidatakey"));
		String url = data != null ? data.url : getIntent().getStringExtra("webuiurlkey");
		// JavaScript stays on unless the registered data has offjs set to "true". A url from the
		// webuiurlkey extra always runs JavaScript.
		webView.getSettings().setJavaScriptEnabled(data == null || !"true".equals(data.offjs));
		// A colour of 0 means none, so the brand bar keeps its layout colour.
		if (data instanceof WebViewData && ((WebViewData) data).color != 0) {
			findViewById(R.id.brandLL).setBackgroundColor(((WebViewData) data).color);
		}
		if (data != null && data.htmltext != null) {
			// url is the base for relative links in the html text and may be null.
			webView.loadDataWithBaseURL(url, data.htmltext, "text/html", "UTF-8", null);
		} else if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first, and only then leaves.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
