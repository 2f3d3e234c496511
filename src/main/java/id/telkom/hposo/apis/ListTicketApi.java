/*
 * Fetches a page of tickets into a ListTicketDao on a background AsyncTask and reports it to a
 * listener on the UI thread. Page number and page size are fixed in the URL by the constructor, so
 * reading another page needs a new instance; callApi only restarts the fetch, cancelling any task
 * still running.
 */
package id.telkom.hposo.apis;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import id.telkom.hposo.dao.ListTicketDao;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

public class ListTicketApi extends BaseApi {

	public interface ApiResultListener extends BaseApiResultListener {
		public void onApiResultOk(ListTicketDao lpi);
	}

	private class TheAsyncTask extends AsyncTask<String, Void, ListTicketDao> {

		@Override
		protected void onPreExecute() {
			resultListener.onApiPreCall();
		}

		@Override
		protected ListTicketDao doInBackground(String... params) {
			ListTicketDao lpi = null;
			try {
				// Unlike the rental and about calls, this uses Utils.getHttpGetResultJSON; every
				// exception is swallowed without logging and ends as the error callback.
				String jsonResult = Utils.getHttpGetResultJSON(URL);
					Gson g = new Gson();
					lpi = g.fromJson(jsonResult, ListTicketDao.class);
					// A null parse result is only logged here; it is still returned and reported
					// as an error.
					if(lpi==null){
						System.out.println("ERROR CATCH TICKET");
					}
					
			} catch (Exception e) {
			}
			return lpi;
		}

		@Override
		protected void onPostExecute(ListTicketDao result) {
			if (result != null) {
				resultListener.onApiResultOk(result);
			} else {
				resultListener.onApiResultError("Error");
			}
		}

	}

	private String URL = Constants.JSON_TICKET_URL;

	private ApiResultListener resultListener;
	private TheAsyncTask theAsyncTask;

	public ListTicketApi(Context ctx, ApiResultListener resListener,String uname,String api_key, String page, String per_page) {
		super(ctx);
		resultListener = resListener;		
		URL += "&key="+api_key+"&username="+uname+"&page="+page+"&per_page="+per_page;
		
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
