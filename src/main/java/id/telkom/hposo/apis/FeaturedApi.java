/*
 * Loads the featured list as a ListFeaturedDao on a background AsyncTask and reports it to a
 * listener on the UI thread. Unlike the other API classes, the username and key come with each
 * callApi call rather than at construction, and the fetch goes through JSONLoader with the stored
 * Context. A new call cancels any task still running, so a cancelled task never reaches the result
 * callbacks.
 */
package id.telkom.hposo.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import id.telkom.hposo.dao.ListFeaturedDao;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.JSONLoader;

public class FeaturedApi extends BaseApi {

	public interface ApiResultListener extends BaseApiResultListener {
		public void onApiResultOk(ListFeaturedDao dao);
	}

	private class TheAsyncTask extends AsyncTask<String, Void, ListFeaturedDao> {

		@Override
		protected void onPreExecute() {
			resultListener.onApiPreCall();
		}

		@Override
		protected ListFeaturedDao doInBackground(String... params) {
			ListFeaturedDao ret = null;
			try {				
				JSONLoader jsonLoader = new JSONLoader(context, URL);
				String jsonResult = jsonLoader.getJSON();
		        Gson g = new Gson();
		        ret = g.fromJson(jsonResult, ListFeaturedDao.class);
		        				
			} catch (Exception e) {               
			}
			// Any failure in loading or parsing is swallowed without logging, leaving null so
			// onPostExecute reports "Error".
			return ret;
		}

		@Override
		protected void onPostExecute(ListFeaturedDao result) {            
			if (result != null) {
				resultListener.onApiResultOk(result);
			} else {
				resultListener.onApiResultError("Error");
			}
		}

	}

	private String URL = Constants.JSON_FEATURED_URL;

	private ApiResultListener resultListener;
	private TheAsyncTask theAsyncTask;

	public FeaturedApi(Context ctx, ApiResultListener resListener) {
		super(ctx);
		resultListener = resListener;		
	}

	public void callApi(String username, String auth) {
		// Built afresh from the base URL on every call, so each request carries a single set of
		// page, key and username parameters.
		URL = Constants.JSON_FEATURED_URL + "&page=1&per_page=100&key="+auth+"&username="+username;
		URL=String.format(URL);
		if (theAsyncTask != null) {
			theAsyncTask.cancel(true);
		}
		theAsyncTask = new TheAsyncTask();
		theAsyncTask.execute();
	}

}
