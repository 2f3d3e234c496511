/*
 * Collects contact and per-passenger details for a chosen flight and turns them into a booking
 * JSON handed to BookingFlightFinishActivity. onCreate reads the flight data and passenger counts
 * from the intent extras. BuildPNRTask then fetches baggage options off the main thread and, when
 * it finishes, inflates one form row per passenger. Rows are ordered adults, then children, then
 * infants, and the same index ranges are used again when the rows are read back. Pressing book
 * runs both validators, asks for confirmation, and only then serialises the contact, flight and
 * passenger data with pnrToJson.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.adapter.SpinnerArrayAdapter;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Flight;
import id.telkom.hposo.model.Passenger;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form views and flight data for the whole screen. The row views in passangers are the
 * only place per-passenger input lives until pnrToJson reads it.
 */
public class BookingFlightPNRActivity extends SherlockActivity {
	private Spinner spinner_title;
	private LinearLayout list;
	private SpinnerArrayAdapter spinner_title_adapter, spinner_passenger_adapter;

	private TextView text_email, text_first_name, text_last_name, text_phone;
	private Button button_book;

	/**
	 * The counts come from the intent, and passengersNum is their sum that sizes passangers. For
	 * example, 2 adults, 1 child and 1 infant give 4 rows.
	 */
	private int adultsNum, childrenNum, infantsNum, passengersNum;
	private String airline, ftid, arrival_airport_code, depart_airport_code,
			arrival_time, depart_time, arrival_date, class_flight,
			flight_number;

	private Bundle extras;

	/**
	 * One inflated row per passenger, filled in by initPassengers after the background task ends.
	 * Validation and pnrToJson index into this array, so they rely on that task having completed.
	 */
	private View[] passangers;
	private Context ctx = this;
	List<Map<String, String>> baggages_list;

	private ProgressDialog dialog;

	// Initialize date
	private int day = 1;
	/**
	 * Month 0 is January, as in Calendar. No shown code reassigns these fields, so every picker
	 * opens on the first of January of the year field.
	 */
	private int month = 0;
	private int year = 1947;

	/**
	 * Replaced by pnrToJson when the user confirms. Its string form is what the finish screen
	 * receives.
	 */
	JSONObject booking_result = new JSONObject();

	/* Show Date Picker Dialog */
	static final int DATE_DIALOG_ID = 666;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_flight_pnr);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Secure Checkout");
		extras = getIntent().getExtras();

		spinner_title = (Spinner) findViewById(R.id.pnr_title_category);

		list = (LinearLayout) findViewById(R.id.passenger_list);

		text_email = (TextView) findViewById(R.id.pnr_email);
		text_first_name = (TextView) findViewById(R.id.pnr_first_name);
		text_last_name = (TextView) findViewById(R.id.pnr_last_name);
		text_phone = (TextView) findViewById(R.id.pnr_phone);

		button_book = (Button) findViewById(R.id.pnr_book);

		// initExtras must run before the task starts, because initPassengers and pnrToJson rely on
		// the counts, airline and ftid it reads.
		initExtras();
		initHeaderText();
		initCategorySpinner(spinner_title, "title", spinner_title_adapter);
		// Passenger rows exist only after this task finishes. Until then, a progress dialog covers
		// the screen.
		new BuildPNRTask().execute();
		button_book.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The contact check runs first and short-circuits, so passenger rows are checked
				// only once the contact block passes.
				if (checkValidationContact() && checkValidationPassenger()) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ctx);
					alertDialog.setTitle("Booking Flight");
					alertDialog.setMessage("Are you sure to booking it?");
					alertDialog.setPositiveButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

					// The button labelled Yes builds the booking JSON and opens the finish screen.
					// The one labelled No only dismisses the dialog.
					alertDialog.setNegativeButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									booking_result = pnrToJson();
									Intent finish_intent = new Intent(ctx,
											BookingFlightFinishActivity.class);
									finish_intent.putExtra("booking_result",
											booking_result.toString());
									startActivity(finish_intent);
								}
							});
					alertDialog.show();
				}
			}
		});
	}

	/**
	 * Copies the intent extras into fields. Bundle.getInt returns 0 for a missing key, so a
	 * missing count simply yields no rows of that kind.
	 */
	private void initExtras() {
		adultsNum = extras.getInt("numAdults");
		childrenNum = extras.getInt("numChildren");
		infantsNum = extras.getInt("numInfants");
		airline = extras.getString("airline_name");
		passengersNum = adultsNum + childrenNum + infantsNum;
		passangers = new View[passengersNum];
		ftid = extras.getString("ftid");
		arrival_airport_code = extras.getString("arrival_airport_code");
		depart_airport_code = extras.getString("depart_airport_code");
		arrival_date = extras.getString("date");
		arrival_time = extras.getString("arrival_time");
		depart_time = extras.getString("depart_time");
		arrival_time = extras.getString("arrival_time");
		class_flight = extras.getString("class");
		flight_number = extras.getString("flight_number");
	}

	/**
	 * Fills the summary header straight from the intent strings.
	 */
	private void initHeaderText() {
		((TextView) findViewById(R.id.pnr_cont_title)).setText(extras
				.getString("contentTitle"));

		((TextView) findViewById(R.id.pnr_cont_1)).setText(extras
				.getString("content1"));
		((TextView) findViewById(R.id.pnr_cont_2)).setText(extras
				.getString("content2"));
	}

	/**
	 * Only the type "title" fills the spinner: it gets MR, MRS and a Title entry, and the
	 * selection is set to the adapter's count. For the contact spinner, checkValidationContact
	 * rejects a Title selection.
	 */
	private void initCategorySpinner(Spinner spinner, String type,
			SpinnerArrayAdapter adapter) {
		if (type.equalsIgnoreCase("title")) {
			SpinnerArrayAdapter adapter1 = new SpinnerArrayAdapter(this,
					R.layout.sherlock_spinner_dropdown_item);
			adapter1.add("MR");
			adapter1.add("MRS");
			adapter1.add("Title");

			spinner.setAdapter(adapter1);
			spinner.setSelection(adapter1.getCount());
		}
	}

	/**
	 * Inflates and labels one row for each passenger, choosing the kind from index i. Below
	 * adultsNum is an adult, the next childrenNum are children, and the rest are infants. For
	 * example, 2 adults, 1 child and 1 infant give rows 0-1 adult, row 2 child and row 3 infant.
	 */
	private void initPassengers(List<Map<String, String>> bagggages) {
		for (int i = 0; i < passengersNum; i++) {
			passangers[i] = getLayoutInflater().inflate(
					R.layout.row_booking_flight_pnr, null);

			if (i < adultsNum) {
				((TextView) passangers[i]
						.findViewById(R.id.passenger_category_number))
						.setText("Passenger " + (i + 1) + " (Adult)");
				((TextView) passangers[i]
						.findViewById(R.id.passenger_type))
						.setText("Adult");
			} else if (childrenNum > 0) {
				// When there are children, infants have to be picked out here by index. The outer
				// else handles infants only when childrenNum is 0.
				if (adultsNum <= i && i < (adultsNum + childrenNum)) {
					((TextView) passangers[i]
							.findViewById(R.id.passenger_category_number))
							.setText("Passenger " + (i + 1) + " (Child)");
					((TextView) passangers[i]
							.findViewById(R.id.passenger_type))
							.setText("Child");
					((TextView) passangers[i]
							.findViewById(R.id.passenger_idcard_number))
							.setVisibility(View.GONE);
				} else {
					((TextView) passangers[i]
							.findViewById(R.id.passenger_category_number))
							.setText("Passenger " + (i + 1) + " (Infant)");
					((TextView) passangers[i]
							.findViewById(R.id.passenger_type))
							.setText("Infant");
					((TextView) passangers[i]
							.findViewById(R.id.passenger_idcard_number))
							.setHint("Parent ID Card Number");
				}
			} else {
				((TextView) passangers[i]
						.findViewById(R.id.passenger_category_number))
						.setText("Passenger " + (i + 1) + " (Infant)");
				((TextView) passangers[i]
						.findViewById(R.id.passenger_type))
						.setText("Infant");
				((TextView) passangers[i]
						.findViewById(R.id.passenger_idcard_number))
						.setHint("Parent ID Card Number");
			}

			// Each row gets its own title spinner with the same three entries as the contact
			// block.
			initCategorySpinner(((Spinner) passangers[i]
					.findViewById(R.id.passenger_title_category)), "title",
					spinner_passenger_adapter);

			((TextView) passangers[i].findViewById(R.id.passenger_birth))
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Listening to both focus gain and clicks lets either way of entering
							// the birth field open the picker.
							if (hasFocus) {
								onCreateDialog(DATE_DIALOG_ID,
										(TextView) v).show();
							}
						}
					});

			((TextView) passangers[i].findViewById(R.id.passenger_birth))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onCreateDialog(DATE_DIALOG_ID, (TextView) v)
									.show();
						}
					});

			// Baggage choice is shown only for airasia; other airlines hide the block.
			// extractToPassenger reads the baggage spinner under the same airline test.
			if (!airline.equals("airasia")) {
				((LinearLayout) passangers[i].findViewById(R.id.pnr_baggage))
						.setVisibility(View.GONE);
			} else {
				// Each row lists the Category.NAME of every map returned by BuildPNRTask. The
				// selected map is later read back for its Category._ID.
				SimpleAdapter adapter = new SimpleAdapter(ctx, bagggages,
						R.layout.row_spinner,
						new String[] { Category.NAME },
						new int[] { android.R.id.text1 });
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				((Spinner) passangers[i]
						.findViewById(R.id.passenger_baggage_category))
						.setAdapter(adapter);
			}

			// Rows are appended in index order, so the on-screen order matches the adult, child
			// and infant slices used by pnrToJson.
			list.addView(passangers[i]);
		}

	}

	/**
	 * Returns a new picker bound to the given text field for DATE_DIALOG_ID, and null for any
	 * other id. Both callers pass DATE_DIALOG_ID, so their show() calls get a dialog.
	 */
	public Dialog onCreateDialog(int id, TextView textView) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// No set listener is passed. The chosen date reaches the field only through
			// CustomDatePickerDialog writing it as the wheels move.
			dialog = new CustomDatePickerDialog(this, null, year, month, day,
					textView);
			break;
		}
		return dialog;
	}

	/**
	 * Fetches the baggage options for ftid in the background. It builds the passenger rows in
	 * onPostExecute because views may be touched only on the main thread.
	 */
	public class BuildPNRTask extends AsyncTask<Void, Void, Void> {
		/**
		 * This shadows the activity's list field: here it holds the baggage maps, not the row
		 * container.
		 */
		List<Map<String, String>> list;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If the call throws, list stays null; onPostExecute then closes an airasia screen,
				// whose rows would get an adapter with null data.
				list = Flight.buidPNR(ftid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			// The progress dialog cannot be cancelled and is stored in the activity field so
			// onPostExecute can close it.
			dialog = ProgressDialog.show(ctx, null, "Please Wait ...", false,
					false);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only airasia rows show the baggage list; without it the screen cannot be filled in.
			if (list == null && airline.equals("airasia")) {
				Toast.makeText(ctx, "Failed to load baggage options", Toast.LENGTH_LONG).show();
				finish();
			} else {
				initPassengers(list);
			}
			// Cancelled after either branch, including after finish().
			dialog.cancel();
		}

	}

	/**
	 * Date picker that copies the current wheel position into one text field, both when it is
	 * built and on each change.
	 */
	public class CustomDatePickerDialog extends DatePickerDialog {
		private TextView textView;

		public CustomDatePickerDialog(Context context,
				DatePickerDialog.OnDateSetListener callBack, int year,
				int monthOfYear, int dayOfMonth, TextView txtView) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			textView = txtView;
			// Writing at construction puts the default date into the field as soon as the picker
			// opens. So closing the picker without moving the wheels still leaves a date.
			setDateonText(year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			setDateonText(year, month, day);
		}

		/**
		 * Writes the day number, a space, the three-letter month name, a space and the four-digit
		 * year. That is the d MMM yyyy shape that extractToPassenger parses back.
		 */
		public void setDateonText(int year, int month, int day) {
			// English month names, whatever the device locale, as extractToPassenger parses them back.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);
			// The deprecated Date constructor counts years from 1900, so the picker year has 1900
			// subtracted. The month stays zero-based.
			Date d = new Date(year - 1900, month, day);
			textView.setText(day + " " + sdf.format(d) + " " + year);
		}
	}

	/**
	 * Reads one row back into a Passenger. A null view returns a Passenger on which this method
	 * sets nothing.
	 */
	public Passenger extractToPassenger(View passenger_view) {
		Passenger passenger = new Passenger();
		if (passenger_view != null) {
			if (airline.equals("airasia")) {
				// The selected item is one of the baggage maps from BuildPNRTask, and its
				// Category._ID becomes the baggage id.
				Map<String, String> baggageID = (Map<String, String>) ((Spinner) passenger_view
						.findViewById(R.id.passenger_baggage_category))
						.getSelectedItem();

				passenger.setBaggage_id(baggageID.get(Category._ID));
			}

			// The picker text is parsed with Date(String) and re-emitted as dd/MM/yyyy, so a
			// single-digit day or month gains a leading zero.
			Date date = new Date(((TextView) passenger_view
					.findViewById(R.id.passenger_birth)).getText().toString());
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

			passenger.setBirth_adlt(sdf.format(date));

			passenger.setFirst_name(((TextView) passenger_view
					.findViewById(R.id.passenger_first_name)).getText()
					.toString());
			// Gender follows the title: only MR gives Male, and any other selection gives Female.
			if (((Spinner) passenger_view
					.findViewById(R.id.passenger_title_category))
					.getSelectedItem().toString().equals("MR")) {
				passenger.setGender("Male");
			} else {
				passenger.setGender("Female");
			}
			passenger.setLast_name(((TextView) passenger_view
					.findViewById(R.id.passenger_last_name)).getText()
					.toString());

			passenger.setNationality(((TextView) passenger_view
					.findViewById(R.id.passenger_nationality)).getText()
					.toString());

			// For infants, the id field holds the parent's id card and is stored as the infant
			// reference. For everyone else it is stored as the user id; for children that field is
			// hidden and left empty.
			if (((TextView) passenger_view.findViewById(R.id.passenger_type))
					.getText().toString().equals("Infant")) {
				passenger.setRef_infat_id(((TextView) passenger_view
						.findViewById(R.id.passenger_idcard_number)).getText()
						.toString());
			} else {
				passenger.setUser_id(((TextView) passenger_view
						.findViewById(R.id.passenger_idcard_number)).getText()
						.toString());
			}

			passenger.setTitle(((Spinner) passenger_view
					.findViewById(R.id.passenger_title_category))
					.getSelectedItem().toString());

			passenger.setType(((TextView) passenger_view
					.findViewById(R.id.passenger_type)).getText().toString());

		}

		return passenger;
	}

	/**
	 * Assembles the booking payload with Adult, Child and Infant arrays, Contact, FlightInfo,
	 * Username and token. A JSONException is only printed, so a partly filled object can still be
	 * returned.
	 */
	public JSONObject pnrToJson() {
		// pass is used only to call its passengerToJson helper on each extracted Passenger.
		Passenger pass = new Passenger();

		JSONObject pnr = new JSONObject();

		JSONArray adults = new JSONArray();
		JSONArray childs = new JSONArray();
		JSONArray infants = new JSONArray();

		JSONObject contact = new JSONObject();
		JSONObject flight_info = new JSONObject();
		JSONObject arrival = new JSONObject();
		JSONObject depart = new JSONObject();

		try {
			contact.put("email", text_email.getText().toString());
			contact.put("firstname", text_first_name.getText().toString());
			contact.put("lastname", text_last_name.getText().toString());
			contact.put("phone", text_phone.getText().toString());
			contact.put("title", spinner_title.getSelectedItem().toString());

			arrival.put("AirportCode", arrival_airport_code);
			arrival.put("Date", arrival_date);
			arrival.put("Time", arrival_time);

			depart.put("AirportCode", depart_airport_code);
			depart.put("Date", arrival_date);
			depart.put("Time", depart_time);

			flight_info.put("Airline", airline);
			flight_info.put("Arrival", arrival);
			flight_info.put("Departure", depart);
			flight_info.put("FlightClass", class_flight);
			flight_info.put("FlightID", ftid);
			flight_info.put("FlightNumber", flight_number);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The three loops slice passangers with the same ranges initPassengers used. With 2
		// adults, 1 child and 1 infant, the slices are rows 0-1, row 2 and row 3.
		for (int i = 0; i < adultsNum; i++) {
			adults.put(pass.passengerToJson(extractToPassenger(passangers[i])));
		}

		for (int i = adultsNum; i < adultsNum + childrenNum; i++) {
			childs.put(pass.passengerToJson(extractToPassenger(passangers[i])));
		}

		for (int i = adultsNum + childrenNum; i < adultsNum + childrenNum
				+ infantsNum; i++) {
			infants.put(pass
					.passengerToJson(extractToPassenger(passangers[i])));
		}

		try {
			pnr.put("Adult", adults);
			pnr.put("Child", childs);
			pnr.put("Contact", contact);
			pnr.put("FlightInfo", flight_info);
			pnr.put("Infant", infants);
			pnr.put("Username", Utils.getSessionUserName(ctx));
			pnr.put("token", Constants.PAYMENT_TOKEN);
			Log.i("pnr", pnr.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pnr;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home, the up arrow enabled in onCreate, goes back. Every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home: {
			super.onBackPressed();
			break;
		}

		}
		return true;
	}

	/**
	 * Checks the contact fields in a fixed order and stops at the first failure, showing a toast
	 * and focusing that field. Only the email is trimmed, and only for the format check.
	 */
	public boolean checkValidationContact() {

		if (spinner_title.getSelectedItem().toString().equals("Title")) {
			Toast.makeText(ctx, "Please check your title", Toast.LENGTH_LONG)
					.show();
			spinner_title.requestFocus();
			return false;
		} else if (text_first_name.getText().toString().equals("")) {
			Toast.makeText(ctx, "Please check your first name",
					Toast.LENGTH_LONG).show();
			text_first_name.requestFocus();
			return false;
		} else if (text_last_name.getText().toString().equals("")) {
			Toast.makeText(ctx, "Please check your last name", Toast.LENGTH_LONG)
					.show();
			text_last_name.requestFocus();
			return false;
		} else if (text_email.getText().toString().equals("")) {
			Toast.makeText(ctx, "Please check your email", Toast.LENGTH_LONG)
					.show();
			text_email.requestFocus();
			return false;
		} else if (!Utils.emailValidation(text_email.getText().toString()
				.trim())) {
			Toast.makeText(ctx, "Invalid email", Toast.LENGTH_LONG).show();
			text_email.requestFocus();
			return false;
		} else if (text_phone.getText().toString().equals("")) {
			Toast.makeText(ctx, "Please check your phone", Toast.LENGTH_LONG)
					.show();
			text_phone.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Checks every row but reports at most one field per row: the first empty one among first
	 * name, last name, visible id card, birth and nationality. The loop keeps going, so focus ends
	 * on the last failing row, and the result is false if any row failed.
	 */
	public boolean checkValidationPassenger() {
		boolean valid = true;

		for (int i = 0; i < passengersNum; i++) {
			if (((TextView) passangers[i]
					.findViewById(R.id.passenger_first_name)).getText()
					.toString().equals("")) {
				Toast.makeText(ctx, "Please check your first name",
						Toast.LENGTH_LONG).show();
				((TextView) passangers[i]
						.findViewById(R.id.passenger_first_name)).requestFocus();
				valid = false;
			} else if (((TextView) passangers[i]
					.findViewById(R.id.passenger_last_name)).getText()
					.toString().equals("")) {
				Toast.makeText(ctx, "Please check your last name",
						Toast.LENGTH_LONG).show();
				((TextView) passangers[i]
						.findViewById(R.id.passenger_last_name)).requestFocus();
				valid = false;
			} else if (((TextView) passangers[i]
					.findViewById(R.id.passenger_idcard_number))
					.getVisibility() != View.GONE
					&& ((TextView) passangers[i]
							.findViewById(R.id.passenger_idcard_number))
							.getText().toString().equals("")) {
				// children have no id card field, so it is only checked when shown
				Toast.makeText(ctx, "Please check your id card number",
						Toast.LENGTH_LONG).show();
				((TextView) passangers[i]
						.findViewById(R.id.passenger_idcard_number))
						.requestFocus();
				valid = false;
			} else if (((TextView) passangers[i]
					.findViewById(R.id.passenger_birth)).getText().toString()
					.equals("")) {
				Toast.makeText(ctx, "Please check your date of birth",
						Toast.LENGTH_LONG).show();
				((TextView) passangers[i].findViewById(R.id.passenger_birth))
						.requestFocus();
				valid = false;
			} else if (((TextView) passangers[i]
					.findViewById(R.id.passenger_nationality)).getText()
					.toString().equals("")) {
				Toast.makeText(ctx, "Please check your nationality",
						Toast.LENGTH_LONG).show();
				((TextView) passangers[i]
						.findViewById(R.id.passenger_nationality))
						.requestFocus();
				valid = false;
			} else if (((TextView) passangers[i]
					.findViewById(R.id.passenger_type)).getText().toString()
					.equals("Infant")) {
				if (((TextView) passangers[i]
						.findViewById(R.id.passenger_idcard_number)).getText()
						.toString().equals("")) {
					Toast.makeText(ctx, "Please check your parent id card number",
							Toast.LENGTH_LONG).show();
					((TextView) passangers[i]
							.findViewById(R.id.passenger_idcard_number))
							.requestFocus();
					valid = false;
				}
			}
		}

		return valid;
	}
}
