/*
 * Lists taxi services from local Transportation data, with a call button on each row, under the
 * same sliding menu setup as the other screens. If the launching intent carries a Poi._ID extra,
 * that POI's name is looked up and appended to the title. A cursor from getAllTaxi backs a
 * SimpleCursorAdapter subclass whose getView fills each row's description and contact and wires a
 * confirmation dialog before placing the call. Back returns to the dashboard.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.hposo.model.Poi;
import id.telkom.hposo.model.Transportation;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

public class TransportTaxiActivity extends SlidingSherlockFragmentActivity{
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Only the home button is handled, toggling the sliding menu; every selection is reported as
	// consumed.
	switch(item.getItemId()){
	case android.R.id.home:
	    toggle();
	    break;
	}
	return true;
    }
    
    MyListAdapter adapter;
    private TextView soon;
    ListView list;
    private Context ctx = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_taxi);
        
        setBehindContentView(R.layout.layout_frame);
	FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.add(R.id.frame, new MenuListFragment());
        t.commit();
        setSlidingActionBarEnabled(true);
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setFadeDegree(0.35f);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        Transportation transportation = new Transportation(this);
        
        Poi poi = new Poi(this);
	// The title suffix stays empty when there are no extras or no POI id; with an id, the first
	// row of the detail cursor supplies the name and the cursor is closed afterwards.
	Bundle extras = getIntent().getExtras();
	String poiName = "";
        if(extras != null){
            if(extras.containsKey(Poi._ID)){
        	Cursor curPoi = poi.getDetailPoi(extras.getInt(Poi._ID));
        	curPoi.moveToFirst();
        	// Example: a POI named "Airport" gives the title "Taxi to Airport".
        	poiName = " to " + curPoi.getString(curPoi.getColumnIndex(Poi.NAME));
        	curPoi.close();
            }
        }
        Utils.setTitle(this, getSupportActionBar(), "Taxi"+poiName);
	
        // This cursor is handed to the adapter and stays open while the list reads rows from it.
        Cursor cur = transportation.getAllTaxi();
        
	adapter = new MyListAdapter(this, cur);
	list = (ListView)findViewById(R.id.list_transport);
	list.setAdapter(adapter);
	
	soon = (TextView)findViewById(R.id.poi_soon);
    }
    
    private class MyListAdapter extends SimpleCursorAdapter{

	public MyListAdapter(Context context, Cursor cur){
	    // Empty from and to arrays mean the base adapter binds no columns itself; getView does all
	    // the binding.
	    super(context, R.layout.row_transport_taxi, cur, new String[]{}, new int[]{});
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View vi = convertView;
            if (vi == null)
                vi = getLayoutInflater().inflate(R.layout.row_transport_taxi, null);
                
            // getItem returns the cursor positioned at this row, so the column reads below come
            // from that row.
            Cursor item = (Cursor) getItem(position);
            
            TextView name = (TextView)vi.findViewById(R.id.taxi_name);
           
            name.setText(item.getString(item.getColumnIndex(Transportation.DESCRIPTION)));
            TextView phone = (TextView)vi.findViewById(R.id.taxi_phone);
            final String phoneStr = item.getString(item.getColumnIndex(Transportation.CONTACT));
            final String nameStr = item.getString(item.getColumnIndex(Transportation.DESCRIPTION));
            phone.setText(phoneStr);
            // The click listener is set again on each bind, so a recycled row's button uses the
            // current row's name and number.
            vi.findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
            	    alertDialog.setTitle("Call "+nameStr);
            	    alertDialog.setMessage("Do you want to call "+nameStr+" ?");
            	    // The call intent is built before the dialog opens, from a tel: URI with the
            	    // contact string.
            	    final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneStr));
            	    // The positive button is labelled "No" and does nothing; the negative button,
            	    // labelled "Yes", starts the call.
            	    alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int which) {}
                	});
            	    alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            		@Override
            		public void onClick(DialogInterface dialog, int which) {
            		    startActivity(intent);
            		}
                	});
            	    alertDialog.show();
        	}
	    });
            // The placeholder is hidden only once a row is drawn; with no taxis getView never runs
            // and the placeholder stays visible.
            if(getCount() > 0) soon.setVisibility(View.GONE);
            return vi;
	}

    }

    /**
     * Static entry point that opens the screen without extras, so the title is just "Taxi".
     */
    public static void startThisActivity(Context ctx){
	Intent intent = new Intent(ctx, TransportTaxiActivity.class);
	ctx.startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
      // Back opens the dashboard and finishes this activity rather than returning to the previous
      // screen.
      DashboardActivity.startThisActivity(this, true);
      finish();
    }
    
    @Override
    public void onStart() {
      super.onStart();
      // Analytics tracking starts here and stops in onStop.
      EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
}
