package id.telkom.hposo.utils;

import android.content.Context;

/**
 * Fetches one URL and hands back the body; the call blocks on the network, so run it off the UI
 * thread.
 */
public class JSONLoader {

	private Context context;
	private String url;

	public JSONLoader(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * Returns "" when the fetch fails, as Utils.getJsonResult does.
	 */
	public String getJSON() throws Exception {
		return Utils.getJsonResult(url);
	}
}
