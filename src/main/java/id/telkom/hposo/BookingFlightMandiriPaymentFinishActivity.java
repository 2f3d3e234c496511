package id.telkom.hposo;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the result of a Mandiri payment: the status sentence, the server's message and the
 * transaction status, all passed in as extras by BookingFlightMandiriPaymentActivity.
 */
public class BookingFlightMandiriPaymentFinishActivity extends SherlockActivity {

	private Bundle extras;

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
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
		setContentView(R.layout.activity_payment_mandiri_finish);

		extras = getIntent().getExtras();
		((TextView) findViewById(R.id.mandiri_finish_status)).setText(extras.getString("status"));
		((TextView) findViewById(R.id.mandiri_finish_message)).setText(extras.getString("message"));
		((TextView) findViewById(R.id.mandiri_finish_status_transaction)).setText(extras.getString("status_transaction"));
	}
}
