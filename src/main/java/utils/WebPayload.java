package utils;

import com.welrimex.util.WebUIData;

/**
 * A page for WebUI.
 */
public class WebPayload extends WebUIData {

	/**
	 * The key is the page's id.
	 */
	public String getKey() {
		return getId();
	}
}
