/*
 * Collects a flight search (route, airline, departure date and passenger counts) and starts
 * BookingListActivity with it as intent extras. Departure defaults to tomorrow, and every
 * departure change also resets the return date to three days later. The airport spinners are
 * filled from Airport. The airline spinner is filled first from Category, then replaced by a
 * RetrieveAirlineTask each time a destination other than position 0 is picked. The counter buttons
 * disable themselves at the fixed limits, and the search button runs its checks in a fixed order,
 * showing a toast for the first one that fails.
 */
package id.telkom.hposo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import id.telkom.hposo.model.Airport;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Flight;
import id.telkom.hposo.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BookingFlightActivity extends SherlockActivity implements View.OnClickListener{
	private Button btnRemoveAdult,btnAddAdult,btnRemoveChildren,btnAddChildren,btnRemoveInfant,btnAddInfant,btnSearch;
	private TextView departDate, returnDate,numberOfAdult,numberOfChildren,numberOfInfant;
	private RadioButton oneWay, roundTrip;
	private Spinner depCat,destCat,flightCat,airlineCat;
	
	/**
	 * Must be created before initCategorySpinner runs, because the airline branch takes its list
	 * from it.
	 */
	public  Category category ;
	
	/**
	 * Limits checked by the counter buttons in onClick; reaching one disables the matching add or
	 * remove button.
	 */
	static final int MAX_ADULT = 10;
	static final int MAX_CHILDREN = 10;
	static final int MAX_INFANT = 10;
	static final int MIN_ADULT = 1;
	static final int MIN_CHILDREN = 0;
	static final int MIN_INFANT = 0;
	
	/**
	 * Months are zero-based as in Calendar. year/month/date hold the departure and
	 * yearOut/monthOut/dateOut the return; adult starts at 1, the others at 0.
	 */
	private int year, month, date, dateOut = 0, monthOut,yearOut, adult = MIN_ADULT, children = MIN_CHILDREN, infant = MIN_INFANT;
	private String day;
	private Calendar c;
	/**
	 * Compared with "roundTrip" in the search checks and sent on as the TRIP_TYPE extra.
	 */
	private String tripType;
	
	private ProgressDialog dialog;
	
	
	
	/**
	 * Dialog id for the departure picker; the return picker uses the literal id 2 in onClickDialog
	 * dispatch and onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Set by the airline branch of initCategorySpinner and handed to each RetrieveAirlineTask.
	 */
	SimpleAdapter airlineAdapter;
	
	/**
	 * Keys for extras; the search branch of onClick puts the ones it uses on the
	 * BookingListActivity intent.
	 */
	public static final String PAGE = "page";
	public static final String RAND = "rand";
	public static final String PARTNERS = "partners";
	public static final String OUT_BOUND_DATE = "outboundDate";
	public static final String IN_BOUND_DATE = "inboundDate";
	public static final String NUM_ADULTS = "numAdults";
	public static final String NUM_CHILDREN = "numChildren";
	public static final String NUM_INFANTS = "numInfants";
	public static final String FROM_LOCATION = "fromLocation";
	public static final String TO_LOCATION = "toLocation";
	public static final String FROM_NAME = "fromName";
	public static final String TO_NAME = "toName";
	public static final String CABIN_TYPE = "cabinClass";
	public static final String AIRLANE = "airlane";
	public static final String TRIP_TYPE = "tripType";
	public static final String CONTENT_TITLE = "contentTitle";
	public static final String CONTENT_1 = "content1";
	public static final String CONTENT_2 = "content2";
	
	/**
	 * Used by the inner task to show its progress dialog and toast against this activity.
	 */
	Context ctx = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_flight);
		
		departDate = (TextView)findViewById(R.id.txt_depart_date);
		returnDate = (TextView) findViewById(R.id.txt_return_date);
		numberOfAdult = (TextView) findViewById(R.id.txt_number_of_adult);
		numberOfChildren = (TextView) findViewById(R.id.txt_number_of_children);
		numberOfInfant = (TextView) findViewById(R.id.txt_number_of_infant);
		
		btnAddAdult = (Button) findViewById(R.id.btn_add_adult);
		btnRemoveAdult = (Button) findViewById(R.id.btn_remove_adult);
		btnAddChildren = (Button) findViewById(R.id.btn_add_children);
		btnRemoveChildren = (Button) findViewById(R.id.btn_remove_children);
		btnAddInfant = (Button) findViewById(R.id.btn_add_infant);
		btnRemoveInfant = (Button) findViewById(R.id.btn_remove_infant);
		btnSearch = (Button) findViewById(R.id.btn_booking_search);
		
		depCat = (Spinner) findViewById(R.id.depart_category);
		destCat = (Spinner) findViewById(R.id.destination_category);
		airlineCat = (Spinner) findViewById(R.id.airline_category);
		
		findViewById(R.id.btn_depart).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		btnAddAdult.setOnClickListener(this);
		btnRemoveAdult.setOnClickListener(this);
		btnAddChildren.setOnClickListener(this);
		btnRemoveChildren.setOnClickListener(this);
		btnAddInfant.setOnClickListener(this);
		btnRemoveInfant.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		
		
		//HARDCODED - Calendar today, default departure is tomorrow
		c = Calendar.getInstance();
		// Calendar rolls over month and year ends, so the last day of a year moves to the first
		// day of the next.
		c.add(Calendar.DATE, 1);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		date = c.get(Calendar.DAY_OF_MONTH);
		tripType = "oneWay";
		// Besides showing the departure, this also derives and shows the return date three days
		// later.
		setCurrentDateOnView(year,month,date);
		//End HARDCODE
		
		category = new Category();
		// Both airport spinners come from the same getAllAirportList("") call, which the
		// same-position check in onClick relies on.
		initCategorySpinner(depCat, "location", "");
		initCategorySpinner(destCat, "location", "");
		initCategorySpinner(airlineCat, "airline", "");
		
		depCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
		
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Any departure change moves the destination back to position 0, which its
				// listener ignores, so airlines are looked up again only after a destination is
				// picked.
				destCat.setSelection(0);
			}
		});

		destCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Each non-zero pick starts a new task, so several can be running at once;
				// onPostExecute drops results for a route no longer selected.
				if(position!=0){
					new RetrieveAirlineTask(airlineAdapter,airlineCat).execute();
				}
			}

		});
		// The return button is hidden, so the return date changes only through
		// setCurrentDateOnView's three-day offset.
		findViewById(R.id.btn_return).setVisibility(View.GONE);
	}
	
	public static void startThisActivity(Context ctx) {
		startThisActivity(ctx, false);
	}
	
	/**
	 * With isHomeClick, FLAG_ACTIVITY_CLEAR_TOP lets an existing instance in the task be reused,
	 * and the activities above it are closed.
	 */
	public static void startThisActivity(Context ctx, boolean isHomeClick) {
		Intent intent = new Intent(ctx,BookingFlightActivity.class);
		if(isHomeClick)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
	
	
	/**
	 * Stores the departure date, shows it as weekday, day, short month and year with a trailing
	 * space, then recomputes the return date.
	 */
	public void setCurrentDateOnView(int yearCur, int monthCur, int dateCur){
		year = yearCur;
		month = monthCur;
		date = dateCur;
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		// The deprecated Date constructor counts years from 1900 and takes a zero-based month,
		// which matches the Calendar values held here.
		Date d = new Date(year-1900, month, date);
		day = sdf.format(d);
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM");
		departDate.setText(day+", "+date + " " +  sdf2.format(d) + " " + year + " ");
		// The month is made one-based for the parse, so zero-based month 2 and day 5 give "-3-5".
		String sdt = year+"-"+(month+1)+"-"+date;
		SimpleDateFormat format1 = new SimpleDateFormat("yyy-MM-dd");
		Calendar pickedDate= Calendar.getInstance();
		try {
			pickedDate.setTime(format1.parse(sdt));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Three days are added in Calendar, which handles month ends: day 30 of a 31-day month
		// becomes day 2 of the next. If the parse failed, pickedDate still holds the current time,
		// so the return date is three days from now.
		pickedDate.add(Calendar.DATE, 3);
		yearOut = pickedDate.get(Calendar.YEAR);
		monthOut = pickedDate.get(Calendar.MONTH);
		dateOut = pickedDate.get(Calendar.DAY_OF_MONTH);
		
		d = new Date(yearOut-1900, monthOut, dateOut);
		sdf = new SimpleDateFormat("EEEE");
		day = sdf.format(d);
		SimpleDateFormat sdf3 = new SimpleDateFormat("MMM");
		returnDate.setText(day+", "+dateOut + " " + sdf3.format(d) + " " + yearOut + " ");
	}
	
	
	/**
	 * Sets and shows only the return date, with no check against the departure.
	 */
	public void setCurrentDateOnView2(int yearCur, int monthCur, int dateCur){
		yearOut = yearCur;
		monthOut = monthCur;
		dateOut = dateCur;
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		Date d = new Date(yearCur-1900, monthCur, dateCur);
		day = sdf.format(d);
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM");
		returnDate.setText(day+", "+dateCur + " " +  sdf2.format(d) + " " +  yearCur + " ");
	}
	
	/**
	 * Called when the user confirms the departure picker; it routes through setCurrentDateOnView,
	 * so the return date moves as well.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
    {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
        {
        	setCurrentDateOnView(selectedYear,selectedMonth,selectedDay);
        }
    };
    
    private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener()
    {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
        {
        	setCurrentDateOnView2(selectedYear,selectedMonth,selectedDay);
        }
    };
 
    // it displays the date picker
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Dialogs opened through showDialog are built here once and reused, so the start date is
        // read only on first showing. Ids other than the two handled return null.
        DatePickerDialog dpd = null;
 
        switch (id) {
            case DATE_DIALOG_ID:
            	dpd = new DatePickerDialog(this, datePickerListener, year, month, date);
                break;
            case 2:
            	dpd = new DatePickerDialog(this, datePickerListener2, yearOut, monthOut, dateOut);
            	break;
        }
        return dpd;
    }

	@Override
	public void onClick(View v) {
		try {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
			// Both dates are parsed from zero-based months and used only to compare with each
			// other in the round-trip check. A ParseException here skips every button action,
			// because the whole dispatch sits inside the try.
			Date in = sd.parse(year+"-"+month+"-"+date);
			Date out = sd.parse(yearOut+"-"+monthOut+"-"+dateOut);
			
			if(v.getId()==R.id.btn_depart)
				showDialog(DATE_DIALOG_ID);
			else if(v.getId()==R.id.btn_return)
				showDialog(2);
			else if(v.getId()==R.id.btn_add_adult){
				// Each add or remove pair works the same way: change the count, show it, enable
				// the opposite button, and disable this one on reaching its limit.
				adult++;
				numberOfAdult.setText(adult+""); 
				btnRemoveAdult.setEnabled(true);
				if(adult==MAX_ADULT){
					btnAddAdult.setEnabled(false);
				}
			}else if(v.getId()==R.id.btn_remove_adult){
				adult--;
				numberOfAdult.setText(adult+"");
				btnAddAdult.setEnabled(true);
				if(adult==MIN_ADULT){
					btnRemoveAdult.setEnabled(false);
				}
			}else if(v.getId()==R.id.btn_add_children){
				children++;
				numberOfChildren.setText(children+""); 
				btnRemoveChildren.setEnabled(true);
				if(children==MAX_CHILDREN){
					btnAddChildren.setEnabled(false);
				}
			}else if(v.getId()==R.id.btn_remove_children){
				children--;
				numberOfChildren.setText(children+""); 
				btnAddChildren.setEnabled(true);
				if(children==MIN_CHILDREN){
					btnRemoveChildren.setEnabled(false);
				}
			}else if(v.getId()==R.id.btn_add_infant){
				infant++;
				numberOfInfant.setText(infant+""); 
				btnRemoveInfant.setEnabled(true);
				if(infant==MAX_INFANT){
					btnAddInfant.setEnabled(false);
				}
			}else if(v.getId()==R.id.btn_remove_infant){
				infant--;
				numberOfInfant.setText(infant+""); 
				btnAddInfant.setEnabled(true);
				if(infant==MIN_INFANT){
					btnRemoveInfant.setEnabled(false);
				}
			}else if(v.getId()==R.id.btn_booking_search){
				// Spinner items are maps read by the Category._ID and Category.NAME keys.
				Map<String, String> fromLocation = (Map<String, String>) depCat.getSelectedItem();
				Map<String, String> toLocation = (Map<String, String>) destCat.getSelectedItem();
				Map<String, String> airlineType = (Map<String, String>) airlineCat.getSelectedItem();
				
				// Equal positions mean the same airport, since both spinners hold the same list.
				if(depCat.getSelectedItemPosition()==destCat.getSelectedItemPosition()){
					Toast.makeText(this, "Departure and destination location may not be the same.", Toast.LENGTH_SHORT).show();
					destCat.requestFocus();
				}else if(tripType.equals("roundTrip") && in.compareTo(out)>=0){
					Toast.makeText(this, "Arrival time must be greater than time of departure.", Toast.LENGTH_SHORT).show();
					returnDate.requestFocus();
				}else if(fromLocation.get(Category._ID).equals("null")){
					Toast.makeText(this, "Please choose depart location.", Toast.LENGTH_SHORT).show();
					airlineCat.requestFocus();
				}else if(toLocation.get(Category._ID).equals("null")){
					Toast.makeText(this, "Please choose destination location.", Toast.LENGTH_SHORT).show();
					airlineCat.requestFocus();
				}else if(airlineType.get(Category._ID).equals("null")){
					Toast.makeText(this, "Please choose airline.", Toast.LENGTH_SHORT).show();
					airlineCat.requestFocus();
				}else
				{
					// One-based months without zero padding; month 2 and day 5 give "-3-5".
					String outBoundDate = year+"-"+(month+1)+"-"+date;
					String inBoundDate= yearOut+"-"+(monthOut+1)+"-"+dateOut;
					
					
					//temp untuk pengiriman ke activity lain
					String contentTitle = "Flight from " + fromLocation.get(Category.NAME) +" to " + 
							toLocation.get(Category.NAME);
					// Example: 5, SHORT_STRING_MONTH[2] and the year; a round trip appends " - "
					// and the return date in the same form.
					String content1 = ""+date+" "+Constants.SHORT_STRING_MONTH[month]+" "+year;
					if(tripType.equals("roundTrip"))
						content1+=" - "+dateOut+" "+Constants.SHORT_STRING_MONTH[monthOut]+" "+yearOut;
					
					// Adults 2, children 1 and infants 0 give "2 adults, 1 child, 0 infant ". Zero
					// and one infant both use the singular form.
					String content2 = "";
					if(adult==1)
						content2 += adult + " adult, ";
					else
						content2 += adult + " adults, ";
					
					if(children==1)
						content2 += children + " child, ";
					else
						content2 += children + " children, ";
						
					if(infant==1)
						content2 += infant + " infant ";
					else if(infant==0)
						content2 += infant + " infant ";
					else 
						content2 += infant + " infants ";
						
					// The literal key "booking" carries Category.BOOKING_FLIGHT; the other extras
					// use the key constants above.
					Intent intent = new Intent(getBaseContext(),BookingListActivity.class);
					intent.putExtra("booking", Category.BOOKING_FLIGHT);
					intent.putExtra(FROM_LOCATION, fromLocation.get(Category._ID));
					intent.putExtra(TO_LOCATION, toLocation.get(Category._ID));
					intent.putExtra(FROM_NAME, fromLocation.get(Category.NAME));
					intent.putExtra(TO_NAME, toLocation.get(Category.NAME));
					intent.putExtra(AIRLANE, airlineType.get(Category._ID));
					intent.putExtra(OUT_BOUND_DATE, outBoundDate);
					intent.putExtra(IN_BOUND_DATE, inBoundDate);
					intent.putExtra(NUM_ADULTS, adult);
					intent.putExtra(NUM_CHILDREN, children);
					intent.putExtra(NUM_INFANTS, infant);
					intent.putExtra(TRIP_TYPE, tripType);
					intent.putExtra(CONTENT_TITLE, contentTitle);
					intent.putExtra(CONTENT_1, content1);
					intent.putExtra(CONTENT_2, content2);
					startActivity(intent);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Picks the data source by type, ignoring case. "flight" and "airline" read from category, and
	 * any other type lists airports from Airport, passing except through unchanged. Only the
	 * airline adapter is kept in a field.
	 */
	private void initCategorySpinner(Spinner spinner, String type,String except){
		if(type.equalsIgnoreCase("flight")){
			SimpleAdapter dataAdapter = new SimpleAdapter(this, category.getFlightCategory(), R.layout.row_spinner, new String[]{Category.NAME},new int[]{android.R.id.text1});
		    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinner.setAdapter(dataAdapter);
		}else if(type.equalsIgnoreCase("airline")){
			airlineAdapter = new SimpleAdapter(this, category.getAirlineCategory(), R.layout.row_spinner, new String[]{Category.NAME},new int[]{android.R.id.text1});
		    airlineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinner.setAdapter(airlineAdapter);
		}else{
			Airport ap = new Airport(this);
			SimpleAdapter dataAdapter = new SimpleAdapter(this, ap.getAllAirportList(except), R.layout.row_spinner, new String[]{Category.NAME},new int[]{android.R.id.text1});
		    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    spinner.setAdapter(dataAdapter);
		}
		    
	}
	
	/**
	 * The origin and destination are read when the task is created on the UI thread, so
	 * doInBackground works from a fixed pair. If that route is still picked and the lookup throws
	 * or finds no airline for it, the "No Available Airline" path runs.
	 */
	public class RetrieveAirlineTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays null if the lookup throws, which leads to the toast in onPostExecute.
		 */
		List<Map<String, String>> list;
		/**
		 * Field initializers run during construction on the UI thread, so the route is captured
		 * when the task is created.
		 */
		Map<String, String> fromLocation = (Map<String, String>) depCat.getSelectedItem();
		Map<String, String> toLocation = (Map<String, String>) destCat.getSelectedItem();
		
		private SimpleAdapter adapter;
		private Spinner spinner;
		private ProgressDialog dialog;
		public RetrieveAirlineTask(SimpleAdapter adapt,Spinner spin) {
			adapter=adapt;
			spinner=spin;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Runs off the UI thread and only stores the result; the spinner is updated in
				// onPostExecute.
				list = Flight.getAirlineCategory(fromLocation.get(Category._ID), toLocation.get(Category._ID));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			// Each task keeps its own dialog, so overlapping tasks each close only their own.
			dialog = ProgressDialog.show(ctx, null,"Searching airline ...", false, true);
		}

		@Override
		protected void onPostExecute(Void result) {
			// A lookup for a route no longer picked only closes its dialog.
			if (fromLocation != depCat.getSelectedItem() || toLocation != destCat.getSelectedItem()) {
				dialog.cancel();
				return;
			}
			if (list != null && !list.isEmpty()) {
				// The new adapter is kept only in this task's field; the activity's airlineAdapter
				// keeps the one from initCategorySpinner.
				adapter = new SimpleAdapter(BookingFlightActivity.this, list,R.layout.row_spinner, new String[] { Category.NAME },new int[] { android.R.id.text1 });
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(adapter);
			} else {
				Toast.makeText(ctx, "No Available Airline", Toast.LENGTH_LONG).show();
			}
			// Closes this task's dialog after both outcomes; the dialog is cancelable, and closing
			// it early does not stop the task.
			dialog.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		DashboardActivity.startThisActivity(this, true);
		finish();
	}
}
