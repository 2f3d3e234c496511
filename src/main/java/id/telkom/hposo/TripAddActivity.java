/*
 * Lets the user build a new trip: a name plus a list of destination days, each a date and a point
 * of interest picked in a dialog. Entries added from dialog 0 go into listTripDays. initListView
 * re-sorts that list by date and hands it to MyListAdapter, which places a header row before each
 * distinct date. The adapter's getCount rebuilds listHeader, and getItemViewType sets
 * lastCountSection, which getItem and getView read right after, so those calls must stay paired. A
 * long press deletes an entry by mapping the list position back past the headers, and the save
 * button passes the name and days to trip.saveTrip.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.model.Trip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripAddActivity extends SherlockListActivity implements View.OnClickListener{
	Category       category;
	Context        ctx = this;
	/**
	 * Created at field initialisation with this activity; used only on save.
	 */
	Trip           trip=new Trip(this);
	Poi            poi;
	MyListAdapter  adapter;		

	private Cursor listPoi;
	/**
	 * Header rows, each holding "idx" (its position in the combined list) and "title" (the date);
	 * null until the adapter first counts, then rebuilt on every getCount.
	 */
	private List<Map<String,String>> listHeader;
	/**
	 * Each entry maps Trip.DAYS_DATE, Trip.DAYS_POI_NAME and Trip.DAYS_IS_TEMP to strings; the
	 * adapter reads this list directly, so initListView must re-sort it after each change.
	 */
	List<Map<String,String>> listTripDays = new ArrayList<Map<String,String>>();
	Spinner inpPoi;private EditText inpTripName;
	
    /**
     * Date held for dialog 1; starts at today and follows whatever its picker sets.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
	
    /**
     * The Up button returns to the trip list; every item, handled or not, reports true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
		case android.R.id.home: TripListActivity.startThisActivity(ctx, true); break;
    	}
		return true;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		
		setContentView(R.layout.activity_trip_add_old);
		inpTripName=(EditText) findViewById(R.id.inp_trip_name);
		findViewById(R.id.tripadd_save).setOnClickListener(this);
		findViewById(R.id.tripadd_trip).setOnClickListener(this);
		findViewById(R.id.tripadd_cancel).setOnClickListener(this);
		
		getSupportActionBar().setTitle("Add New Trip");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		category= new Category();
		poi    = new Poi(this);
		// Filled here but replaced whenever the POI spinner is set up for a category.
		listPoi= poi.getAllPoi(Poi.NAME, 0); 
		initListView();
		
		 // get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Long presses on rows lead to onCreateContextMenu, which offers Delete only on entries.
        registerForContextMenu(getListView());
		
	}
	
	/**
	 * Sorting first keeps equal dates next to each other, which getDaysDistinct needs to emit one
	 * header per date; a fresh adapter is then set so the list redraws.
	 */
	private void initListView(){
		//first sort by date
		Collections.sort(listTripDays, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> object1,
            		Map<String, String> object2) {
            	 // Both calendars start at the current time; if a date does not parse, the catch
            	 // leaves that calendar at the moment of comparison, so the entry sorts as if
            	 // dated then.
            	 Calendar cal1 = Calendar.getInstance();
            	 Calendar cal2 = Calendar.getInstance();
            	 
            	 try{
            		 SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
            		 SimpleDateFormat sdf2=new SimpleDateFormat("yyyy/MM/dd");
            		 
            		 // Stored dates have no zero padding (for example year/3/5), which the
            		 // yyyy/MM/dd pattern still parses because numeric fields accept fewer digits.
            		 cal1.setTime( sdf.parse(object1.get(Trip.DAYS_DATE)) );
            		 cal2.setTime( sdf2.parse(object2.get(Trip.DAYS_DATE)) );
            	 }catch(ParseException e){
            		 
            	 }
            	 
                return cal1.compareTo(cal2);
            }
        });
		
		adapter = new MyListAdapter(this,listTripDays);
		setListAdapter(adapter);		
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, 
    		ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        // headers have no item and get no menu
        if(adapter.getItem(info.position)==null)return;
        menu.add(0, 0, 0, "Delete");
    }
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        // info.position counts header rows as well as entries.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        switch(item.getItemId()) {
        case 0:
        	// Removes the underlying entry: the position minus the headers at or before it. With
        	// dates A, A, B the list is header 0, entries 1–2, header 3, entry 4; long-pressing 4
        	// subtracts 2 headers and removes entry 2.
        	listTripDays.remove(info.position-getCountLastHeader(info.position));        	
            initListView();
            return true;
        }
        return super.onContextItemSelected(item);
    }
    
    // number of headers placed at or before the given list position
    private int getCountLastHeader(int position){
		// Relies on listHeader as built by the adapter's last getCount and on its idx values
		// rising, so the loop stops at the first header beyond the position.
		int i;
		for(i=0;i<listHeader.size();++i)
			if(Integer.parseInt(listHeader.get(i).get("idx"))>position) break;
		
		return i;
    }
	
	private void initPoiSpinner(Spinner spinner, int categ){
		String[] from = new String[] { Poi.NAME };
		int[] to = new int[] {android.R.id.text1};
		
		// Spinner positions 0 to 8 choose a query; any other value leaves listPoi as it was.
		switch(categ){
		case 0 : listPoi= poi.getAllRestaurant(); break;
		case 1 : listPoi= poi.getAllShopping(); break;
		case 2 : listPoi= poi.getAllHotel(); break;
		case 3 : listPoi= poi.getAllAttraction(); break;
		case 4 : listPoi= poi.getAllLeisure(); break;
		case 5 : listPoi= poi.getAllHealthCare(); break;
		case 6 : listPoi= poi.getAllFinance(); break;
		case 7 : listPoi= poi.getAllPublicService(); break;
		case 8 : listPoi= poi.getAllReligi(); break;
		}

		// The cursor feeds the spinner through row_spinner using the Poi.NAME column;
		// SimpleCursorAdapter also needs an _id column in the cursor.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,R.layout.row_spinner,
				listPoi, from, to);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);
		
	}
	
	private void initCategorySpinner( Spinner spinner){
		// Categories arrive as maps and are shown through their Category.NAME value.
		List<Map<String, String>> items = category.getAllCategory();
		SimpleAdapter adapter = new SimpleAdapter(this,items,R.layout.row_spinner,
				new String[]{Category.NAME},new int[]{android.R.id.text1});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen category's position is passed as the query selector, so the category
				// order must match the switch in initPoiSpinner.
				initPoiSpinner(inpPoi,position);
			}
		});
	}
	
	
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id){
		// Dialog 0 is the destination picker and dialog 1 a date picker; through showDialog the
		// activity creates each once and shows the same instance again later.
		AlertDialog dialog=null;
		AlertDialog.Builder builder;
		switch(id){
		case 0:
			builder = new AlertDialog.Builder(this);		    
		    LayoutInflater inflater = getLayoutInflater();
		    final View v = inflater.inflate(R.layout.dialog_trip_add, null);
		    
		    // Kept in a field so the category listener and the Add button reach this dialog's POI
		    // spinner.
		    inpPoi              = (Spinner) v.findViewById(R.id.inp_poi);
		    Spinner inpCategory = (Spinner) v.findViewById(R.id.inp_category);
		    final DatePicker inpDate     = (DatePicker) v.findViewById(R.id.inp_date);
			
		    // Fills the POI spinner with shopping before the category spinner gets its adapter and
		    // listener.
		    initPoiSpinner(inpPoi,1);
		    initCategorySpinner(inpCategory);
	        builder.setView(v);
	        
		    builder.setMessage("Add trip destination")
			       .setCancelable(false)
			       .setPositiveButton("Add", new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int which) {
			        	   HashMap<String, String> map= new HashMap<String, String>();
							   // DatePicker months run from 0, so March, returned as 2, is stored
							   // as 3, giving strings like year/3/5.
							   map.put(Trip.DAYS_DATE, inpDate.getYear()+"/"+(inpDate.getMonth()+1)+"/"+inpDate.getDayOfMonth());
							   // With a SimpleCursorAdapter the selected item is the cursor moved
							   // to the chosen row; a category without POIs selects none and adds nothing.
							   Cursor c=(Cursor) inpPoi.getSelectedItem();
							   if(c==null) return;
							   map.put(Trip.DAYS_POI_NAME, c.getString(c.getColumnIndex(Poi.NAME))); 
							   // New entries are marked with DAYS_IS_TEMP "0".
							   map.put(Trip.DAYS_IS_TEMP, "0");
			        	   listTripDays.add(map);
			        	   // Rebuilding re-sorts the days so the new entry lands under its date
			        	   // header.
			        	   initListView();
			           }
			       })
			       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			           }
			       });
		    
			dialog = builder.create();
			break;		    
		case 1:
			// Opens on the date in mYear, mMonth and mDay; the listener below writes the picked
			// date back into them.
			return(new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay));
		default:
			return super.onCreateDialog(id);
		}
		return dialog;
	}
	
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
        }
    };

	// list of trip days with a header row before each distinct date
	private class MyListAdapter extends android.widget.SimpleAdapter{
		/**
		 * Returned by getItemViewType; both values must stay below getViewTypeCount.
		 */
		private final int TYPE_HEADER = 1;
		private final int TYPE_NORMAL = 0;  
		/**
		 * Headers at or before the position last passed to getItemViewType; getItem and getView
		 * depend on that call having just set it.
		 */
		int lastCountSection;
		
		public MyListAdapter(Context context, List<Map<String, String>> data) {
			// Empty from and to arrays leave binding to getView; the base class supplies the data
			// list and getItem.
			super(context, data, R.layout.row_trip_list, new String[]{}, new int[]{});
		}
		
		@Override
		public int getItemViewType(int position) {
			// Counts headers with idx at or before the position and returns early on a match, so a
			// header's count includes itself. Position 4 in the A, A, B example passes headers 0
			// and 3, giving 2 and TYPE_NORMAL.
			lastCountSection=0;
			for(int i=0;i<listHeader.size();i++){
				if(Integer.parseInt(listHeader.get(i).get("idx")) <= position) 
					lastCountSection++;

				if(Integer.parseInt(listHeader.get(i).get("idx")) == position){
					return TYPE_HEADER;
				}
			}
				return TYPE_NORMAL;
		}
		
		@Override
	    public int getViewTypeCount() {return 2;}
		
		private int getDaysDistinct(){
			String temp="";String check="";
			// Builds a fresh header list on each call; with days dated A, A, B it yields headers
			// at idx 0 and 3, since each idx is the number of headers so far plus the entry index.
			listHeader=new ArrayList<Map<String,String>>();

			for(int i=0;i<listTripDays.size();++i){
				check = listTripDays.get(i).get(Trip.DAYS_DATE);
				if(!temp.equals(check)){
					temp=check;
					HashMap<String, String> map= new HashMap<String, String>();
					map.put("idx",""+(listHeader.size()+i));
					map.put("title", check);
					listHeader.add(map); 
				}
			}
			return listHeader.size();
		}
		
		@Override
		public int getCount(){return(listTripDays.size()>0 ? listTripDays.size()+getDaysDistinct() : 0);}

		@Override
		public Object getItem(int position) {
			// Headers have no item; otherwise the position is shifted back by the headers before
			// it, using lastCountSection as just set.
			return getItemViewType(position) == TYPE_HEADER ? null :
				super.getItem(position-lastCountSection);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			int type = getItemViewType(position);
			if(type == TYPE_HEADER){
				// A recycled view is reused only when its tag shows the same row kind.
				if(convertView== null || !(convertView.getTag().equals(TYPE_HEADER))){
					convertView = getLayoutInflater().inflate(R.layout.row_header, viewGroup, false);
					convertView.setTag(TYPE_HEADER);
				}
				// lastCountSection includes this header, so one less indexes its own title.
				String title_date = listHeader.get(lastCountSection - 1).get("title");
				TextView tv = (TextView) convertView.findViewById(R.id.list_header_title);
				tv.setText(title_date);

			}else{
				View vi = convertView;
				if(vi== null || !(vi.getTag().equals(TYPE_NORMAL))){
					vi = getLayoutInflater().inflate(R.layout.row_trip_list,null);
					vi.setTag(TYPE_NORMAL);
				}

				// getItem calls getItemViewType again, which sets lastCountSection to the same
				// count.
				Map<String, String> item = (Map<String, String>) getItem(position);

				// Setting each list row 
				TextView name = (TextView)vi.findViewById(R.id.trip_name);
				name.setText(item.get(Trip.DAYS_POI_NAME));
				((Button) vi.findViewById(R.id.btn_done)).setVisibility(View.GONE);
				return vi;
			}
			return convertView;
		}
	}
	
	/**
	 * Starts another instance of this activity.
	 */
	public void showTripAdd(View view) {
		Intent intent = new Intent(this, TripAddActivity.class);    	
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {						
		switch(v.getId()){
		case R.id.tripadd_trip:
			showDialog(0);
			break;
		case R.id.tripadd_cancel:
			finish();
			break;
		// Only the check trims; the name is saved as typed.
		case R.id.tripadd_save:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setCancelable(true).setTitle(getString(R.string.dialog_title_sorry)).
		    		setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int which) {
			                dialog.cancel();
			           }
			    });

			// A blank or whitespace-only name shows the sorry dialog and keeps the form open.
			if(inpTripName.getText().toString().trim().equals("")){
				builder.setMessage("Please fill trip name");
			    AlertDialog alert = builder.create();
			    alert.show();
			}else{
				// Saves the days in their sorted order and closes the screen.
				trip.saveTrip(inpTripName.getText().toString(), listTripDays);
				finish();
			}
			break;
		}
	}
	
}
