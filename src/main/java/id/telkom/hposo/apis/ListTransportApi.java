/*
 * Fetches transport data into a Transport object on a background AsyncTask and reports it to a
 * listener on the UI thread. The constructor fixes key, username, page 1 and per_page 100 into the
 * URL; callApi cancels any running task before starting a new one.
 */
package id.telkom.hposo.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import id.telkom.hposo.model.Transport;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

public class ListTransportApi extends BaseApi {

	public interface ApiResultListener extends BaseApiResultListener {
		public void onApiResultOk(Transport am);
	}

	private class TheAsyncTask extends AsyncTask<String, Void, Transport> {

		@Override
		protected void onPreExecute() {
			resultListener.onApiPreCall();
		}

		@Override
		protected Transport doInBackground(String... params) {
			Transport lpi = null;
			try {
				String jsonResult = Utils.getJsonResult(URL);
				Gson g = new Gson();
				// Whatever Gson returns is passed on, including null for an empty body; null and
				// any caught exception both lead to onApiResultError("Error").
				lpi = g.fromJson(jsonResult, Transport.class);					
			} catch (Exception e) {
				System.out.println("ERRRRORRR" + e.toString());
			}
			return lpi;
		}

		@Override
		protected void onPostExecute(Transport result) {
			if (result != null) {
				resultListener.onApiResultOk(result);
			} else {
				resultListener.onApiResultError("Error");
			}
		}

	}

	private String URL = Constants.JSON_TRANSPORT_URL;

	private ApiResultListener resultListener;
	private TheAsyncTask theAsyncTask;

	public ListTransportApi(Context ctx, ApiResultListener resListener,String uname,String api_key) {
		super(ctx);
		resultListener = resListener;		
		URL += "&key="+api_key+"&username="+uname+"&page=1&per_page=100";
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
