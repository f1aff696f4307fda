package webdata;

import com.welrimex.util.WebUIData;

/**
 * A page for WebUI, with the colour of its bar.
 */
public class WebViewData extends WebUIData {

	/**
	 * Colour of the page's bar.
	 */
	public int color;

	/**
	 * The key is the page's id.
	 */
	public String getKey() {
		return getId();
	}
}
