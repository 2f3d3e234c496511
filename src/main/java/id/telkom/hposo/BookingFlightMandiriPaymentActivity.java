/*
 * Takes a Mandiri debit card payment for the transaction ID sent by the booking finish screen.
 * onCreate builds the form request JSON and runs RequestFormMandiriTask, which fetches the total
 * amount and invoice ID into the views, or disables the pay button when no invoice ID comes back.
 * When the user confirms with "Yes", the post JSON is built from the current view contents and
 * RequestPostMandiriTask sends it. A non-null response opens the payment finish screen with its
 * status, message and status_transaction. Both tasks store their progress dialog in the shared
 * dialog field.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.model.Passenger;
import id.telkom.hposo.utils.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingFlightMandiriPaymentActivity extends SherlockActivity {
	private Context ctx = this;
	private ProgressDialog dialog;
	private Bundle extras;
	private TextView vTotalAmout;
	private TextView vDebitCardNumber;
	/**
	 * Mirrors the last ten characters of the card number field, updated on every edit.
	 */
	private TextView vLast10Number;
	private TextView vTotalAmountInput;
	private TextView vInvoiceId;
	private TextView vMandiriToken;
	private Button vFinishPayment;

	private String transaction_id;
	private String invoice_id;
	/**
	 * Built once in onCreate before the form task starts, because doInBackground reads this field.
	 */
	private String input_form_json;
	/**
	 * Rebuilt each time "Yes" is tapped, so every post sends the views' contents at that moment.
	 */
	private String input_post_json;
	private Intent intent;

	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			super.onBackPressed();
		}
			break;
		}
		return true;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_mandiri);

		extras = getIntent().getExtras();
		transaction_id = extras.getString("transaction_id");

		// initialize tv
		this.vTotalAmout = ((TextView) findViewById(R.id.mandiri_payment_total_amount));
		this.vDebitCardNumber = ((TextView) findViewById(R.id.mandiri_payment_debit_card_number));
		this.vLast10Number = ((TextView) findViewById(R.id.mandiri_payment_10_last_digit_debit_card));
		this.vTotalAmountInput = ((TextView) findViewById(R.id.mandiri_payment_total_amount_input));
		this.vInvoiceId = ((TextView) findViewById(R.id.mandiri_payment_invoice_id));
		this.vMandiriToken = ((TextView) findViewById(R.id.mandiri_payment_mandiri_token));
		this.vFinishPayment = ((Button) findViewById(R.id.mandiri_payment_finish));
		// The invoice view first shows the transaction ID and is overwritten by invoice_id when
		// the form request succeeds; inputPostJson reads this view, so a post sends whatever it
		// shows.
		this.vInvoiceId.setText(transaction_id);

		vDebitCardNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A text of 10 characters or fewer is copied whole, and an empty field clears the
				// mirror. For 16 characters the else branch takes substring(6, 16), the last ten.
				if (BookingFlightMandiriPaymentActivity.this.vDebitCardNumber
						.getText().length() <= 10) {
					BookingFlightMandiriPaymentActivity.this.vLast10Number
							.setText(BookingFlightMandiriPaymentActivity.this.vDebitCardNumber
									.getText().toString());
				} else {
					BookingFlightMandiriPaymentActivity.this.vLast10Number
							.setText(vDebitCardNumber
									.getText()
									.toString()
									.substring(
											BookingFlightMandiriPaymentActivity.this.vDebitCardNumber
													.getText().length() - 10,
											BookingFlightMandiriPaymentActivity.this.vDebitCardNumber
													.getText().length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Must run after transaction_id is read from the extras, because the JSON copies its
		// current value.
		this.input_form_json = inputFormJson().toString();
		new RequestFormMandiriTask().execute();

		this.vFinishPayment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						BookingFlightMandiriPaymentActivity.this.ctx);

				// Setting Dialog Title
				alertDialog.setTitle("Payment");

				// Setting Dialog Message
				alertDialog.setMessage("Are you sure?");

				// Setting Positive "Just Cancel" Button
				alertDialog.setPositiveButton("No",
						new DialogInterface.OnClickListener() {
							// Tapping "No" only dismisses the dialog, so nothing is sent.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				// Setting Negative "Ok Pay" Button
				alertDialog.setNegativeButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The JSON is built before execute so the background thread reads
								// a finished string and never touches the views.
								BookingFlightMandiriPaymentActivity.this.input_post_json = BookingFlightMandiriPaymentActivity.this
										.inputPostJson().toString();
								new BookingFlightMandiriPaymentActivity.RequestPostMandiriTask()
										.execute();
							}
						});

				// Showing Alert Message
				alertDialog.show();
			}
		});
	}

	public JSONObject inputFormJson() {
		JSONObject input = new JSONObject();
		try {
			input.put("token", Constants.PAYMENT_TOKEN);
			// Same token and transaction ID on every call; a put failure is only logged and the
			// partly filled object is still returned.
			input.put("transactionID", this.transaction_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return input;
	}

	public JSONObject inputPostJson() {
		JSONObject input = new JSONObject();
		try {
			// Values are sent as typed, with no checks on length or format here.
			input.put("card_no", this.vDebitCardNumber.getText().toString());
			input.put("invoice_id", this.vInvoiceId.getText().toString());
			input.put("token", Constants.PAYMENT_TOKEN);
			input.put("token_response",
					this.vMandiriToken.getText().toString());
			input.put("total_amount", this.vTotalAmout.getText().toString());
			input.put("transaction_id", this.transaction_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return input;
	}

	public class RequestFormMandiriTask extends AsyncTask<Void, Void, Void> {
		HashMap<String, String> list;

		public RequestFormMandiriTask() {
		}

		public void onPreExecute() {
			BookingFlightMandiriPaymentActivity.this.dialog = ProgressDialog
					.show(BookingFlightMandiriPaymentActivity.this.ctx, null,
							"Please Wait ...", false, false);
		}

		protected Void doInBackground(Void... params) {
			try {
				// Any exception leaves list null, so the check below skips all view updates.
				this.list = Passenger
						.getFormMandiri(BookingFlightMandiriPaymentActivity.this.input_form_json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				if (this.list != null) {
					// If "total_amount" or "invoice_id" is missing, get returns null and toString
					// throws; the catch then leaves the remaining views unchanged.
					BookingFlightMandiriPaymentActivity.this.vTotalAmout
							.setText(this.list.get("total_amount").toString());
					BookingFlightMandiriPaymentActivity.this.vTotalAmountInput
							.setText(this.list.get("total_amount").toString());
					BookingFlightMandiriPaymentActivity.this.invoice_id = this.list
							.get("invoice_id").toString();
					BookingFlightMandiriPaymentActivity.this.vInvoiceId
							.setText(this.list.get("invoice_id").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// invoice_id is set only once both keys were read, so a failed or incomplete request
			// leaves it null and the payment cannot be sent.
			if (BookingFlightMandiriPaymentActivity.this.invoice_id == null) {
				BookingFlightMandiriPaymentActivity.this.vFinishPayment.setEnabled(false);
				Toast.makeText(ctx, "Failed Request Payment", Toast.LENGTH_LONG).show();
			}
			BookingFlightMandiriPaymentActivity.this.dialog.cancel();
		}
	}

	public class RequestPostMandiriTask extends AsyncTask<Void, Void, Void> {
		HashMap<String, String> list;

		public RequestPostMandiriTask() {
		}

		public void onPreExecute() {
			// Replaces the dialog reference; the form task's dialog was already cancelled in its
			// onPostExecute.
			BookingFlightMandiriPaymentActivity.this.dialog = ProgressDialog
					.show(BookingFlightMandiriPaymentActivity.this.ctx, null,
							"Please Wait ...", false, false);
		}

		protected Void doInBackground(Void... params) {
			try {
				// Any exception leaves list null, which onPostExecute reports with the "Failed
				// Payment" toast.
				this.list = Passenger
						.getResponseMandiri(BookingFlightMandiriPaymentActivity.this.input_post_json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				if (this.list != null) {
					intent = new Intent(
							BookingFlightMandiriPaymentActivity.this.ctx,
							BookingFlightMandiriPaymentFinishActivity.class);
					// Missing keys put null extras; the finish screen gets whatever values the
					// response map holds.
					intent.putExtra("status", this.list.get("status"));
					intent.putExtra("message", this.list.get("message"));
					intent.putExtra("status_transaction",
							this.list.get("status_transaction"));

					BookingFlightMandiriPaymentActivity.this
							.startActivity(intent);
				} else {
					// The activity stays open and the pay button stays enabled, so the user can
					// confirm again, which sends a freshly built request.
					Toast.makeText(ctx, "Failed Payment", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs on every path, including after the finish screen is started.
			BookingFlightMandiriPaymentActivity.this.dialog.cancel();
		}
	}
}
