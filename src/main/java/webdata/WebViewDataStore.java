package webdata;

import com.welrimex.util.MuloUtil;

/**
 * Registers a page for WebUI, in the one registry that WebUI reads.
 */
public class WebViewDataStore {

	/**
	 * WebUI finds the page by this key, given as the webuidatakey extra.
	 */
	public static void put(String key, WebViewData data) {
		MuloUtil.putWebUIData(key, data);
	}
}
