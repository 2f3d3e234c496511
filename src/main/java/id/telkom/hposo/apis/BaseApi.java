/*
 * Stores the Context given by subclasses, which FeaturedApi passes to JSONLoader.
 */
package id.telkom.hposo.apis;

import android.content.Context;

public class BaseApi {
	
	protected Context context;
	
	public BaseApi(Context ctx) {
		context = ctx;
	}

}
