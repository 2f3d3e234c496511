/*
 * Submits the booking carried in the "booking_result" extra on a background task, then shows the
 * transaction ID and payment time limit or a failure state. onCreate binds the views, reads the
 * extra, wires the finish button and only then starts BookingFlightTask. The task shows a
 * non-cancelable progress dialog, fills list off the UI thread, and in onPostExecute either shows
 * the returned fields or hides the details and button before closing the dialog. transaction_ids
 * is the state shared with the finish button, which passes it on to the Mandiri payment screen.
 */
package id.telkom.hposo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.model.Passenger;

import java.util.HashMap;

public class BookingFlightFinishActivity extends SherlockActivity {

	/**
	 * The activity itself, kept so the inner listener and task can use it as the Context for the
	 * intent and the progress dialog.
	 */
	private Context ctx = this;

	TextView transaction_id;
	TextView date_limit;
	TextView time_limit;
	TextView booking_status;
	Button finish;
	private ProgressDialog dialog;
	private Bundle extras;
	String input_booking;

	LinearLayout booking_details;

	/**
	 * Stays null until onPostExecute reads "transactionID" from a successful result; the finish
	 * button forwards this value as the "transaction_id" extra.
	 */
	String transaction_ids;

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		// The action bar home item acts like the back key.
		case android.R.id.home: {
			super.onBackPressed();
		}
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_booking_finish);
		transaction_id = (TextView) findViewById(R.id.booking_finish_transaction_id);
		date_limit = (TextView) findViewById(R.id.booking_finish_date_limit);
		time_limit = (TextView) findViewById(R.id.booking_finish_time_limit);
		booking_status = (TextView) findViewById(R.id.booking_finish_status);
		booking_details = (LinearLayout) findViewById(R.id.booking_finish_details);
		finish = (Button) findViewById(R.id.booking_finish);

		// read booking input from intent extras
		extras = getIntent().getExtras();
		// The launching intent must carry extras; this string goes to Passenger.bookingFlight
		// unchanged.
		input_booking = extras.getString("booking_result");

		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Intent intent = new Intent(BookingFlightFinishActivity.this.ctx, BookingFlightMandiriPaymentActivity.class);
				intent.putExtra("transaction_id", transaction_ids);
				BookingFlightFinishActivity.this.startActivity(intent);
			}
		});
		new BookingFlightTask().execute();
	}

	public class BookingFlightTask extends AsyncTask<Void, Void, Void> {
		HashMap<String, String> list;

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				// Any exception leaves list null, which onPostExecute shows as a failed booking.
				list = Passenger.bookingFlight(input_booking);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			// Not cancelable, so only the cancel at the end of onPostExecute closes it.
			dialog = ProgressDialog.show(ctx, null, "Please Wait ...", false, false);
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if (list != null) {
					booking_status.setVisibility(View.VISIBLE);
					transaction_ids = list.get("transactionID");
					transaction_id.setText(list.get("transactionID"));
					date_limit.setText(list.get("date_limit"));
					time_limit.setText(list.get("time_limit"));

				} else {
					// On failure the details and the finish button are hidden, so no payment can
					// start without a transaction ID.
					booking_status.setText("Your Booking Failed");
					booking_status.setVisibility(View.VISIBLE);
					booking_details.setVisibility(View.GONE);
					finish.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception while filling the views gives the same failure state as a null
				// result.
				booking_status.setText("Your Booking Failed");
				booking_status.setVisibility(View.VISIBLE);
				booking_details.setVisibility(View.GONE);
				finish.setVisibility(View.GONE);
			}
			dialog.cancel();
		}
	}

}
