/*
 * Shows points of interest from the local Poi database as a grid, in one of three modes: all of a
 * category, nearby ones in a category, or top nearby ones. newInstance sets the category and mode
 * flags, which are saved to and restored from the instance state bundle. initData picks the query
 * for the mode and the stored location; the cursor is built in onViewCreated, rebuilt on every
 * onResume, and handed to the host activity to manage. Long-pressing a cell opens a share menu
 * built around the POI name, and tapping a cell opens its detail screen when the network is
 * available.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.List;

public class TopPoiListFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener{

	/**
	 * Bundle keys under which onSaveInstanceState stores the category and mode flags and onCreate
	 * reads them back.
	 */
	private static final String KEY_CAT_ID = "PoiFragment:CatId";
	private static final String KEY_CAT_NAME = "PoiFragment:CatName";
	private static final String KEY_NEARBY = "PoiFragment:Nearby";
	private static final String KEY_TOP = "PoiFragment:Top";

	private String mCatId;
	private String mCatName;

	private GridView listView;

	/**
	 * Static, so one cursor reference is shared by every instance of this fragment; each initData
	 * call replaces it.
	 */
	private static Cursor cur;
	private SimpleCursorAdapter adapter;

	// Context of this fragment
	private Context ctx;

	// Parent's activity of this fragment
	private SherlockFragmentActivity sfa;

	boolean isTop;
	boolean isNearby;
	
	private TextView soon;

	private long selectedId;
	
	private int count = 8;

	/**
	 * Fields are set directly rather than through arguments; they are saved and restored across
	 * recreation.
	 */
	public static TopPoiListFragment newInstance(String catId, String catName, boolean nearby, boolean top) {
		TopPoiListFragment f = new TopPoiListFragment();
		f.mCatId = catId;
		f.mCatName = catName;
		f.isNearby = nearby;
		f.isTop = top;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The category id, name and the nearby/top flags come back from saved state.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CAT_ID)) {
			mCatId = savedInstanceState.getString(KEY_CAT_ID);
			mCatName = savedInstanceState.getString(KEY_CAT_NAME);
			isNearby = savedInstanceState.getBoolean(KEY_NEARBY);
			isTop = savedInstanceState.getBoolean(KEY_TOP);
		}

		// ctx and sfa are the same host activity, once as a Context and once as the type that
		// manages cursors.
		ctx = getSherlockActivity();
		sfa = (SherlockFragmentActivity) ctx;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// listView is already set here because onCreateView runs before onViewCreated.
		cur = initData(count);
		// starts managing the cursor
		sfa.startManagingCursor(cur);

		adapter = new MyListAdapter(ctx, cur);

		registerForContextMenu(listView);
		listView.setAdapter(adapter);
	}

	/**
	 * The query depends on the two flags: isTop uses getAllNearbyTopPoi, otherwise isNearby uses
	 * getAllNearbyPoi for mCatId, and otherwise getAllPoiByCategory sorted by Poi.NAME. Location
	 * is read from preferences as strings and parsed to double.
	 */
	public Cursor initData(int count) {
		Poi poi = new Poi(ctx);
		
		Cursor cur;
		SharedPreferences prefs = ctx.getSharedPreferences(
				Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);

		String myLatitude = prefs.getString(Constants.PREFS_MY_LAT, null);
		String myLongitude = prefs.getString(Constants.PREFS_MY_LONG, null);
		if (!isTop){
			if (isNearby){
				// The default coordinates are used only when both latitude and longitude are
				// missing from preferences.
				if ((myLatitude == null && myLongitude == null)) {
					// default [lat-long] to find the poi when no location is stored
					myLatitude = "-8.744254";
					myLongitude = "115.167466";

					cur = poi.getAllNearbyPoi(mCatId, Double
							.parseDouble(myLatitude), Double
							.parseDouble(myLongitude));
				} else {
					cur = poi.getAllNearbyPoi(mCatId, Double
							.parseDouble(myLatitude), Double
							.parseDouble(myLongitude));
				}
			}
			else {
				// Category listing does not use the location, so the read coordinates are ignored
				// in this branch.
				cur = poi.getAllPoiByCategory(mCatId, Poi.NAME, 0);
			}
		}
		else {
			if ((myLatitude == null && myLongitude == null)) {
				// default [lat-long] to find the poi when no location is stored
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
		View view = inflater
				.inflate(R.layout.fragment_top_poi_list, container, false);

		soon = (TextView) view.findViewById(R.id.poi_soon);
		listView = (GridView) view.findViewById(R.id.listViewTopPoi);
		listView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CAT_ID, mCatId);
		outState.putString(KEY_CAT_NAME, mCatName);
		outState.putBoolean(KEY_NEARBY, isNearby);
		outState.putBoolean(KEY_TOP, isTop);
	}

	@Override
	public void onResume() {
		// The adapter exists here because onViewCreated has already run before the fragment
		// resumes.
		super.onResume();

		// A new cursor is built on every resume and swapped into the grid's adapter; the one it
		// showed is no longer managed and is closed by changeCursor.
		sfa.stopManagingCursor(adapter.getCursor());
		cur = initData(count);
		sfa.startManagingCursor(cur);

		adapter.changeCursor(cur);
	}

	/**
	 * from and to arrays are empty, so no columns are bound automatically; getView does all
	 * binding. The ImageLoader singleton is initialised again each time an adapter is built.
	 */
	private class MyListAdapter extends SimpleCursorAdapter {
		Cursor poi_cur;
		ImageLoader imageLoader;
		DisplayImageOptions options;
		ImageLoaderConfiguration config;

		public MyListAdapter(Context context, Cursor cur) {
			super(context, R.layout.row_poi_list, cur, new String[] {},
					new int[] {});

			config = new ImageLoaderConfiguration.Builder(ctx).build();
			poi_cur = cur;

			options = new DisplayImageOptions.Builder().showStubImage(
					R.drawable.stub).showImageForEmptyUri(R.drawable.stub)
					.showImageOnFail(R.drawable.stub).cacheOnDisc(true)
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			imageLoader = ImageLoader.getInstance();

			imageLoader.init(config);
		}

		/**
		 * poi_cur is kept in step with the cursor the base adapter now uses.
		 */
		@Override
		public void changeCursor(Cursor cursor) {
			super.changeCursor(cursor);
			poi_cur = cursor;

		}

		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A fresh holder is only used for a new row; a reused row replaces it with the holder
			// stored in its tag.
			ViewHolder holder = new ViewHolder();

			if (view == null) {
				// The layout depends on isTop; the top layout holds only image, name and address,
				// so the top branch below touches only those views.
				if(!isTop){
					view = getSherlockActivity().getLayoutInflater().inflate(R.layout.row_poi_list, null);
					holder.image = (ImageView) view.findViewById(R.id.poi_image);
					holder.address = (TextView) view.findViewById(R.id.poi_address);
					holder.name = (TextView) view.findViewById(R.id.poi_name);
					holder.distance = (TextView) view.findViewById(R.id.poi_distance);
					holder.rating = (RatingBar) view.findViewById(R.id.poi_ratingBar);
					holder.price = (TextView) view.findViewById(R.id.poi_price);
		
					view.setTag(holder);
				}
				else {
					view = getSherlockActivity().getLayoutInflater().inflate(R.layout.row_top_poi_list2, null);
					holder.image = (ImageView) view.findViewById(R.id.poi_image);
					holder.name = (TextView) view.findViewById(R.id.poi_name);
					holder.address = (TextView) view.findViewById(R.id.poi_address);
					view.setTag(holder);
				}
				
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if(!isTop){

			// getItem returns the adapter's cursor moved to this position, so columns are read
			// from that row.
			Cursor item = (Cursor) getItem(position); // get current item in
														// every
			// loop
				holder.name.setText(item.getString(item
						.getColumnIndex(Poi.NAME)));
				holder.address.setText(item.getString(item
						.getColumnIndex(Poi.CITY_NAME)));
				holder.rating.setRating(item.getFloat(item
						.getColumnIndex(Poi.RATING)));

				// getCount is the size of the whole result, not of this row, so any non-empty
				// result hides the placeholder.
				if(item.getCount() > 0){
					soon.setVisibility(View.GONE);
				}
				
				String price = item.getString(item
						.getColumnIndex(Poi.PRICE));
				// A null or "0" price hides the field; otherwise each "; " becomes a line break,
				// e.g. "A; B" shows as "A" and "B" on two lines.
				if(price == null || price.equals("0")){
					holder.price.setVisibility(View.GONE);
				}
				else{
					holder.price.setVisibility(View.VISIBLE);
					price = price.replace("; ", "\n");
					holder.price.setText(price);
				}
				
				// Latitude and longitude are stored as text and parsed to double; a null distance
				// hides the field, otherwise e.g. "2.5" shows as "2.5 km".
				String strDistance = Utils.getDistanceFromMyLocation(ctx,Double
						.parseDouble(item.getString(item
								.getColumnIndex(Poi.LATITUDE))), Double
						.parseDouble(item.getString(item
								.getColumnIndex(Poi.LONGITUDE))));

				if (strDistance != null) {
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText(strDistance + " km");
				} else {
					holder.distance.setVisibility(View.GONE);
				}

				// Spaces in the picture path are replaced, e.g. "a b.jpg" becomes "a%20b.jpg", and
				// the URL is kept in the image tag.
				String urlImage = item.getString(
						item.getColumnIndex(Poi.PICTURE)).replaceAll(" ", "%20");
				holder.image.setTag(urlImage);
				imageLoader.displayImage(urlImage, holder.image, options);

			}
			else {
				
				Cursor item = (Cursor) getItem(position);
				holder.name.setText(item.getString(item.getColumnIndex(Poi.NAME)));
				holder.address.setText(item.getString(item.getColumnIndex(Poi.CITY_NAME)));

				if(item.getCount() > 0){
					soon.setVisibility(View.GONE);
				}
				
				String urlImage = item.getString(
						item.getColumnIndex(Poi.PICTURE)).replaceAll(" ", "%20");
				holder.image.setTag(urlImage);
				imageLoader.displayImage(urlImage, holder.image, options);
			}

			return view;

		}
	}

	/**
	 * Child views found once per row and kept in the row's tag, so reused rows skip the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView address;
		TextView desc;
		TextView distance;
		int position;
		RatingBar rating;
		TextView price;
	}
	
	/**
	 * Only the grid gets a menu; its row id is saved in selectedId, and each item's id equals its
	 * index in the share_menu array.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	 if (v == listView) {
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
		// The row id from the long press is turned into an int POI id for the database lookups.
		int poiId = Integer.parseInt(selectedId+"");
		Poi poi = new Poi(ctx);
		Cursor cur = poi.getDetailPoi(poiId);

		String subTitle = "";
		// subTitle stays empty unless both the detail row and a subcategory row exist; it then
		// holds the POI name from the detail cursor.
		if (cur.moveToFirst()) {
			Cursor subCat = poi.getSubCategoryByPoiId(poiId);

			if (subCat.moveToFirst()) {
				subTitle = cur.getString(cur.getColumnIndex(Poi.NAME));
			}
			subCat.close();

		}
		cur.close();

		

		// Item 0 shares to Facebook, item 1 to Twitter, and any other index to Google+.
		int menuItemIndex = item.getItemId();
		String url = "https://play.google.com/store/apps/details?id=id.telkom.hposo";
		if (menuItemIndex == 0) {
			shareToFacebook(subTitle, url);
		} else if (menuItemIndex == 1) {
			shareToTwitter(subTitle, url);
		} else {
			shareToGoogle(subTitle, url);
		}
		return true;
	}

	/**
	 * Picks the first activity that can receive the text share whose class name contains
	 * "facebook"; if none matches, nothing is started.
	 */
	public void shareToFacebook(String subTitle, String url) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Extra Subject");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, subTitle + " " + url);
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, url);
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, url);

		List<ResolveInfo> resInfo = getActivity().getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.name.contains("facebook")) {

					ActivityInfo activity = info.activityInfo;
					ComponentName name = new ComponentName(
							activity.applicationInfo.packageName, activity.name);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(name);
					startActivity(shareIntent);

					break;

				}
			}
		}
	}

	/**
	 * Same matching as shareToFacebook, using "twitter" in the activity class name.
	 */
	public void shareToTwitter(String subTitle, String url) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Extra Subject");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, subTitle + " " + url);

		List<ResolveInfo> resInfo = getActivity().getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				if (info.activityInfo.name.contains("twitter")) {

					ActivityInfo activity = info.activityInfo;
					ComponentName name = new ComponentName(
							activity.applicationInfo.packageName, activity.name);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(name);
					startActivity(shareIntent);

					break;

				}
			}
		}
	}

	/**
	 * The target is fixed by package name through setPackage rather than by searching the resolved
	 * activities.
	 */
	public void shareToGoogle(String subTitle, String url) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Extra Subject");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, subTitle + " " + url);
		shareIntent.setPackage("com.google.android.apps.plus");
		startActivity(shareIntent);
	}
		
	/**
	 * id is the row id from the cursor, passed as an int with the category name to the detail
	 * screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (Utils.isNetworkAvailable(ctx)) {
			PoiDetailTabActivity.startThisActivity(ctx, Integer.parseInt(id+""), mCatName);
		} else {
			Toast.makeText(ctx, "No internet connection", Toast.LENGTH_LONG)
					.show();
		}
	}

}
