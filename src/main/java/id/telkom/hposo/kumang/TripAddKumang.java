/*
 * Lets the user create or edit a trip to a point of interest. The user picks a date, an optional
 * time and a description, and also a category and POI from two linked spinners when the intent
 * brings an empty POI name. onCreate wires the views and fills the spinners, and it loads the
 * stored trip through initEditData when an "id" extra above 0 is present. The picker listeners
 * keep two copies of the chosen moment: formatted strings that go to the database, and the R
 * integer fields that setAlarm turns into an alarm time. Pressing Add inserts or updates the trip
 * through DatabaseManagerKumang, closes the screen on success and can schedule a reminder.
 */
package id.telkom.hposo.kumang;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.DisplayNotificationActivity;
import id.telkom.hposo.R;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Poi;

import java.util.Calendar;
import java.util.Map;

public class TripAddKumang extends SherlockActivity {
    Button btnDate;
    Button btnTime;
    EditText txtDesc;
    Spinner sp_cat;
    Spinner sp_poi;
    RadioGroup rTS;
    CheckBox cbDone, cbReminder;
    Button btnRemoveTime;
    Button btnRemoveDate;
    TextView txt_poi_name;
    /* Keep track of dialogs */
    static final int TIME_DIALOG_ID = 333;
    static final int DATE_DIALOG_ID = 666;
    /**
     * The S fields hold the moment captured in onCreate and only seed the picker dialogs; monthS
     * is 1-based.
     */
    private int minuteS, hourS, dayS, monthS, yearS;
    /**
     * The R fields hold what the user picked, or what initEditData parsed, and feed setAlarm;
     * monthR is 0-based as Calendar expects.
     */
    private int minuteR, hourR, dayR, monthR, yearR;
    /* Variabels */
    String theTime = "", theDate;
    /**
     * The flags, not the strings, decide what is saved: theDate and theTime are pre-filled with
     * today and now, but they reach the database only once the matching flag is true.
     */
    boolean timeSetted = false, dateSetted;
    //Category
    Category category;
    //Context
    Context ctx = this;
    //Poi
    Poi poi;
    String poi_name;
    DatabaseManagerKumang dbm;
    Bundle bundle;
    /**
     * Cursor behind the POI spinner; initPoiSpinner replaces it for each category position from 0
     * to 8.
     */
    private Cursor listPoi;

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Builds theDate as dd-MM-yyyy for storage, while the button shows an abbreviated
            // month name: day 5 with selectedMonth 2 gives "05-03-" plus the year for storage and
            // "05-Mar-" plus the year on the button.
            String theDay = "" + selectedDay;
            String theMon = "" + (selectedMonth + 1);
            String theYear = "" + selectedYear;

            if (selectedDay < 10) {
                theDay = "0" + theDay;
            }
            // selectedMonth is 0-based, so testing against 9 pads the displayed months 1 to 9.
            if (selectedMonth < 9) {
                theMon = "0" + theMon;
            }
            dayR = selectedDay;
            monthR = selectedMonth;
            yearR = selectedYear;
            String months = "";
            // These labels are only shown on the button; storage uses the numeric month built
            // above.
            switch (selectedMonth) {
                case 0:
                    months = "Jan";
                    break;
                case 1:
                    months = "Feb";
                    break;
                case 2:
                    months = "Mar";
                    break;
                case 3:
                    months = "Apr";
                    break;
                case 4:
                    months = "Mei";
                    break;
                case 5:
                    months = "Jun";
                    break;
                case 6:
                    months = "Jul";
                    break;
                case 7:
                    months = "Aug";
                    break;
                case 8:
                    months = "Sep";
                    break;
                case 9:
                    months = "Oct";
                    break;
                case 10:
                    months = "Nov";
                    break;
                case 11:
                    months = "Dec";
                    break;

            }
            theDate = theDay + "-" + theMon + "-" + theYear;
            btnDate.setText(theDay + "-" + months + "-" + theYear);
            dateSetted = true;
            btnRemoveDate.setVisibility(View.VISIBLE);
        }
    };

    TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                // when dialog box is closed, below method will be called.
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    // Only minutes are zero-padded, so 9:05 becomes "9:05" and 14:30 stays
                    // "14:30"; initEditData later splits this H:mm form on the colon.
                    String theHour = "" + selectedHour;
                    String theMinute = "" + selectedMinute;
                    if (selectedMinute < 10) {
                        theMinute = "0" + theMinute;
                    }

                    hourR = selectedHour;
                    minuteR = selectedMinute;

                    theTime = theHour + ":" + theMinute;
                    btnTime.setText(theTime);
                    timeSetted = true;
                    btnRemoveTime.setVisibility(View.VISIBLE);
                }
            };
    int tripId;
    int poiIdSpinner;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar behaves like Back, and every item is reported as handled by
        // returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //dbm
        dbm = new DatabaseManagerKumang(getApplicationContext());
        setContentView(R.layout.activity_trip_add);
        /**
         * Init action bar
         */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Add Trip</font>"));
        /**
         * Init buttons
         */
        bundle = getIntent().getExtras();
        // The launching intent must carry extras with a poi_name string, because it is compared
        // with equals without a null check; an empty string switches the screen to spinner
        // selection.
        poi_name = bundle.getString("poi_name");
        txtDesc = (EditText) findViewById(R.id.txtdesc);
        sp_poi = (Spinner) findViewById(R.id.inp_poi);
        sp_cat = (Spinner) findViewById(R.id.inp_category);
        cbDone = (CheckBox) findViewById(R.id.cb_done);
        cbReminder = (CheckBox) findViewById(R.id.cb_reminder);
        txt_poi_name = (TextView) findViewById(R.id.txt_add_trip_name);
        category = new Category();
        poi = new Poi(this);
        btnDate = (Button) findViewById(R.id.btnDate);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });
        btnTime = (Button) findViewById(R.id.btnTime);
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });
        //init poi
        initPoiSpinner(sp_poi,1);
        //init category
        initCategorySpinner(sp_cat);
        //hide sp trip related
        sp_cat.setVisibility(View.GONE);
        sp_poi.setVisibility(View.GONE);
        // Show the spinners only when no POI was passed in
        if(poi_name.equals("")){
            sp_cat.setVisibility(View.VISIBLE);
            sp_poi.setVisibility(View.VISIBLE);
        }else {
            txt_poi_name.setVisibility(View.VISIBLE);
            txt_poi_name.setText(poi_name);
        }
        // remove date time
        btnRemoveDate = (Button) findViewById(R.id.btnRemoveDate);
        btnRemoveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets only the flag and the label; theDate keeps its last value, but
                // it is ignored while dateSetted is false.
                btnDate.setText("Date not set");
                dateSetted = false;
                btnRemoveDate.setVisibility(View.GONE);
            }
        });
        btnRemoveTime = (Button) findViewById(R.id.btnRemoveTime);
        btnRemoveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the date, theTime keeps its value and is ignored while timeSetted is
                // false.
                btnTime.setText("Time not set");
                timeSetted = false;
                btnRemoveTime.setVisibility(View.GONE);
            }
        });
        //set alert dialog add trip
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);

        Button btnAdd = (Button) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A date is required; without one the user gets only a toast and nothing is saved.
                if (dateSetted) {
                    poi = new Poi(ctx);
                    Cursor cur;
                    String poiName = "";
                    int poiId = 0;
                    // With spinners in use the selected row is a cursor at the chosen POI, and a
                    // category without POIs selects none and saves nothing; otherwise the POI is
                    // looked up by name, and poiId stays 0 if no row matches.
                    if (poi_name.equals("")) {
                        cur = (Cursor) sp_poi.getSelectedItem();
                        if (cur == null) return;
                        poiName = cur.getString(cur.getColumnIndex(Poi.NAME));
                        poiId = cur.getInt(cur.getColumnIndex(Poi._ID));
                    }else{
                        cur = poi.getDetailPoi(poi_name);
                        if(cur.moveToFirst()){
                            poiName = cur.getString(cur.getColumnIndex(Poi.NAME));
                            poiId = cur.getInt(cur.getColumnIndex(Poi._ID));
                        }
                    }
                    long res;
                    String desc = txtDesc.getText().toString();
                    // Time status and category are saved as 1 from this screen, whatever the
                    // category spinner shows.
                    int ts = 1,cat = 1;

                    String date = null, time = null;
                    // The inner check repeats the outer one, so date is always theDate here, and
                    // time stays null unless a time was picked, so a row can hold a date without a
                    // time.
                    if (dateSetted) {
                        date = theDate;
                        if (timeSetted) {
                            time = theTime;
                        }
                    }
                    // tripId comes from the "id" extra; a positive value means edit mode, which
                    // also saves the Done check box, while the insert call does not pass it.
                    if (tripId > 0)
                        res = dbm.updateTrip(tripId, poiId, poiName, desc, ts, date, time, cat, cbDone.isChecked());
                    else
                        res = dbm.insertTrip(poiId, poiName, desc, ts, date, time, cat);
                    // Both database calls report failure as -1; any other value sends RESULT_OK
                    // back to the caller.
                    if (res != -1) {
                        //set result
                        setResult(Activity.RESULT_OK);
                        Toast.makeText(ctx, "Trip added", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    // The reminder is set only when the save succeeds, after finish().
                    if(res != -1 && cbReminder.isChecked()){
                        setAlarm(poiName, desc, poiId);
                    }
                } else {
                    Toast.makeText(ctx, "Please set the Date", Toast.LENGTH_LONG).show();
                }
            }
        });
        // On init current date
        setCurrentDateOnView();
        // On init current time
        setCurrentTimeOnView();
        // get extra somthing
        tripId = getIntent().getIntExtra("id", 0);
        // tripId is read after the date and time defaults are set, so the values from initEditData
        // overwrite those defaults.
        if (tripId > 0)
            initEditData();
        // The listener is attached after initEditData has chosen a category, so when the spinner
        // reports that selection the POI list is reloaded and poiIdSpinner is picked in it.
        sp_cat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The spinner position doubles as the category key, so the order of the category
                // list must match the 0 to 8 switch in initPoiSpinner.
                initPoiSpinner(sp_poi, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills the form from the stored trip: the description, the date and time with their reminder
     * fields, the category that is the parent of the POI's subcategory, and the Done state. The
     * POI itself is selected later, when initPoiSpinner sees poiIdSpinner.
     */
    private void initEditData() {
        TextView txtbtn = (TextView) findViewById(R.id.btnAdd);
        txtbtn.setText("Save");
        cbDone.setVisibility(View.VISIBLE);
        Cursor c = dbm.getTrip(tripId + "");
        startManagingCursor(c);
        txtDesc.setText(c.getString(c.getColumnIndex("trip_desc")));
        String strDate = c.getString(c.getColumnIndex("trip_date"));
        String strTime = c.getString(c.getColumnIndex("trip_time"));
        // A stored date of null or of the text "null" counts as unset. Both flags turn true
        // together even when no time is stored, so theTime may then be null and a save passes a
        // null time.
        if (!(strDate == null || strDate.equals("null"))) {
            dateSetted = true;
            timeSetted = true;
            theDate = strDate;
            theTime = strTime;

            btnDate.setText(strDate);
            btnRemoveDate.setVisibility(View.VISIBLE);
            if (strTime == null)
                btnTime.setText("Time not set");
            else btnTime.setText(strTime);
            btnRemoveTime.setVisibility(View.VISIBLE);
            // The reminder fields follow the stored dd-MM-yyyy date and H:mm time, as if picked.
            String[] d = strDate.split("-");
            dayR = Integer.parseInt(d[0]); monthR = Integer.parseInt(d[1]) - 1; yearR = Integer.parseInt(d[2]);
            if (strTime != null) { hourR = Integer.parseInt(strTime.split(":")[0]); minuteR = Integer.parseInt(strTime.split(":")[1]); }
        }
        int poiId = c.getInt(c.getColumnIndex("poi_id"));
        //get category id
        Poi poi = new Poi(this);
        Cursor curSubCategory = poi.getSubCategoryByPoiId(poiId);
        startManagingCursor(curSubCategory);
        curSubCategory.moveToFirst();
        // The category id is the PARENT column of the POI's subcategory row; the do-while compares
        // it with each category map's _ID until one matches.
        String catId = curSubCategory.getString(curSubCategory.getColumnIndex(Category.PARENT));
        boolean found = false;
        int i = 0;
        do{
            Map<String, String> mapCurrCat = (Map<String, String>) sp_cat.getItemAtPosition(i);
            String currId = mapCurrCat.get(Category._ID);
            if (currId.equals(catId)) {
                found = true;
            }
            i++;
        } while (i < sp_cat.getAdapter().getCount() && !found);
        // The loop stops with i one past the match, so i-1 is the matching position; with no
        // match, the last category is selected.
        sp_cat.setSelection(i-1);
        // initPoiSpinner uses this once and then clears it, so later category changes do not jump
        // back to this POI.
        poiIdSpinner = poiId;
        //get db done
        int done = c.getInt(c.getColumnIndex("done_status"));
        // A done_status above 0 means the trip is done.
        cbDone.setChecked(done>0);
    }

    /**
     * Loads the POIs of one category into the spinner by mapping the position to a Poi getter.
     * SimpleCursorAdapter takes row ids from the cursor's _id column, and the loop below compares
     * those ids with poiIdSpinner.
     */
    private void initPoiSpinner(Spinner spinner, int categ) {
        String[] from = new String[]{Poi.NAME};
        int[] to = new int[]{android.R.id.text1};
        // Positions outside 0 to 8 leave listPoi as the previous cursor.
        switch (categ) {
            case 0:
                listPoi = poi.getAllRestaurant();
                break;
            case 1:
                listPoi = poi.getAllShopping();
                break;
            case 2:
                listPoi = poi.getAllHotel();
                break;
            case 3:
                listPoi = poi.getAllAttraction();
                break;
            case 4:
                listPoi = poi.getAllLeisure();
                break;
            case 5:
                listPoi = poi.getAllHealthCare();
                break;
            case 6:
                listPoi = poi.getAllFinance();
                break;
            case 7:
                listPoi = poi.getAllPublicService();
                break;
            case 8:
                listPoi = poi.getAllReligi();
                break;
        }
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(
                this,
                R.layout.row_spinner,
                listPoi,
                from,
                to
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if(poiIdSpinner > 0){
            boolean found = false;
            int i = 0;
            do {
                // Row ids are longs cast to int before the comparison; as in initEditData, the
                // selection i-1 lands on the match, or on the last row if none matched.
                if ((int)sp_poi.getItemIdAtPosition(i) == poiIdSpinner) found = true;
                i++;
            } while (i < sp_poi.getAdapter().getCount() && !found);
            spinner.setSelection(i - 1);
            poiIdSpinner = 0;
        }
    }

    /**
     * SimpleAdapter takes the list of maps from getAllCategory and shows Category.NAME;
     * initEditData reads Category._ID from the same maps.
     */
    private void initCategorySpinner(Spinner spinner) {
        String[] from = new String[]{Category.NAME};
        int[] to = new int[]{android.R.id.text1};
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                category.getAllCategory(),
                R.layout.row_spinner,
                from,
                to
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                // Passing true selects 24-hour mode, which matches the H:mm strings stored.
                return new TimePickerDialog(this, timePickerListener, hourS, minuteS, true);
            case DATE_DIALOG_ID:
                // DatePickerDialog wants a 0-based month, hence monthS - 1. Dialogs opened with
                // showDialog are created once and reused, so the pickers start at the moment
                // captured in onCreate, even when an edited trip has another date.
                return new DatePickerDialog(this, datePickerListener, yearS, monthS - 1, dayS);
        }
        return null;
    }


    /**
     * Captures today for the date picker and pre-builds theDate as dd-MM-yyyy, but the label stays
     * "Date not set" because dateSetted is still false.
     */
    public void setCurrentDateOnView() {
        // Get data calendar
        Calendar c = Calendar.getInstance();
        yearS = c.get(Calendar.YEAR);
        monthS = c.get(Calendar.MONTH) + 1;
        dayS = c.get(Calendar.DAY_OF_MONTH);

        // set date
        String theDay = "" + dayS;
        String theMon = "" + monthS;
        String theYear = "" + yearS;

        if (dayS < 10) {
            theDay = "0" + theDay;
        }
        if (monthS < 10) {
            theMon = "0" + theMon;
        }

        theDate = theDay + "-" + theMon + "-" + theYear;
        btnDate.setText("Date not set");
    }

    /**
     * Captures the current hour and minute for the time picker and pre-builds theTime as H:mm,
     * while the label shows "Time not set".
     */
    public void setCurrentTimeOnView() {
        // Get data calendar
        Calendar c = Calendar.getInstance();

        hourS = c.get(Calendar.HOUR_OF_DAY);
        minuteS = c.get(Calendar.MINUTE);

        // set time
        String theHour = "" + hourS;
        String theMinute = "" + minuteS;

        if (minuteS < 10) {
            theMinute = "0" + theMinute;
        }

        theTime = theHour + ":" + theMinute;
        btnTime.setText("Time not set");
    }

    @Override
    protected void onDestroy() {
        // Closes the DatabaseManagerKumang opened in onCreate before the activity goes away.
        dbm.close();
        super.onDestroy();
    }


    /**
     * Schedules a one-shot RTC_WAKEUP alarm that opens DisplayNotificationActivity with the POI
     * name, description and id as extras.
     */
    public void setAlarm(String poiName, String poiDesc, int poiID) {
        // get a Calendar object with current time
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();

        // The R fields come from the pickers or, when editing, from the stored date and time; with
        // no time set, hour and minute stay 0 (midnight).
        calendar.set(Calendar.YEAR, yearR);
        calendar.set(Calendar.MONTH, monthR);
        calendar.set(Calendar.DAY_OF_MONTH, dayR);

        // Seconds and milliseconds are not reset, so they keep the values of the moment setAlarm
        // runs.
        calendar.set(Calendar.HOUR_OF_DAY, hourR);
        calendar.set(Calendar.MINUTE, minuteR);

        Intent i = new Intent(this, DisplayNotificationActivity.class);
        i.putExtra("NotifID", 1);
        i.putExtra("POIName", poiName);
        i.putExtra("POIDesc", poiDesc);
        i.putExtra("ID", poiID);
        Log.i("poiID", poiID+"");
        // Every reminder uses request code 0 for the same activity, so FLAG_UPDATE_CURRENT reuses
        // one PendingIntent and refreshes its extras, and AlarmManager.set then replaces any
        // earlier alarm made from this screen.
        PendingIntent displayIntent = PendingIntent.getActivity(getBaseContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), displayIntent);
    }
}
