/*
 * Edits one trip whose id and name arrive as intent extras: the name field is prefilled, and the
 * trip's stored day rows are listed under date headers. The add button opens a form in which a
 * category spinner reloads a POI spinner and a date picker supplies the date; confirming stores a
 * day row flagged temporary and requeries the list. A long press deletes a row through
 * tempDeleteTripDays. Save stores a non-blank name with updateTrip, and cancel calls
 * cancelUpdateTrip; both then finish. The list adapter reads the shared cursor cur, and its
 * getItemViewType sets lastCountSection, which getItem and getView then depend on.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripEditActivity extends SherlockListActivity implements
		View.OnClickListener {

	Spinner inpPoi;
	Trip trip = new Trip(this);
	Category category;
	Poi poi;
	/**
	 * Cursor over this trip's day rows, ordered so that equal dates are adjacent for the header
	 * scan; initListView replaces it and onDestroy closes the last one.
	 */
	Cursor cur;
	/**
	 * Cursor behind the POI spinner, reassigned each time a category is chosen.
	 */
	private Cursor listPoi;
	/**
	 * Date from the dialog with id 1; the three fields stay 0 until a date is set.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	int trip_id;
	String trip_name;
	Context ctx;
	MyListAdapter adapter;
	private EditText inpTripName;

	/**
	 * Up opens the trip's view screen with the same id and name; the method returns true for every
	 * item, so each selection counts as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // UP
			TripViewActivity.startThisActivity(this, trip_id,
					trip_name, true);
			break;
		}
		return true;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_add_old);
		inpTripName = (EditText) findViewById(R.id.inp_trip_name);
		findViewById(R.id.tripadd_save).setOnClickListener(this);
		findViewById(R.id.tripadd_trip).setOnClickListener(this);
		findViewById(R.id.tripadd_cancel).setOnClickListener(this);
		category = new Category();
		poi = new Poi(this);
		// Both extras must be present, since getExtras() is dereferenced directly; the name also
		// fills the title and the edit field.
		trip_id = getIntent().getExtras().getInt(Trip._ID);
		trip_name = getIntent().getExtras().getString(Trip.NAME);
		getSupportActionBar().setTitle(trip_name);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		listPoi = poi.getAllRestaurant();
		initListView();
		inpTripName.setText(trip_name);
		registerForContextMenu(getListView());
	}

	private void initListView() {
		// Re-queried after every add or delete so the sectioned list is rebuilt from the stored
		// rows; the replaced cursor is closed once the new adapter shows the new one.
		Cursor old = cur;
		cur = trip.getAllTempTripDays(trip_id);
		adapter = new MyListAdapter(this, cur);
		setListAdapter(adapter);
		if (old != null)
			old.close();
	}

	/**
	 * Closes only the current day cursor, because initListView closes each one it replaces.
	 */
	@Override
	protected void onDestroy() {
		cur.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tripadd_trip:
			showDialog(0);
			break;
		case R.id.tripadd_cancel:
			trip.cancelUpdateTrip(trip_id);
			finish();
			break;
		case R.id.btn_done:
			showDialog(1);
		case R.id.tripadd_save:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true)
					.setTitle(getString(R.string.dialog_title_sorry))
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			// A blank or whitespace-only name shows the sorry dialog and keeps the screen open;
			// otherwise the typed text, untrimmed, is stored and the screen closes.
			if (inpTripName.getText().toString().trim().equals("")) {
				builder.setMessage("Please fill trip name");
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				trip.updateTrip(trip_id, inpTripName.getText().toString());
				finish();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Delete is offered only on POI rows, because getItem returns null at header positions.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		if (adapter.getItem(info.position) != null) {
			menu.add(Menu.NONE, 0, 0, "Delete");
		}
	}

	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean handled = false;
		switch (item.getItemId()) {
		case 0:
			// getItem subtracts the headers before the position and returns the cursor moved to
			// that row. For example, with headers at 0 and 3, position 4 counts 2 headers and
			// reads cursor row 2.
			Cursor c = (Cursor) adapter.getItem(info.position);
			int dayId = c.getInt(c.getColumnIndex(Trip.DAYS_ID));
			trip.tempDeleteTripDays(dayId);
			initListView();
			handled = true;
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * showDialog creates each id once and reuses it, so case 0 builds its views a single time and
	 * inpPoi keeps pointing at that dialog's spinner.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;

		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			View v = getLayoutInflater().inflate(R.layout.dialog_trip_add, null);
			inpPoi = (Spinner) v.findViewById(R.id.inp_poi);
			Spinner inpCategory = (Spinner) v.findViewById(R.id.inp_category);
			final DatePicker inpDate = (DatePicker) v.findViewById(R.id.inp_date);
			// The first load uses index 1; choosing a category then reloads it through the
			// listener set in initCategorySpinner.
			initPoiSpinner(inpPoi, 1);
			initCategorySpinner(inpCategory);

			builder.setView(v);
			builder.setMessage("Add trip destination")
					.setCancelable(false)
					.setPositiveButton("Add",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Map<String, String> map = new HashMap<String, String>();
									map.put(Trip.DAYS_TRIP_ID, String
											.valueOf(trip_id));
									// DatePicker months are 0-based, so 1 is added, and nothing is
									// zero-padded: month index 2 becomes "3". The header scan
									// compares these strings for equality.
									map.put(Trip.DAYS_DATE, inpDate.getYear() + "/"
											+ (inpDate.getMonth() + 1) + "/" + inpDate.getDayOfMonth());
									// The spinner's adapter is cursor-backed, so the selected item
									// is the cursor positioned on that POI; a category without POIs
									// selects none and adds nothing.
									Cursor c = (Cursor) inpPoi
											.getSelectedItem();
									if (c == null)
										return;
									map.put(Trip.DAYS_POI_NAME, c.getString(c
											.getColumnIndex(Poi.NAME)));
									// After the row is stored, initListView requeries so that the
									// new row appears under its date header.
									map.put(Trip.DAYS_IS_TEMP, "1");
									trip.saveTripDays(map);
									initListView();
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			dialog = builder.create();
			break;
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * categ is a position in the category spinner, so the category list order must match this
	 * switch.
	 */
	private void initPoiSpinner(Spinner spinner, int categ) {
		String[] from = new String[] { Poi.NAME };
		int[] to = new int[] { android.R.id.text1 };

		// Index 0 restaurant, 1 shopping, 2 hotel, 3 attraction, 4 leisure, 5 healthcare,
		// 6 finance, 7 public service, 8 religious; any other index keeps the previous listPoi.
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

		// The cursor is bound to the spinner; as a CursorAdapter source it needs an _id column.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.row_spinner, listPoi, from, to);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/**
	 * Interleaves one header row per distinct date with the day rows. List positions count headers
	 * and rows together, and getCount rebuilds listHeader on each call.
	 */
	private class MyListAdapter extends SimpleCursorAdapter {

		/**
		 * Each entry holds "idx", the header's list position, and "title", its date string.
		 */
		private List<Map<String, String>> listHeader;
		private final int TYPE_HEADER = 1;
		private final int TYPE_NORMAL = 0;
		/**
		 * Headers at or before the position last passed to getItemViewType; getItem and getView
		 * call that method first, so they read a fresh value.
		 */
		int lastCountSection;

		public MyListAdapter(Context context, Cursor cur) {
			// The from and to arrays are empty because getView binds the views itself.
			super(context, R.layout.row_trip_list, cur, new String[] {},
					new int[] {});
		}

		@Override
		public int getItemViewType(int position) {

			// check section type for view type
			int i = 0;
			// Headers are counted in order up to an exact match. For example, with headers at 0
			// and 3, position 3 gives a count of 2 and a header, so getView titles it from
			// listHeader.get(1).
			lastCountSection = 0;
			boolean result = false;
			for (i = 0; i < listHeader.size(); i++) {
				if (Integer.parseInt(listHeader.get(i).get("idx")) <= position) {
					lastCountSection++;
				}
				if (Integer.parseInt(listHeader.get(i).get("idx")) == position) {
					result = true;
					break;
				}
			}
			return result ? TYPE_HEADER : TYPE_NORMAL;
		}

		/**
		 * Walks cur from its first row and adds a header whenever the date differs from the
		 * previous row's date. getCount adds the returned trip.getCountDays value as the header
		 * count, so that value has to equal the number of distinct dates found here.
		 */
		private int getDaysDistinct() {
			int days = trip.getCountDays(trip_id);
			listHeader = new ArrayList<Map<String, String>>();
			String temp = "";
			int idx = 0, i = 0;
			cur.moveToFirst();
			do {
				String check = cur.getString(cur
						.getColumnIndex(Trip.DAYS_DATE));
				if (!temp.equals(check)) {
					temp = check;
					Map<String, String> map = new HashMap<String, String>();
					// header position = rows before it + headers before it
					map.put("idx", String.valueOf(listHeader.size() + i));
					map.put("title", check);
					listHeader.add(map);
					idx++;
				}
				i++;
			} while (cur.moveToNext());
			return days;
		}

		/*
		 * Here I calculate count for data size => data size is a count of
		 * Cursor adapter + how many section we need to display.
		 */
		@Override
		public int getCount() {
			// With no rows this returns 0 without scanning, so getDaysDistinct never runs
			// moveToFirst on an empty cursor.
			return super.getCount() != 0 ? super.getCount() + getDaysDistinct()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemViewType(position) == TYPE_NORMAL ? super
					.getItem(position - lastCountSection) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == TYPE_HEADER) {
				// inflate header section layout
				if (convertView == null
						|| !convertView.getTag().equals(TYPE_HEADER)) {
					convertView = getLayoutInflater().inflate(
							R.layout.row_header, parent, false);
					convertView.setTag(TYPE_HEADER);
				}
				// lastCountSection includes this header itself, hence the minus one.
				String titleDate = listHeader.get(lastCountSection - 1).get("title");
				((TextView) convertView.findViewById(R.id.list_header_title))
						.setText(titleDate);
			} else {
				// inflate normal layout
				if (convertView == null
						|| !convertView.getTag().equals(TYPE_NORMAL)) {
					convertView = getLayoutInflater().inflate(
							R.layout.row_trip_list, null);
					convertView.setTag(TYPE_NORMAL);
				}
				// This moves the shared cursor cur to the row before it is read.
				Cursor item = (Cursor) getItem(position);
				TextView name = ((TextView) convertView
						.findViewById(R.id.trip_name));
				name.setText(item.getString(item
						.getColumnIndex(Trip.DAYS_POI_NAME)));
				Button btnDone = (Button) convertView.findViewById(R.id.btn_done);
				// The row layout's done button is hidden on this screen.
				btnDone.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	private void initCategorySpinner(Spinner spinner) {
		List<Map<String, String>> items = category.getAllCategory();

		SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.row_spinner, new String[] { Category.NAME },
				new int[] { android.R.id.text1 });

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The selected position is passed straight to initPoiSpinner as the category index.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				initPoiSpinner(inpPoi, position);
			}
		});
	}
}
