/*
 * Fetches one About record on a background AsyncTask and hands it to a listener on the UI thread.
 * The constructor fixes the URL with key and username; callApi cancels any running task and starts
 * a new one. onApiPreCall fires before each fetch, then onApiResultOk or onApiResultError, and a
 * cancelled task reaches neither.
 */
package id.telkom.hposo.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import id.telkom.hposo.model.About;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

public class AboutApi extends BaseApi {

	public interface ApiResultListener extends BaseApiResultListener {
		public void onApiResultOk(About am);
	}

	private class TheAsyncTask extends AsyncTask<String, Void, About> {

		@Override
		protected void onPreExecute() {
			resultListener.onApiPreCall();
		}

		@Override
		protected About doInBackground(String... params) {
			About a = null;
			try {
				String jsonResult = Utils.getJsonResult(URL);
				Gson g = new Gson();
				About.AboutResponse am = g.fromJson(jsonResult, About.AboutResponse.class);
				// If Gson yields null, as for an empty body, getAbout throws, the catch leaves a
				// null result, and onPostExecute reports the error.
				a = am.getAbout();					
			} catch (Exception e) {
				System.out.println("ERRRRORRR" + e.toString());
			}
			return a;
		}

		@Override
		protected void onPostExecute(About result) {
			if (result != null) {
				resultListener.onApiResultOk(result);
			} else {
				resultListener.onApiResultError("Error");
			}
		}

	}

	private String URL = Constants.JSON_ABOUT_URL;

	private ApiResultListener resultListener;
	private TheAsyncTask theAsyncTask;

	public AboutApi(Context ctx, ApiResultListener resListener,String uname,String api_key) {
		super(ctx);
		resultListener = resListener;		
		URL+="&key="+api_key+"&username="+uname;
	}

	public void callApi() {
		URL=String.format(URL);
		if (theAsyncTask != null) {
			theAsyncTask.cancel(true);
		}
		theAsyncTask = new TheAsyncTask();
		theAsyncTask.execute();
	}

}
