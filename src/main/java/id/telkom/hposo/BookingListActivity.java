/*
 * Shows a list of flight search results. onCreate reads the search parameters from the launching
 * intent's extras, builds a BookingListAdapter with a one-way or round-trip row layout, and starts
 * GetListThread, which fetches flights through Flight.getList off the UI thread and fills the
 * adapter in onPostExecute. While the adapter is empty the list shows progress_bar as its empty
 * view; after a failed fetch it shows exception_bar instead. Tapping a row copies that Flight's
 * fields, plus the stored search context, into an intent for BookingFlightDetailActivity. Only
 * category 90021 is handled; any other value sets no adapter and starts no fetch.
 */
package id.telkom.hposo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.adapter.BookingListAdapter;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Flight;

import java.util.List;

public class BookingListActivity extends SherlockActivity implements AdapterView.OnItemClickListener {
	String content1;
	String content2;
	String contentTitle;
	
	/**
	 * Search context copied from extras in onCreate; the background task and onItemClick read
	 * these fields later, so they must be assigned before either runs.
	 */
	int cat;
	String from;
	String to;
	String outBound;
	String inBound;
	String tripType;
	String fromName;
	String toName;
	String airline;
	int adultsNum;
	int childrenNum;
	int infantsNum;
	String cabinType;
	int room;
	String checkIn;
	String checkOut;
	ListView eventsList;
	LinearLayout progress_bar, exception_bar;
	SharedPreferences sp;
	boolean useCache = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		TextView bcTitle = (TextView) findViewById(R.id.booking_cont_title);
		TextView bc1 = (TextView) findViewById(R.id.booking_cont_1);
		TextView bc2 = (TextView) findViewById(R.id.booking_cont_2);
		// onCreate needs the launching intent to carry extras, because every value here is read
		// from that Bundle.
		content1 = extras.getString("content1");
		content2 = extras.getString("content2");
		cat = extras.getInt("booking");
		// Must run before the next lines: setProgressBar is what assigns eventsList, progress_bar
		// and exception_bar, which are null until then.
		setProgressBar();
		exception_bar.setVisibility(View.GONE);
		// While the adapter has no items the ListView shows progress_bar in place of rows; adding
		// items hides it.
		eventsList.setEmptyView(progress_bar);
		eventsList.setOnItemClickListener(this);
		
		BookingListAdapter listAdapter;
		switch (cat) {
			case Category.BOOKING_FLIGHT:
				actionBar.setTitle("Booking Flight");
				from = extras.getString("fromLocation");
				to = extras.getString("toLocation");
				outBound = extras.getString("outboundDate");
				inBound = extras.getString("inboundDate");
				adultsNum = extras.getInt("numAdults");
				childrenNum = extras.getInt("numChildren");
				infantsNum = extras.getInt("numInfants");
				tripType = extras.getString("tripType");
				cabinType = extras.getString("cabinClass");
				airline = extras.getString("airlane");
				fromName = extras.getString("fromName");
				toName = extras.getString("toName");
				
				// tripType must be non-null here. Any value other than "oneWay", including
				// "roundTrip", gets the round-trip row layout.
				if (tripType.equals("oneWay")) {
					listAdapter = new BookingListAdapter(this, R.layout.row_booking_flight_one_way, Category.BOOKING_FLIGHT);
				} else {
					listAdapter = new BookingListAdapter(this, R.layout.row_booking_flight_round_trip_list, Category.BOOKING_FLIGHT);
				}
				eventsList.setAdapter(listAdapter);
				
				contentTitle = extras.getString("contentTitle");
				bcTitle.setText(contentTitle);
				bc1.setText(content1);
				bc2.setText(content2);				

				useCache = false;
				// The task reads cat, tripType, from, to and the passenger counts straight from
				// this activity's fields, so all of them are assigned above before execute.
				new GetListThread(listAdapter, this).execute();
				break;
			
			default: break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home/up behaves like the back button. Returning true for every item marks all
				// menu selections as handled.
				super.onBackPressed();
				break;
			default: break;
		}
		return true;
	}
	
	/**
	 * Inflates list_progress_bar over frame_list at full size, then looks up the list and both
	 * bars. The lookups run after addView, so views that come from the inflated layout can be
	 * found.
	 */
	public void setProgressBar () {
        FrameLayout main = (FrameLayout) findViewById(R.id.frame_list);
        main.addView(getLayoutInflater().inflate(R.layout.list_progress_bar, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        eventsList = (ListView) findViewById(R.id.list_view);
        progress_bar = (LinearLayout) findViewById(R.id.progress_bar);
        exception_bar = (LinearLayout) findViewById(R.id.exception_bar);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		Intent intent;
		
		switch (cat) {
			case Category.BOOKING_FLIGHT:
				// getItemAtPosition returns the adapter's item. The cast relies on GetListThread
				// having added only Flight objects.
				Flight flight = (Flight) eventsList.getItemAtPosition(pos);
				intent = new Intent(getBaseContext(), BookingFlightDetailActivity.class);
				intent.putExtra("contentTitle", contentTitle);
				intent.putExtra("content1", content1);
				intent.putExtra("content2", content2);
				intent.putExtra("adult_fare", flight.getAdult_fare());
				intent.putExtra("airline_name", flight.getAirline_name());
				intent.putExtra("arrival_time", flight.getArrival_time());
				intent.putExtra("child_fare", flight.getChild_fare());
				intent.putExtra("class", flight.getClass_flight());
				intent.putExtra("depart_time", flight.getDepart_time());
				intent.putExtra("error", flight.getError());
				intent.putExtra("flight_number", flight.getFlight_number());
				intent.putExtra("ftid", flight.getFtid());
				intent.putExtra("infant_fare", flight.getInfant_fare());
				intent.putExtra("message", flight.getMessage());
				intent.putExtra("seat", flight.getSeat());
				intent.putExtra("total_fares", flight.getTotal_fares());
				intent.putExtra("trip_type", flight.getTrip_type());
				intent.putExtra("date", flight.getArrival_date());
				intent.putExtra("arrival_airport_code", flight.getArrival_airport_code());
				intent.putExtra("depart_airport_code", flight.getDepart_airport_code());
				// Search context is forwarded with the flight data so the detail screen gets place
				// names and passenger counts; "airlane" is the same key onCreate read.
				intent.putExtra("fromName", fromName);
				intent.putExtra("toName", toName);
				intent.putExtra("numAdults", adultsNum);
				intent.putExtra("numChildren", childrenNum);
				intent.putExtra("numInfants", infantsNum);
				intent.putExtra("airlane", airline);
				startActivity(intent);
				break;
			
			default: break;
		}
	}
	
	/**
	 * Background loader. doInBackground runs on a worker thread and only assigns list; all view
	 * and adapter changes happen in onPostExecute on the UI thread. As an inner class it reads cat
	 * and the search fields of the enclosing activity directly.
	 */
	protected class GetListThread extends AsyncTask<Void, Void, Void> {
    	private BookingListAdapter adapter;
		private Context context;
		/**
		 * Stays null after a failure or an unmatched category; onPostExecute treats null as the
		 * error case.
		 */
		List<Object> list;

		public GetListThread(BookingListAdapter adapter, Context context) {
			this.adapter = adapter;
			this.context = context;
		}
    	
    	@Override
		protected Void doInBackground(Void... params) {
			try {
				switch (cat) {
					case Category.BOOKING_FLIGHT:
						// The two calls differ only in the boolean: false for one-way, true for
						// round trip. A tripType that is neither value leaves list unset, so a
						// fresh task reports it as an error.
						if (tripType.equals("oneWay")) {
							list = Flight.getList(context, from, to, outBound, inBound, adultsNum, childrenNum, infantsNum, tripType, cabinType, false, airline);
						} else if (tripType.equals("roundTrip")) {
							list = Flight.getList(context, from, to, outBound, inBound, adultsNum, childrenNum, infantsNum, tripType, cabinType, true, airline);
						}
						break;
						
					default: list = null; break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}

			return null;
		}
    	
    	@Override
		protected void onPostExecute(Void result) {
    		// On failure or an empty result the spinner is hidden and exception_bar becomes the
    		// empty view, so the still-empty list shows the error layout.
    		if (list == null || list.isEmpty()) {
    			progress_bar.setVisibility(View.GONE);
    			eventsList.setEmptyView(exception_bar);
    		} else {
    			// The first item is cast to Flight only to print its airline name and trip type to
    			// standard output.
    			Flight flight = (Flight) list.get(0);
				System.out.println("name >>> " + flight.getAirline_name());
				System.out.println("type >>> " + flight.getTrip_type());
				for (Object item : list) {
        			adapter.addItem(item);
        		}
    		}
			// Runs in both outcomes so the ListView refreshes from the adapter's current contents.
			adapter.notifyDataSetChanged();
		}
    }
}
