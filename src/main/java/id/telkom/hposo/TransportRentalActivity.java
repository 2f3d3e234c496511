/*
 * Shows a list of rental transport items fetched from a remote API, under a sliding side menu,
 * with analytics tracking. onCreate builds the menu and binds the adapter to listRental. It then
 * starts the API call with the session username and token. The listener shows a progress dialog
 * before the call; on success it replaces listRental's contents, refreshes the adapter and hides
 * the placeholder text when items arrived. Tapping a row serializes that Item to JSON and opens
 * the detail screen with it, and Back always returns to the dashboard and finishes this activity.
 */
package id.telkom.hposo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.apis.ListTransportApi;
import id.telkom.hposo.model.Item;
import id.telkom.hposo.model.Transport;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

import java.util.ArrayList;
import java.util.List;

public class TransportRentalActivity extends SlidingSherlockFragmentActivity implements AdapterView.OnItemClickListener{
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Only the action bar home button is handled, and it toggles the sliding menu; every selection
	// returns true as consumed, including ids that match no case.
	switch(item.getItemId()){
	case android.R.id.home:
	    toggle();
	    break;
	}
	return true;
    }
    
    ListTransportApi listRentalApi;
    private TextView soon;
    MyListAdapter adapter;
    ListView list;
    /**
     * Shared backing list: the adapter reads it for count and rows, the API listener refills it,
     * and the click handler indexes it by row position, so list positions line up with its
     * indexes.
     */
    List<Item> listRental = new ArrayList<Item>();
    
    Context ctx = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_rental);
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
        
        Utils.setTitle(this, getSupportActionBar(), "Transportation");
        
	// The adapter is created and attached before the API call starts, because the success callback
	// notifies it of new data.
	adapter = new MyListAdapter(this);
	list = (ListView)findViewById(R.id.list_rental);
	list.setAdapter(adapter);
	list.setOnItemClickListener(this);
	
	// Credentials from the stored session are passed to the API together with the listener below.
	String username = Utils.getSessionUserName(ctx);
	String token = Utils.getSessionToken(ctx);
	listRentalApi = new ListTransportApi(this, listRentalApiListener, username, token);
	listRentalApi.callApi();
	soon = (TextView)findViewById(R.id.poi_soon);
    }
    
    
    
    /**
     * onApiPreCall opens the progress dialog that both the ok and error callbacks later cancel, so
     * the pre-call callback is expected to run before either result.
     */
    private ListTransportApi.ApiResultListener listRentalApiListener = new ListTransportApi.ApiResultListener(){

	private ProgressDialog dialog;
	@Override
	public void onApiResultError(String errorMessage) {
	    dialog.cancel();
	    Toast.makeText(ctx, "Error internet connection", Toast.LENGTH_LONG).show();	
	}

	@Override
	public void onApiPreCall() {
	    dialog = ProgressDialog.show(ctx, null, "Please wait...", true);	
	}

	@Override
	public void onApiResultOk(Transport transport) {
	    dialog.cancel();
	    // A null item list keeps the previous rows and the placeholder unchanged; an empty list
	    // clears the rows but leaves the placeholder visible.
	    if(transport.getItems() == null) return;
	    listRental.clear();
	    listRental.addAll(transport.getItems());
	    adapter.notifyDataSetChanged();
	    if(listRental.size() > 0) soon.setVisibility(View.GONE); 
	}
	
    };

    private class MyListAdapter extends BaseAdapter{
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	
	/**
	 * Initializes the shared ImageLoader singleton with a default configuration; the display
	 * options cache pictures both in memory and on disc.
	 */
	public MyListAdapter(Context context){
	    config = new ImageLoaderConfiguration.Builder(context).build();
	    options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build();
	    imageLoader = ImageLoader.getInstance();
	    imageLoader.init(config);	    
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // Reuses the recycled row view when the list supplies one, inflating the row layout only
	    // for new rows.
	    View vi = convertView;
            if (vi == null)
                vi = getLayoutInflater().inflate(R.layout.rss_list_item, null);
                
            Item item = getItem(position);
            
            TextView name = (TextView)vi.findViewById(R.id.title_news);
            TextView address = (TextView)vi.findViewById(R.id.date_news);
            ImageView image = (ImageView)vi.findViewById(R.id.image_news);
            
            name.setText(item.getName());           
            address.setText(item.getAddres());
            
            // Loads the item's picture into the row image with the caching options built in the
            // constructor.
            imageLoader.displayImage(item.getPicture(), image, options);
            return vi;
	}

	@Override
	public int getCount() {
	    return listRental.size();
	}

	@Override
	public Item getItem(int position) {
	    return listRental.get(position);
	}

	@Override
	public long getItemId(int position) {
	    // The row id is just the position, with no stable id from the data.
	    return position;
	}
	
    }

    /**
     * Static entry point so other screens can open this one without building the intent
     * themselves.
     */
    public static void startThisActivity(Context ctx){
	Intent intent = new Intent(ctx, TransportRentalActivity.class);
	ctx.startActivity(intent);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	Intent intent = new Intent(ctx, TransportDetailActivity.class);
	Gson gson = new Gson();
	// The Item is turned into a JSON string with Gson so it can travel as an intent extra under
	// the "data" key.
	String data = gson.toJson(listRental.get(pos), Item.class);
	intent.putExtra("data", data);
	startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
      // Back opens the dashboard with the flag set to true and finishes this activity, instead of
      // returning to whatever screen was below it.
      DashboardActivity.startThisActivity(this, true);
      finish();
    }
    
    
    @Override
    public void onStart() {
      super.onStart();
      // Analytics tracking starts here and stops in onStop, pairing with the activity's visible
      // lifetime.
      EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }
}
