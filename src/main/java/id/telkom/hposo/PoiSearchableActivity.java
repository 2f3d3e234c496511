/*
 * Shows points of interest whose names match a search query, optionally narrowed to one category,
 * as a list with picture, city, rating, price and distance on each row. A search intent reaches
 * handleIntent from onCreate or onNewIntent. handleIntent reads the stored location and the query,
 * and doMySearch asks Poi for a cursor that initListView wraps in a new PoisAdapter. Pressing
 * Enter in the keyword box runs doMySearch again with the typed text. Tapping a row reads the POI
 * id from the adapter's cursor and opens the detail screen with that id and its category name.
 */
package id.telkom.hposo;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

public class PoiSearchableActivity extends SherlockListActivity implements View.OnKeyListener{
	PoisAdapter adapter;
	/**
	 * Cursor from the latest search; each search replaces and closes it, and the list adapter is
	 * rebuilt around the new one.
	 */
	Cursor c ;
	/**
	 * Category filter taken from the app_data bundle; null when the intent carries no such bundle,
	 * and passed to the query as it is.
	 */
	String catId;
	private SharedPreferences sharedPreferences;
	private Poi poi;
	Double myLatitude;
	Double myLongitude;
	private Context ctx=this;

	private EditText inpKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        Utils.setTitleActionBarDetail(this,getSupportActionBar(), "Search Result");

        // The app_data bundle is present only when the caller attached one to the search; without
        // it catId stays null.
        if(getIntent().getBundleExtra("app_data")==null){
        	catId = null;
        }else{
        	catId = getIntent().getBundleExtra("app_data").getString(Category._ID);
        }
        String catName = getIntent().getBundleExtra("app_data") == null ? "" : getIntent().getBundleExtra("app_data").getString(Category.NAME);

        setTitle("Search Result for "+catName);

        // handleIntent runs before inpKeyword is assigned, so it looks the keyword box up by id
        // itself to show the query.
        handleIntent(getIntent());
        
        inpKeyword = (EditText)findViewById(R.id.inp_keyword);
        inpKeyword.setOnKeyListener(this);
    }
    
    /**
     * Each call makes a new adapter over the current cursor c and swaps it into the list, so
     * results from the previous search are dropped from view.
     */
    private void initListView(){
		adapter = new PoisAdapter(this,c);
		setListAdapter(adapter);
	}   
    
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
			case android.R.id.home:
				// Home goes back to the dashboard; the method returns true for every item, so
				// every menu event counts as handled.
				DashboardActivity.startThisActivity(this,true);
			break;
			default:
		
		}return true;
	}  

    @Override
    protected void onNewIntent(Intent intent) {
        // Storing the new intent makes later getIntent calls see this search instead of the one
        // that first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
    	poi = new Poi(this);
    	sharedPreferences = getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);
		// The strings "-6" and "107" are used only when the preference is missing; a stored value
		// that is not numeric makes parseDouble throw.
		myLatitude =  Double.parseDouble(sharedPreferences.getString(Constants.PREFS_MY_LAT, "-6"));
		myLongitude = Double.parseDouble(sharedPreferences.getString(Constants.PREFS_MY_LONG, "107"));
        // Only search actions run a query; any other intent leaves the current list as it is.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            TextView inp_keyword = (TextView) findViewById(R.id.inp_keyword);
			inp_keyword.setText(query);
            //use the query to search your data somehow
            doMySearch(query);
        }
    }

    private void doMySearch(String query) {
    	Cursor old = c;
    	// An empty keyword (Enter in an empty box) lists nothing, not every POI through LIKE '%%'.
    	c = query.trim().length() == 0 ? new MatrixCursor(new String[] { Poi._ID }) : poi.getAllPoiByName(query, catId,Poi.NAME, 0);
    	initListView();
    	// The list has moved to the new adapter, so the previous search's cursor is closed.
    	if (old != null) {
    		old.close();
    	}
    }
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The cursor adapter returns its cursor moved to the tapped row, so the id column is read
		// from that row.
		Cursor cur = (Cursor)adapter.getItem(position);
		int poiId = cur.getInt( cur.getColumnIndex(Poi.POI_ID) );
		PoiDetailTabActivity.startThisActivity(ctx,poiId,poi.getCategoryNameByPoiId(poiId));
	}
    
    //-----------------------   Private Class -------------------------
    private class PoisAdapter extends SimpleCursorAdapter {
    	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
        .threadPoolSize(20)
        .threadPriority(Thread.NORM_PRIORITY)
        .tasksProcessingOrder(QueueProcessingType.FIFO)
        .memoryCacheSize(20971520)
        .memoryCacheSizePercentage(15)
        .discCacheSize(20971520)
        .discCacheFileCount(100)
        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
        .imageDecoder(new BaseImageDecoder(true))
        .build(); 
        
        DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.stub) // show an image while it's loading
            .showImageForEmptyUri(R.drawable.stub)
            .showImageOnFail(R.drawable.stub)
            .delayBeforeLoading(100) // Delay image loading (useful for scrolling list)
            .resetViewBeforeLoading(false)
            .cacheInMemory(true) 
            .build();
        
        public ImageLoader imageLoader;  
    	
		public PoisAdapter(Context ctx, Cursor c ) {
			// Empty from and to arrays mean the base class binds no columns itself; getView fills
			// every field of the row.
			super(ctx, R.layout.row_poi_list, c, new String[]{}, new int[]{});
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;

			// A recycled row is reused as it is, and only a null convertView inflates a new one.
			if(vi == null)
				vi = getLayoutInflater().inflate(R.layout.row_poi_list, null);
			
			ImageView image = (ImageView)vi.findViewById(R.id.poi_image); 
			TextView name = (TextView)vi.findViewById(R.id.poi_name); 
			TextView address = (TextView)vi.findViewById(R.id.poi_address); 
			TextView distance = (TextView)vi.findViewById(R.id.poi_distance); 
			TextView price = (TextView)vi.findViewById(R.id.poi_price); 
			RatingBar rating = (RatingBar)vi.findViewById(R.id.poi_ratingBar); 
			
			// The adapter's cursor is moved to this position, so every column read below comes
			// from the same POI.
			Cursor item =  (Cursor) getItem(position);
			name.setText( item.getString( item.getColumnIndex(Poi.NAME) ) );
			address.setText( item.getString( item.getColumnIndex(Poi.CITY_NAME) ) );
			rating.setRating( item.getFloat( item.getColumnIndex(Poi.RATING) ) );
			
			String priceS = item.getString( item.getColumnIndex(Poi.PRICE) );
			
			// A missing price or the string "0" hides the price view; any other value, for example
			// "15000", is shown as stored.
			if(priceS==null || priceS.equals("0")){
				price.setVisibility(View.GONE);
			}else{
				price.setVisibility(View.VISIBLE);
				price.setText(priceS);
			}
			
			// Menghitung jarak radius yang terjangkau
			String strDistance = Utils.getDistanceFromMyLocation(ctx, 
					Double.parseDouble(item.getString(item.getColumnIndex(Poi.LATITUDE))), 
		    		Double.parseDouble(item.getString(item.getColumnIndex(Poi.LONGITUDE))));
		    
	        // A null from the distance helper hides the distance view; otherwise the value is
	        // shown with " km" appended.
	        if(strDistance!=null){
	        	distance.setVisibility(View.VISIBLE);
				distance.setText(strDistance+" km");
	        }else{
	        	distance.setVisibility(View.GONE);
	        }

			// Setting Gambar
			String urlImage = item.getString( item.getColumnIndex(Poi.PICTURE) ).replaceAll(" ", "%20");
			// Spaces in the picture path are encoded first, so "my pic.jpg" becomes "my%20pic.jpg"
			// before it is appended to the base image URL.
			image.setTag( urlImage );
			// Each row is shown with the stub image and the library loads the picture
			// asynchronously with the options built above.
			imageLoader.displayImage(Constants.POI_DETAIL_IMAGE_URL+urlImage, image, options);			
			return vi;
		}
	}
    
    public static class ViewHolder{
	    public ImageView placeImage;
	    public TextView placeName;
	    public TextView placeAddress;
	    public TextView placeDistance;
	}

    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
    	// Only key events from the keyword box start a search; events from other views fall
    	// through.
    	switch (v.getId()) {
			case R.id.inp_keyword:
				if(keyCode==KeyEvent.KEYCODE_ENTER){
					  doMySearch(inpKeyword.getText().toString());
				}
				break;
			default:
				;
		}
		
		// Returning false leaves the key event unconsumed, so the EditText still handles it as
		// usual.
		return false;
	}
}
