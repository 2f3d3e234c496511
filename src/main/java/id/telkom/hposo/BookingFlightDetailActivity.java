/*
 * Shows one chosen flight from the extras it was started with (header lines, airline logo, total
 * price and outbound itinerary) and, when Book is pressed, forwards part of those extras to
 * BookingFlightPNRActivity. onCreate has to call initExtras first, because the other init methods
 * read the fields and the Bundle it sets. A user who is not logged in is sent to LoginActivity
 * instead.
 */
package id.telkom.hposo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.model.Flight;
import id.telkom.hposo.utils.Utils;

import org.json.JSONArray;

public class BookingFlightDetailActivity extends SherlockActivity implements View.OnClickListener{
	/**
	 * Extras Bundle kept from initExtras; initHeaderText reads from it directly.
	 */
	private Bundle b;
	private Context ctx = this;
	
	int adult_fare;
	String airline_name;
	String arrival_time;
	int child_fare;
	String class_flight;
	String depart_time;
	String error;
	String flight_number;
	String ftid;
	int infant_fare;
	String message;
	int seat;
	int total_fares;
	JSONArray transits;
	String trip_type;
	String fromName;
	String toName;
	int adultsNum;
	int childrenNum;
	int infantsNum;
	String contentTitle;
	String content1;
	String content2;
	String airline;
	String arrival_date;

	String arrival_airport_code;
	String depart_airport_code;
	
	
	/**
	 * Up in the action bar acts like Back; every item reports as handled by returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        super.onBackPressed();
	        break;
	    }
	    return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_flight_detail);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Booking Flight Detail");
		initExtras();
		
		initHeaderText();
		initFares();
		initItinerary();
	}

	/**
	 * Copies each extra into a field. A missing int reads as 0 and a missing string as null.
	 */
	private void initExtras() {
		b = getIntent().getExtras();
		
		adult_fare = b.getInt("adult_fare");
		airline_name = b.getString("airline_name");
		arrival_time =  b.getString("arrival_time");
		child_fare = b.getInt("child_fare");
		class_flight = b.getString("class");
		depart_time = b.getString("depart_time");
		error = b.getString("error");
		flight_number = b.getString("flight_number");
		ftid = b.getString("ftid");
		infant_fare = b.getInt("infant_fare");
		message = b.getString("message");
		seat = b.getInt("seat");
		total_fares = b.getInt("total_fares");
		trip_type = b.getString("trip_type");
		fromName = b.getString("fromName");
		toName = b.getString("toName");
		adultsNum = b.getInt("numAdults");
		childrenNum = b.getInt("numChildren");
		infantsNum = b.getInt("numInfants");
		contentTitle = b.getString("contentTitle");
		content1 = b.getString("content1");
		content2 = b.getString("content2");
		// Read with the "airlane" key that BookingFlightActivity uses for the chosen airline's id.
		airline = b.getString("airlane");
		// Stored from the "date" extra and sent on under the same key.
		arrival_date = b.getString("date");
		
		arrival_airport_code = b.getString("arrival_airport_code");
		depart_airport_code = b.getString("depart_airport_code");
	}
	
	/**
	 * The logo is chosen from airline_name, not from the airline extra.
	 */
	private void initHeaderText(){
		((TextView)findViewById(R.id.booking_cont_title)).setText(b.getString("contentTitle"));
		((TextView)findViewById(R.id.booking_cont_1)).setText(b.getString("content1"));
		((TextView)findViewById(R.id.booking_cont_2)).setText(b.getString("content2"));
		((ImageView)findViewById(R.id.flight_image_detail)).setImageResource(Flight.getDrawableAirline(airline_name));
	}
	
	/**
	 * The total fare is turned into a string before Utils.changeCurrency formats it.
	 */
	private void initFares(){
		((TextView)findViewById(R.id.price_str)).setText(Utils.changeCurrency(""+total_fares));
	}
	
	/**
	 * For trip_type "oneWay" the return section is hidden; only the departure leg is filled in
	 * either case.
	 */
	private void initItinerary(){
		if(trip_type.equals("oneWay")){
			findViewById(R.id.itinerary_return_text).setVisibility(View.GONE);
			findViewById(R.id.itinerary_return_details).setVisibility(View.GONE);
		}
			((TextView)findViewById(R.id.depart_flight_id)).setText(ftid);
			((TextView)findViewById(R.id.depart_departs_from)).setText(fromName);
			((TextView)findViewById(R.id.depart_departure_time)).setText(depart_time);
			((TextView)findViewById(R.id.depart_arrives_at)).setText(toName);
			((TextView)findViewById(R.id.depart_arrival_time)).setText(arrival_time);
			((Button)findViewById(R.id.btn_book)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_book:
			// Only a logged-in user moves on to entering passenger details.
			if(Utils.isLoggedIn(ctx)){
				Intent intent = new Intent(getBaseContext(), BookingFlightPNRActivity.class);
				intent.putExtra("contentTitle", contentTitle);
				intent.putExtra("content1", content1);
				intent.putExtra("content2", content2);
				intent.putExtra("numAdults", adultsNum);
				intent.putExtra("numChildren", childrenNum);
				intent.putExtra("numInfants", infantsNum);
				// The airline id from the "airlane" extra travels on under the "airline_name" key.
				intent.putExtra("airline_name", airline);
				intent.putExtra("ftid", ftid);
				intent.putExtra("arrival_airport_code", arrival_airport_code);
				intent.putExtra("depart_airport_code", depart_airport_code);
				intent.putExtra("date", arrival_date);
				intent.putExtra("arrival_time", arrival_time);
				intent.putExtra("depart_time", depart_time);
				intent.putExtra("class", class_flight);
				intent.putExtra("flight_number", flight_number);
				startActivity(intent);
			}else{
				Intent login = new Intent(ctx,LoginActivity.class);
				login.putExtra("fromWhere", "");
				// Login is started for a result with request code 0.
				startActivityForResult(login, 0);
			}
			break;
		default:
			break;
		}
	}

}
