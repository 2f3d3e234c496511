/*
 * Fetches the rental list into a ListRentalDao on a background AsyncTask and reports it to a
 * listener on the UI thread. The constructor appends key and username to the base URL once, so one
 * instance always queries the same account; callApi only restarts the fetch.
 */
package id.telkom.hposo.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import id.telkom.hposo.dao.ListRentalDao;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

public class ListRentalApi extends BaseApi {

	public interface ApiResultListener extends BaseApiResultListener {
		public void onApiResultOk(ListRentalDao lpi);
	}

	private class TheAsyncTask extends AsyncTask<String, Void, ListRentalDao> {

		@Override
		protected void onPreExecute() {
			resultListener.onApiPreCall();
		}

		@Override
		protected ListRentalDao doInBackground(String... params) {
			ListRentalDao lpi = null;
			try {
				String jsonResult = Utils.getJsonResult(URL);
				Gson g = new Gson();
				// Gson may return null for an empty body; that null, like any exception, leads to
				// the error callback.
				lpi = g.fromJson(jsonResult, ListRentalDao.class);					
			} catch (Exception e) {
				System.out.println("ERRRRORRR" + e.toString());
			}
			return lpi;
		}

		@Override
		protected void onPostExecute(ListRentalDao result) {
			if (result != null) {
				resultListener.onApiResultOk(result);
			} else {
				resultListener.onApiResultError("Error");
			}
		}

	}

	private String URL = Constants.JSON_RENTAL_URL;

	private ApiResultListener resultListener;
	private TheAsyncTask theAsyncTask;

	public ListRentalApi(Context ctx, ApiResultListener resListener,String uname,String api_key) {
		super(ctx);
		resultListener = resListener;		
		URL += "&key="+api_key+"&username="+uname;
	}

	public void callApi() {		
		URL=String.format(URL);
		// Cancelling the old task stops its onPostExecute, so only the newest request reaches the
		// listener.
		if (theAsyncTask != null) {
			theAsyncTask.cancel(true);
		}
		theAsyncTask = new TheAsyncTask();
		theAsyncTask.execute();
	}

}
