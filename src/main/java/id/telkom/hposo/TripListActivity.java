/*
 * Lists saved trips in Done, Today, Upcoming and Later sections, each a cursor from
 * DatabaseManagerKumang wrapped in a TripAdapterKumang inside a SeparatedListAdapterKumang.
 * makelist rebuilds the whole list on every resume, on an OK activity result and after each
 * context-menu change. A long press copies the row's id and time status from its txttripid and
 * txttripts views into activeID and activeTS, which the menu actions then use to edit the time
 * status, mark the trip done, or delete it. Back returns to the dashboard, and analytics tracking
 * runs between onStart and onStop.
 */
package id.telkom.hposo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.hposo.kumang.DatabaseManagerKumang;
import id.telkom.hposo.kumang.SeparatedListAdapterKumang;
import id.telkom.hposo.kumang.TripAdapterKumang;
import id.telkom.hposo.kumang.TripAddKumang;
import id.telkom.hposo.kumang.TripKumang;
import id.telkom.hposo.model.Trip;

public class TripListActivity extends SherlockListActivity {

	DatabaseManagerKumang dbm;
	TripAdapterKumang dAdapterToday;
	TripAdapterKumang dAdapterUpcoming;
	TripAdapterKumang dAdapterLater;
	TripAdapterKumang dAdapterDone;
	Cursor curTrip;
	Trip trip;
	
	/**
	 * True until the time dialog's spinner reports its first selection. Backing out of the dialog
	 * sets it again, so each dialog skips its own first callback.
	 */
	boolean firsdeploy = true;
	/**
	 * Set from the long-pressed row in onCreateContextMenu; activeTS stays -1 until then.
	 */
	String activeID = "";
	int activeTS = -1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(resultCode == RESULT_OK){
	        makelist();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_list);
		dbm = new DatabaseManagerKumang(getApplicationContext());
		trip = new Trip(this);
		registerForContextMenu(getListView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		initListView();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A tap opens TripAddKumang only when the row's trip_details layout is selected, passing
		// the row's _id and an empty poi_name.
		LinearLayout detail = (LinearLayout) v.findViewById(R.id.trip_details);
		if (detail.isSelected()) {
			Intent i = new Intent(getApplicationContext(), TripAddKumang.class);
			Cursor c = (Cursor) getListAdapter().getItem(position);
			i.putExtra("id", c.getInt(c.getColumnIndex("_id")));
			i.putExtra("poi_name", "");
			startActivity(i);
		}
		super.onListItemClick(l, v, position, id);
	}

	private void initListView() {
		
		makelist();
	}

	/**
	 * Each call queries four new cursors and hands them to the activity's managed-cursor
	 * lifecycle; the sections are added in display order.
	 */
	public void makelist() {
		String[] from = new String[] { "poi_name" };
		int[] to = new int[] { R.id.txttripname };
		SeparatedListAdapterKumang adapter = new SeparatedListAdapterKumang(getApplicationContext());
		Cursor c = dbm.getTripsCursor(TripKumang.TRIP_DONE);
		startManagingCursor(c);
		dAdapterDone = new TripAdapterKumang(getApplicationContext(), R.layout.row_trip_kumang, c, from, to);
		adapter.addSection("Done", dAdapterDone);

		c = dbm.getTripsCursor(TripKumang.TRIP_TODAY);
		startManagingCursor(c);
		dAdapterToday = new TripAdapterKumang(getApplicationContext(), R.layout.row_trip_kumang, c, from, to);
		adapter.addSection("Today", dAdapterToday);
		
		c = dbm.getTripsCursor(TripKumang.TRIP_UPCOMING);
		startManagingCursor(c);
		dAdapterUpcoming = new TripAdapterKumang(getApplicationContext(), R.layout.row_trip_kumang, c, from, to);
		adapter.addSection("Upcoming", dAdapterUpcoming);
		
		c = dbm.getTripsCursor(TripKumang.TRIP_LATER);
		startManagingCursor(c);
		dAdapterLater = new TripAdapterKumang(getApplicationContext(), R.layout.row_trip_kumang, c, from, to);
		adapter.addSection("Later", dAdapterLater);

		setListAdapter(adapter);
		registerForContextMenu(getListView());
	}

	@Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	  if (v == getListView()){
	   AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
Log.i("POSITION", String.valueOf(info.position));
	   View vb = info.targetView;
	   TextView t = (TextView) vb.findViewById(R.id.txttripid);
	   TextView t2 = (TextView) vb.findViewById(R.id.txttripts);
	   activeID = t.getText().toString();
	   String ts = t2.getText().toString();
	   // An empty time status is read as 0. The menu ids 1, 2 and 3 are handled in
	   // onContextItemSelected.
	   if (ts.equals(""))ts = "0";
	   activeTS = Integer.parseInt(ts);
	   menu.add(0,1,0,"Edit time to go");
	   menu.add(0,2,0,"Mark as done");
	   menu.add(0,3,0,"Delete");
	  }
	 }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Any id other than 1 or 2 deletes the row, and id 3 is the only other item added. Mark
		// done and delete rebuild the list at once, while the time edit rebuilds it from the
		// dialog.
		if (item.getItemId() == 1)
			setTimeStatus();
		else if (item.getItemId() == 2) {
			dbm.updateDoneStatus(Integer.parseInt(activeID), true);
			makelist();
		} else {
			dbm.removeTrip(activeID);
			makelist();
		}
		return true;
	}
	
	public static void startThisActivity(Context ctx) {
		startThisActivity(ctx, false);
	}

	/**
	 * From a home click, FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and clears
	 * the activities above it.
	 */
	public static void startThisActivity(Context ctx, boolean isHomeClick) {
		Intent intent = new Intent(ctx, TripListActivity.class);
		if(isHomeClick)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}
	
	public void setTimeStatus() {
		final Dialog viewDialog = new Dialog(this) {
	        @Override
	        public void onBackPressed() {
	            firsdeploy = true;
	            super.onBackPressed();
	        }
	    };
		viewDialog.setTitle("Select time");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View dialogView = inflater.inflate(R.layout.dialog_trip_time, null);
		viewDialog.setContentView(dialogView);
		viewDialog.show();
		
		Spinner spinnercategory = (Spinner) dialogView.findViewById(R.id.viewSpin);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.time_status_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnercategory.setAdapter(adapter);
		
		spinnercategory.setSelection(this.activeTS - 1);
		
		
		spinnercategory.setOnItemSelectedListener(
		        new AdapterView.OnItemSelectedListener() {
		            @Override
		            public void onItemSelected(
		            		AdapterView<?> parent, View view, int position,
		    				long id) {
		            	// the first call comes from the initial selection, not the user
		            	if (firsdeploy) {firsdeploy = false;}
		            	else {
		            		// After a user choice, the status is stored and the list rebuilt, and
		            		// the dialog is closed through onBackPressed, which also resets
		            		// firsdeploy.
		            		dbm.updateTimeStatusTrip(activeID,position+1);
		            		makelist();
		            		viewDialog.onBackPressed();
		            	}
		            }

		            @Override
		            public void onNothingSelected(AdapterView<?> parent) {

		            }
		});
	}

	@Override
	protected void onDestroy() {
		dbm.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back always opens the dashboard as a home click and finishes this screen.
		DashboardActivity.startThisActivity(this, true);
		finish();
	};
	
	@Override
	public void onStart()
	{
		super.onStart();
		// EasyTracker activityStart here pairs with activityStop in onStop for analytics tracking
		// of this screen.
		EasyTracker.getInstance(this).activityStart( this );
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop( this );
	}

}
