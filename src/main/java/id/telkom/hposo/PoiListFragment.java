/*
 * Shows a list of points of interest from the local Poi store. Two flags choose the query: the top
 * list near the saved location, the nearby points of a category, or all points of a category
 * ordered by name. newInstance sets the category and flags, and onSaveInstanceState and onCreate
 * carry them across recreation. onViewCreated and onResume each build a cursor through initData,
 * hand it to the activity to manage and give it to the inner adapter, which uses a separate row
 * layout for the top list. Tapping a row opens the detail screen, and a long press offers sharing
 * the point's name and image.
 */
package id.telkom.hposo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.List;

public final class PoiListFragment extends SherlockListFragment {

	/**
	 * Bundle keys under which the category id, its name and the nearby and top flags survive
	 * recreation.
	 */
	private static final String KEY_CAT_ID = "PoiFragment:CatId";
	private static final String KEY_CAT_NAME = "PoiFragment:CatName";
	private static final String KEY_NEARBY = "PoiFragment:Nearby";
	private static final String KEY_TOP = "PoiFragment:Top";

	/**
	 * Category id passed to the category and nearby queries; the top query does not use it.
	 */
	private String mCatId;
	/**
	 * Only forwarded to the detail screen when a row is tapped.
	 */
	private String mCatName;

	private SimpleCursorAdapter adapter;
	/**
	 * Read only when isTop is false, since isTop decides first in initData; isTop also picks the
	 * row layout in the adapter.
	 */
	boolean isNearby;
	boolean isTop;
	/**
	 * Row id captured when the context menu opens, because onContextItemSelected gets only the
	 * menu item and reads the id from here.
	 */
	private long selectedId;
	private Context ctx;
	private TextView soon;
	private SherlockFragmentActivity sfa;
	/**
	 * Static, so it is shared by every instance of this fragment; onViewCreated and onResume
	 * overwrite it each time.
	 */
	private static Cursor cur;
	private int count = 8;

	/**
	 * Fields are set directly rather than through arguments, so after the system recreates the
	 * fragment they are restored from what onSaveInstanceState stored.
	 */
	public static PoiListFragment newInstance(String catId, String catName,
			boolean isNearby, boolean isTop) {
		PoiListFragment list = new PoiListFragment();
		list.mCatId = catId;
		list.mCatName = catName;
		list.isNearby = isNearby;
		list.isTop = isTop;

		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CAT_ID)) {
			mCatId = savedInstanceState.getString(KEY_CAT_ID);
			mCatName = savedInstanceState.getString(KEY_CAT_NAME);
			isNearby = savedInstanceState.getBoolean(KEY_NEARBY);
			isTop = savedInstanceState.getBoolean(KEY_TOP);
		}
		// ctx and sfa are the same hosting activity; the cast throws ClassCastException unless the
		// host is a SherlockFragmentActivity.
		ctx = getSherlockActivity();
		sfa = (SherlockFragmentActivity) ctx;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);

		// The first cursor is built once the view exists; startManagingCursor ties its
		// deactivation and requery to the activity's lifecycle.
		cur = initData(count);
		sfa.startManagingCursor(cur);

		adapter = new MyListAdapter(ctx, cur);
		// Registering the list makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(getListView());
		setListAdapter(adapter);
	}

	/**
	 * Picks the query from the flags: isTop gives top points near the location, otherwise isNearby
	 * gives the category's points near the location, otherwise all points of the category sorted
	 * by Poi.NAME. The location is read from the saved preferences as strings. The returned cursor
	 * is not managed; callers register it with the activity.
	 */
	public Cursor initData(int poi_count) {
		
		Cursor cur ;						
		Poi poi = new Poi(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);
		String myLatitude = sp.getString(Constants.PREFS_MY_LAT, null);
		String myLongitude = sp.getString(Constants.PREFS_MY_LONG, null);
		
		if(!isTop){
			
			if (isNearby) {								
				// Only when both saved values are missing are fixed fallback coordinates used; the
				// strings are then parsed with Double.parseDouble.
				if (myLatitude == null && myLongitude == null) {
					// set kuta
					myLatitude = "-8.744254";
					myLongitude = "115.167466";
					cur = poi.getAllNearbyPoi(mCatId,
							Double.parseDouble(myLatitude),
							Double.parseDouble(myLongitude));
				} else {
					cur = poi.getAllNearbyPoi(mCatId,
							Double.parseDouble(myLatitude),
							Double.parseDouble(myLongitude));
				}
			}
			
			else {											
				
				cur = poi.getAllPoiByCategory(mCatId, Poi.NAME, 0);
				
			}
		}
		
		else{
			// The top query takes only the location, with the same fallback coordinates as the
			// nearby branch.
			if (myLatitude == null && myLongitude == null) {
				
				myLatitude = "-8.744254";
				myLongitude = "115.167466";
				cur = poi.getAllNearbyTopPoi(Double.parseDouble(myLatitude),
						Double.parseDouble(myLongitude));
				
			} else {
				cur = poi.getAllNearbyTopPoi(Double.parseDouble(myLatitude),
						Double.parseDouble(myLongitude));
				
			}

		}
		return cur;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,		
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_poi_list, container, false);
		// The poi_soon view is kept so the adapter can hide it once a row is drawn from a
		// non-empty cursor.
		soon = (TextView)v.findViewById(R.id.poi_soon);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		// onCreate checks only for KEY_CAT_ID; if it is present, all four values are restored
		// together.
		outState.putString(KEY_CAT_ID, mCatId);
		outState.putString(KEY_CAT_NAME, mCatName);
		outState.putBoolean(KEY_NEARBY, isNearby);
		outState.putBoolean(KEY_TOP, isTop);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// The detail screen is opened only with a network; otherwise a toast shows. The long row
		// id is turned into an int through a string, so an id outside int range makes parseInt
		// throw NumberFormatException.
		if (Utils.isNetworkAvailable(ctx)) {
			
			PoiDetailTabActivity.startThisActivity(ctx,
					Integer.parseInt(id + ""), mCatName);
		}
		
		else {
			Toast.makeText(ctx, "No internet connection", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	@Override
	public void onResume(){
		
		// Runs on every resume, including the first one right after onViewCreated, so the data is
		// queried again each time the fragment returns to the foreground.
		super.onResume();
		
		// The list's adapter swaps to the new cursor; the one it showed is no longer managed and
		// is closed by changeCursor.
		sfa.stopManagingCursor(adapter.getCursor());
		cur = initData(count);
		sfa.startManagingCursor(cur);
		adapter.changeCursor(cur);
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		// The menu is built only for the list view, whose menuInfo is an AdapterContextMenuInfo,
		// so info.id is the row id. Item ids are the array indexes 0, 1, 2 and so on, which
		// onContextItemSelected maps to share targets.
		if (v == getListView()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			selectedId = info.id;
			menu.setHeaderTitle("Share to...");
			String[] menuItems = getResources().getStringArray(R.array.share_menu);
			for (int i = 0; i < menuItems.length; i++) {
				menu.add(Menu.NONE, i, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		// Loads the selected point's details. Name and image are filled only if both the detail
		// cursor and its subcategory cursor have a row; otherwise they stay empty strings and are
		// shared as such. Spaces in the picture name become %20, so "a b.jpg" becomes
		// POI_DETAIL_IMAGE_URL + "a%20b.jpg".
		int poi_id = Integer.parseInt(selectedId+"");
		Poi poi = new Poi(ctx);
		Cursor cur = poi.getDetailPoi(poi_id);
		
		String poi_name = "";
		String image = "";
		if (cur.moveToFirst()) {
			
			Cursor subCat = poi.getSubCategoryByPoiId(poi_id);
			if (subCat.moveToFirst()) {
				poi_name = cur.getString(cur.getColumnIndex(Poi.NAME));
				image = cur.getString(cur.getColumnIndex(Poi.PICTURE));
				image = Constants.POI_DETAIL_IMAGE_URL + image.replaceAll(" ", "%20");
			}
			subCat.close();
		}
		cur.close();
		
		int menuItemIndex = item.getItemId();
		String defaultUrl = "https://play.google.com/store/apps/details?id=id.telkom.hposo";
		
		// Item id 0 shares through shareToFacebook and needs a login; without one, LoginActivity
		// opens and nothing is shared. Item id 1 uses shareToTwitter, and any other index falls
		// through to shareToGoogle.
		if (menuItemIndex == 0) {
			
			if(Utils.isLoggedIn(ctx)){
				
				shareToFacebook(poi_name,defaultUrl,image);
			}
			
			else{
				Intent i = new Intent(ctx,LoginActivity.class);
				i.putExtra("fromWhere", "");
				startActivity(i);
			}
		}
		
		else if(menuItemIndex == 1){
			
			shareToTwitter(poi_name,defaultUrl,image);
		}		
		
		else{		
			shareToGoogle(poi_name,defaultUrl,image);
		}
		
		return true;
	}

	/**
	 * Opens the Facebook feed dialog with name, link and picture as params, using the session
	 * reopened from cache. The listener only reports the outcome as a toast: a post id means
	 * posted, a missing post id or a cancel exception means cancelled, and any other error means
	 * posting failed.
	 */
	public void shareToFacebook(String strMessage, String strURL, String strPictureURL){
		
		Bundle params = new Bundle();
		params.putString("name", strMessage);
		params.putString("link", strURL);
		params.putString("picture", strPictureURL);		
		
		Session session = Session.openActiveSessionFromCache(ctx);
		WebDialog feedDialog = (
		        new WebDialog.FeedDialogBuilder(getActivity(),
		            session,
		            params))
		        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
		            

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
		                    // When the story is posted, echo the success
		                    // and the post Id.
		                    final String postId = values.getString("post_id");
		                    if (postId != null) {
		                        Toast.makeText(getActivity(),
		                            "Posted story, id: "+postId,
		                            Toast.LENGTH_SHORT).show();
		                    } else {
		                        // No post id: treated as cancelled
		                        Toast.makeText(getActivity().getApplicationContext(), 
		                            "Publish cancelled", 
		                            Toast.LENGTH_SHORT).show();
		                    }
		                } else if (error instanceof FacebookOperationCanceledException) {
		                    // Operation cancelled
		                    Toast.makeText(getActivity().getApplicationContext(), 
		                        "Publish cancelled", 
		                        Toast.LENGTH_SHORT).show();
		                } else {
		                    // Generic, ex: network error
		                    Toast.makeText(getActivity().getApplicationContext(), 
		                        "Error posting story", 
		                        Toast.LENGTH_SHORT).show();
		                }
						
					}
		        })
		        .build();
		feedDialog.show();

    }
	
	public void shareToTwitter(String strMessage, String strURL, String strPictureURL){
		
		Intent intent = new Intent(Intent.ACTION_SEND);         
		intent.setType("*/*");         
		intent.putExtra(Intent.EXTRA_TEXT, strMessage+"\n"+"check it out here: " + strURL);        
		intent.putExtra(Intent.EXTRA_STREAM, strPictureURL);
		List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, 0);    
		
		for (ResolveInfo info : matches) {        
			if (info.activityInfo.name.contains("twitter")) {            
				ActivityInfo activity=info.activityInfo;
				ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);	
			   intent.addCategory(Intent.CATEGORY_LAUNCHER);
			   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			   // The explicit component sends the intent straight to the matched activity instead
			   // of through a chooser; break stops after the first match.
			   intent.setComponent(name);
			   startActivity(intent);            
			   break;
		   }    
		}
		
	}
	
	/**
	 * Sends name, picture URL and link as plain text. setPackage limits resolution to
	 * com.google.android.apps.plus, so startActivity throws ActivityNotFoundException when that
	 * package is not installed.
	 */
	public void shareToGoogle(String strMessage, String strURL, String strPictureURL){
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, strMessage+" "+strPictureURL+"\n"+"check it out here: " + strURL);
		intent.setPackage("com.google.android.apps.plus");

		startActivity(intent);
		
	}
	
	/**
	 * 
	 * Inner class for the POI list adapter
	 * 
	 */
	private class MyListAdapter extends SimpleCursorAdapter {

		Cursor poi_cur;
		DisplayImageOptions options;
		ImageLoader imageLoader;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ctx).build();

		public MyListAdapter(Context context, Cursor cur) {
			
			// The empty from and to arrays mean SimpleCursorAdapter binds no columns itself;
			// getView fills every field of each row.
			super(context, R.layout.row_poi_list2, cur, new String[] {},
					new int[] {});
			poi_cur = cur;

			// The stub drawable shows while loading, for an empty URI and on failure; images are
			// cached in memory and on disk as RGB_565 bitmaps.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.stub)
					.showImageForEmptyUri(R.drawable.stub)
					.showImageOnFail(R.drawable.stub).cacheOnDisc(true)
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			// ImageLoader.getInstance returns a shared singleton, and init is called on it each
			// time an adapter is built, using a default configuration from ctx.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);

		}
		
		@Override
		public void changeCursor (Cursor cursor){
			
			super.changeCursor(cursor);
			poi_cur = cursor;
		}

		/**
		 * The row layout depends on isTop: row_top_poi_list for the top list, row_poi_list2
		 * otherwise. Each layout gets its own ViewHolder stored as the view's tag for recycling.
		 * isTop is fixed for an instance, so a recycled view always carries the matching holder.
		 * Only the normal layout looks up rating, so the top branch must not touch holder.rating.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View vi = convertView;
			// A holder is allocated on every call, but for a recycled view it is replaced by the
			// one stored in the tag.
			ViewHolder holder = new ViewHolder();

			if (vi == null) {
				
				if(isTop){
					vi = getSherlockActivity().getLayoutInflater().inflate(
							R.layout.row_top_poi_list, null);

					holder.image = (ImageView) vi.findViewById(R.id.poi_image);
					holder.address = (TextView)vi.findViewById(R.id.poi_address);
					holder.name = (TextView) vi.findViewById(R.id.poi_name);
					holder.distance = (TextView) vi.findViewById(R.id.poi_distance);
					holder.price = (TextView) vi.findViewById(R.id.poi_price);
					holder.desc = (TextView)vi.findViewById(R.id.poi_short_desc);					
					vi.setTag(holder);
				}
				
				else{
					vi = getSherlockActivity().getLayoutInflater().inflate(
							R.layout.row_poi_list2, null);

					holder.image = (ImageView) vi.findViewById(R.id.poi_image);
					holder.address = (TextView)vi.findViewById(R.id.poi_address);
					holder.name = (TextView) vi.findViewById(R.id.poi_name);
					holder.distance = (TextView) vi.findViewById(R.id.poi_distance);
					holder.rating = (RatingBar) vi.findViewById(R.id.poi_ratingBar);
					holder.price = (TextView) vi.findViewById(R.id.poi_price);
					vi.setTag(holder);
				}
			} 
			
			else {				
				holder = (ViewHolder) vi.getTag();
			}

			if(!isTop){
			
				// getItem moves the cursor to this position and returns it, so every column read
				// below belongs to this row.
				Cursor cur = (Cursor) getItem(position);
				
				holder.name.setText(cur.getString(cur.getColumnIndex(Poi.NAME)));
				holder.address.setText(cur.getString(cur.getColumnIndex(Poi.CITY_NAME)));
				holder.rating.setRating(cur.getFloat(cur.getColumnIndex(Poi.RATING)));
				
				// The cursor's total count decides, not the position, so soon stays visible only
				// when the list has no rows.
				if(cur.getCount() > 0){					
					soon.setVisibility(View.GONE);	
					
				}
				
				String price = cur.getString(cur.getColumnIndex(Poi.PRICE));
				
				// A null price or "0" hides the field; otherwise each "; " becomes a line break,
				// so "10; 20" shows on two lines.
				if(price == null || price.equals("0")){					
					holder.price.setVisibility(View.GONE);
				}
				
				else{
					price = price.replace("; ", "\n");
					holder.price.setVisibility(View.VISIBLE);
					holder.price.setText(price);
				}			
		
				// Coordinates are stored as strings and parsed here; a null distance hides the
				// field, otherwise " km" is appended.
				String strDistance = Utils.getDistanceFromMyLocation(ctx,
						Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LATITUDE))),
						Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LONGITUDE))));
	       
				if(strDistance != null){	        		
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText(strDistance+ " km");
				}
			    
				else{	        		
					holder.distance.setVisibility(View.GONE);
				}
			    
				// Spaces are encoded before display; the tag keeps the relative path, and normal
				// rows prefix POI_DETAIL_IMAGE_URL.
				String urlImage = cur.getString(cur.getColumnIndex(Poi.PICTURE));
				urlImage = urlImage.replaceAll(" ", "%20");  			
				holder.image.setTag(urlImage);
				imageLoader.displayImage(Constants.POI_DETAIL_IMAGE_URL + urlImage, holder.image, options);
			}
			
			else{
				Cursor cur = (Cursor) getItem(position);
				
				holder.name.setText(cur.getString(cur.getColumnIndex(Poi.NAME)));
				holder.address.setText(cur.getString(cur.getColumnIndex(Poi.CITY_NAME)));
				
				if(cur.getCount() > 0){					
					soon.setVisibility(View.GONE);					
				}
				
				String price = cur.getString(cur.getColumnIndex(Poi.PRICE));
				// A missing price or "0" hides the field, as in the normal rows.
				if(price == null || price.equals("0")){					
					holder.price.setVisibility(View.GONE);
				}
				
				else{
					holder.price.setVisibility(View.VISIBLE);
					// Unlike normal rows, the top list shows the price as stored, with no line
					// breaks.
					holder.price.setText(price);
				}			

				String strDistance = Utils.getDistanceFromMyLocation(ctx,
						Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LATITUDE))),
						Double.parseDouble(cur.getString(cur.getColumnIndex(Poi.LONGITUDE))));
	       
				if(strDistance != null){
	        		
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText(strDistance+ " km");
				}
			    
				else{	        		
					holder.distance.setVisibility(View.GONE);
				}
			    
				// In the top list, the picture column goes to the loader with no base URL prefix.
				String urlImage = cur.getString(cur.getColumnIndex(Poi.PICTURE));
				urlImage = urlImage.replaceAll(" ", "%20");   	
				holder.image.setTag(urlImage);
				imageLoader.displayImage(urlImage, holder.image, options);
				
			}

				
			return vi;
		}
	}

	/**
	 * Caches one row's child views. A field missing from a layout stays null: rating in the top
	 * row and desc in the normal row.
	 */
	static class ViewHolder {

		ImageView image;
		TextView name;
		TextView address;
		TextView price;
		TextView desc;
		TextView distance;
		RatingBar rating;
		int position;
	}

}
