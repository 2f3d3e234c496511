/*
 * Shows a category's points of interest as a column of cards, and a tapped card opens a detail
 * screen. newInstance sets the category and onCreate restores it and sets up the image loader.
 * onViewCreated then queries rows through initData and lays them out with getViewOneColumn and
 * getViewTwoColumn. The query cursor lives in a static field, so every instance of the class
 * shares it, and each reload closes the previous cursor first. A context menu shares the point
 * named by selectedId through a Facebook feed dialog, a Twitter send intent or a Google+ send
 * intent.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.List;

public class TopPoiListFragment2 extends Fragment implements AdapterView.OnItemClickListener {
	private SimpleCursorAdapter adapter;
	/**
	 * Static, so one cursor is held for the whole class rather than per fragment; onViewCreated
	 * and onResume close whatever it holds before assigning a new query result.
	 */
	private static Cursor cur;
	private Context ctx;
	/**
	 * Handed to initData on every load.
	 */
	private int count = 8;
	private LinearLayout listView;
	private static final String KEY_CAT_ID = "PoiFragment:CatId";
	private static final String KEY_CAT_NAME = "PoiFragment:CatName";
	private String mCatId;
	private String mCatName;
	/**
	 * Row id that onContextItemSelected looks up to build the shared name and picture.
	 */
	private long selectedId;
	/**
	 * Placeholder text that stays visible until a load returns at least one row.
	 */
	private TextView soon;
	
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	ImageLoader imageLoader;

	boolean isNearby;
	boolean isTop;

	/**
	 * The arguments are stored straight into fields rather than into a Bundle. onCreate restores
	 * mCatId and mCatName.
	 */
	public static TopPoiListFragment2 newInstance(String catId, String catName,
			boolean isNearby, boolean isTop) {
		TopPoiListFragment2 poiFragment = new TopPoiListFragment2();
		poiFragment.mCatId = catId;
		poiFragment.mCatName = catName;
		poiFragment.isNearby = isNearby;
		poiFragment.isTop = isTop;
		return poiFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A bundle without the id key leaves the fields as newInstance set them.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CAT_ID)) {
			mCatId = savedInstanceState.getString(KEY_CAT_ID);
			mCatName = savedInstanceState.getString(KEY_CAT_NAME);
		}

		// The card builders and initData all use ctx, so they depend on onCreate having run first.
		ctx = this.getActivity();

		config = new ImageLoaderConfiguration.Builder(ctx)
        .build();
		
		// The stub drawable covers loading, empty URIs and failed downloads; images are cached in
		// memory and on disc, and RGB_565 stores two bytes per pixel instead of the four of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.stub)
		.showImageForEmptyUri(R.drawable.stub)
		.showImageOnFail(R.drawable.stub)
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// ImageLoader.getInstance returns the library's single shared loader, so the options built
		// here apply per call while the configuration is global.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// define layout file here
		View v = inflater.inflate(R.layout.fragment_top_poi_list2, container,
				false);

		soon = (TextView)v.findViewById(R.id.poi_soon);
		listView = (LinearLayout) v.findViewById(R.id.listViewTopPoi);
		
		return v;
	}

	/**
	 * Chooses the query by category name. A name equal to "Top Destinations" uses
	 * getAllNearbyTopPoi and any other name uses getAllNearbyMandeh; both take the saved latitude
	 * and longitude. mCatName must not be null, since equals is called on it.
	 */
	public Cursor initData(int poi_count) {

		Cursor c = null;
		Poi poi_helper = new Poi(ctx);

		String lat = null;
		String lon = null;

		SharedPreferences settings = ctx.getSharedPreferences(
				Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);
		lat = settings.getString(Constants.PREFS_MY_LAT, null);
		lon = settings.getString(Constants.PREFS_MY_LONG, null);

		if (this.mCatName.equals("Top Destinations")) {
			// The fixed fallback coordinates are used only when both saved values are missing.
			if (lat == null && lon == null) {
				lat = "-8.744254";
				lon = "115.167466";
				c = poi_helper.getAllNearbyTopPoi(Double.parseDouble(lat),
						Double.parseDouble(lon));
			} else {
				c = poi_helper.getAllNearbyTopPoi(Double.parseDouble(lat),
						Double.parseDouble(lon));
			}
		} else {
			if (lat == null && lon == null) {
				lat = "-8.744254";
				lon = "115.167466";
				c = poi_helper.getAllNearbyMandeh(Double.parseDouble(lat),
						Double.parseDouble(lon));
			} else {
				c = poi_helper.getAllNearbyMandeh(Double.parseDouble(lat),
						Double.parseDouble(lon));
			}
		}

		return c;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The cursor of the previous load is closed before it is replaced.
		if (cur != null) {
			cur.close();
		}
		cur = initData(count);

		// With no rows, the placeholder stays visible and no cards are added.
		if (cur.getCount() > 0) {
			soon.setVisibility(View.GONE);
			
			// Rows 0 and 1 each get a full-width card, and later rows are taken in pairs. Five
			// rows: 0 and 1 single, 2 and 3 paired, then row 4 is last and gets a half-filled
			// card. Four rows: 0 and 1 single, 2 and 3 paired, and the loop ends at i = 4.
			for (int i = 0, m = cur.getCount(); i < m; i++) {
				if (i == 0 || i == 1) {
					cur.moveToPosition(i);
					
					HashMap<String, String> temp = new HashMap<String, String>();
					temp.put(Poi._ID,
							cur.getString(cur.getColumnIndex(Poi._ID)));
					temp.put(Poi.NAME,
							cur.getString(cur.getColumnIndex(Poi.NAME)));
					temp.put(Poi.CITY_NAME,
							cur.getString(cur.getColumnIndex(Poi.CITY_NAME)));
					temp.put(Poi.PICTURE,
							cur.getString(cur.getColumnIndex(Poi.PICTURE)));
					listView.addView(getViewOneColumn(temp));
				} else {
					cur.moveToPosition(i);
					// A last row that falls at the start of a pair gets a two-column card with the
					// second slot empty. The break ends the loop, since there are no rows left.
					if (cur.isLast()) {
						// only One column with last row data
						HashMap<String, String> temp = new HashMap<String, String>();
						temp.put(Poi._ID,
								cur.getString(cur.getColumnIndex(Poi._ID)));
						temp.put(Poi.NAME,
								cur.getString(cur.getColumnIndex(Poi.NAME)));
						temp.put(Poi.CITY_NAME,
								cur.getString(cur.getColumnIndex(Poi.CITY_NAME)));
						temp.put(Poi.PICTURE,
								cur.getString(cur.getColumnIndex(Poi.PICTURE)));
						listView.addView(getViewTwoColumn(temp, null));
						break;
					} else {
						// two column
						HashMap<String, String> temp1 = new HashMap<String, String>();
						temp1.put(Poi._ID,
								cur.getString(cur.getColumnIndex(Poi._ID)));
						temp1.put(Poi.NAME,
								cur.getString(cur.getColumnIndex(Poi.NAME)));
						temp1.put(Poi.CITY_NAME,
								cur.getString(cur.getColumnIndex(Poi.CITY_NAME)));
						temp1.put(Poi.PICTURE,
								cur.getString(cur.getColumnIndex(Poi.PICTURE)));

						// Moves to the second row of the pair. There is always one here, because
						// the current row was not the last.
						cur.moveToNext();

						HashMap<String, String> temp2 = new HashMap<String, String>();
						temp2.put(Poi._ID,
								cur.getString(cur.getColumnIndex(Poi._ID)));
						temp2.put(Poi.NAME,
								cur.getString(cur.getColumnIndex(Poi.NAME)));
						temp2.put(Poi.CITY_NAME,
								cur.getString(cur.getColumnIndex(Poi.CITY_NAME)));
						temp2.put(Poi.PICTURE,
								cur.getString(cur.getColumnIndex(Poi.PICTURE)));

						listView.addView(getViewTwoColumn(temp1, temp2));

						// Together with the loop's own i++, this skips the row just consumed, so
						// the next pass starts at the following pair.
						i = i + 1;
					}
				}
			}
			
		}

	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The category id and name go into the saved state. The isNearby/isTop flags are set
		// only through newInstance.
		bundle.putString(KEY_CAT_ID, mCatId);
		bundle.putString(KEY_CAT_NAME, mCatName);
	}
	
	/**
	 * Holds the card's views. The name2, address2 and image2 fields are filled only by
	 * getViewTwoColumn.
	 */
	static class ViewHolder{
		TextView name;
		TextView address;
		TextView distance;
		TextView price;
		TextView desc;
		RatingBar rating;
		ImageView image;
		int position;
		
		TextView name2;
		TextView address2;
		ImageView image2;
		
	}

	/**
	 * Inflates a full-width card for one row and loads its picture asynchronously. It wires a
	 * click that opens PoiDetailTabActivity when the network is up and shows a toast otherwise.
	 */
	public View getViewOneColumn(HashMap<String, String> temp) {

		View vi = this.getActivity().getLayoutInflater().inflate(R.layout.row_top_poi_list2, null);

		ViewHolder holder = new ViewHolder();
		
		holder.image = (ImageView) vi.findViewById(R.id.poi_image);
		holder.name = (TextView) vi.findViewById(R.id.poi_name);
		holder.address = (TextView) vi.findViewById(R.id.poi_address);
		
		vi.setTag(holder);
		
		holder.name.setText(temp.get(Poi.NAME));
		holder.address.setText(temp.get(Poi.CITY_NAME));
			
		String urlImage = Constants.POI_DETAIL_IMAGE_URL
				+ temp.get(Poi.PICTURE);
		// The picture name is appended to the base URL and spaces become %20, so "my pic.jpg" is
		// fetched as the base followed by "my%20pic.jpg".
		urlImage = urlImage.replaceAll(" ", "%20");

		holder.image.setTag(urlImage);
		imageLoader.displayImage(urlImage, holder.image, options);

		// The _ID column must parse as an int, or Integer.parseInt throws NumberFormatException
		// while the card is built.
		final int id = Integer.parseInt(temp.get(Poi._ID));
		Poi poi = new Poi(ctx);
		// The category name is looked up once, when the card is built, and the click listener
		// reuses that value.
		final String catName = poi.getCategoryNameByPoiId(id);
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(ctx)) {
					PoiDetailTabActivity.startThisActivity(ctx, id, catName);
				} else {
					Toast.makeText(ctx, "No internet connection",Toast.LENGTH_LONG).show();
				}
			}
		});

		return vi;

	}

	/**
	 * Builds one card that holds two points side by side, using the same URL and click handling as
	 * getViewOneColumn for each half. A null temp2 fills only the first half.
	 */
	public View getViewTwoColumn(HashMap<String, String> temp1,
			HashMap<String, String> temp2) {

		View vi = this.getActivity().getLayoutInflater().inflate(R.layout.row_top_poi_list3, null); 

		ViewHolder holder = new ViewHolder();
		
		holder.image = (ImageView) vi.findViewById(R.id.poi_image);
		holder.name = (TextView) vi.findViewById(R.id.poi_name);
		holder.address = (TextView) vi.findViewById(R.id.poi_address);
		holder.image2 = (ImageView) vi.findViewById(R.id.poi_image2);
		holder.name2 = (TextView) vi.findViewById(R.id.poi_name2);
		holder.address2 = (TextView) vi.findViewById(R.id.poi_address2);
		
		CardView firstCard = (CardView)vi.findViewById(R.id.relativeLayouttop);
		CardView secondCard = (CardView)vi.findViewById(R.id.relativeLayouttop2);
		
		vi.setTag(holder);
		
		holder.name.setText(temp1.get(Poi.NAME));
		holder.name.setSelected(true);
		holder.address.setText(temp1.get(Poi.CITY_NAME));
				
		String urlImage = Constants.POI_DETAIL_IMAGE_URL
				+ temp1.get(Poi.PICTURE);
		urlImage = urlImage.replaceAll(" ", "%20");
		
		holder.image.setTag(urlImage);
		imageLoader.displayImage(urlImage, holder.image, options);
		if(temp2 != null){
			
		holder.name2.setText(temp2.get(Poi.NAME));
		holder.name2.setSelected(true);
		
		holder.address2.setText(temp2.get(Poi.CITY_NAME));
		
		String urlImage2 = Constants.POI_DETAIL_IMAGE_URL
				+ temp2.get(Poi.PICTURE);
		urlImage2 = urlImage2.replaceAll(" ", "%20");
		
		holder.image2.setTag(urlImage2);
		imageLoader.displayImage(urlImage2, holder.image2, options);
		
		
		final int id2 = Integer.parseInt(temp2.get(Poi._ID));
		Poi poi2 = new Poi(ctx);
		final String catName2 = poi2.getCategoryNameByPoiId(id2);
		secondCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(ctx)) {
					PoiDetailTabActivity.startThisActivity(ctx, id2, catName2);
				} else {
					Toast.makeText(ctx, "No internet connection",Toast.LENGTH_LONG).show();
				}
			}
		});
		
		}else{
			
			// INVISIBLE keeps the empty slot's space in the layout, so a lone first card keeps the
			// width it has in a full pair.
			secondCard.setVisibility(View.INVISIBLE);
		}
		
		final int id = Integer.parseInt(temp1.get(Poi._ID));
		Poi poi = new Poi(ctx);
		final String catName = poi.getCategoryNameByPoiId(id);
		firstCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(ctx)) {
					PoiDetailTabActivity.startThisActivity(ctx, id, catName);
				} else {
					Toast.makeText(ctx, "No internet connection",Toast.LENGTH_LONG).show();
				}
			}
		});

		return vi;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The data is queried again on every resume into an adapter that no view shows; the cards
		// keep what onViewCreated built. The cursor of the previous load is closed first.
		cur.close();
		cur = initData(count);
		adapter = new MyListAdapter(ctx, cur);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// Each item's id and order equal its index in share_menu, and onContextItemSelected
		// dispatches on that index.
		menu.setHeaderTitle("Share to...");
		String[] menuItems = getResources().getStringArray(R.array.share_menu);
		for (int i = 0; i < menuItems.length; i++) {
			menu.add(Menu.NONE, i, i, menuItems[i]);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// selectedId is a long turned into an int through its decimal string. A value outside int
		// range makes parseInt throw NumberFormatException.
		int idInt = Integer.parseInt("" + this.selectedId);
		Poi poiHelper = new Poi(ctx);
		Cursor c = poiHelper.getDetailPoi(idInt);

		String poiName = "";
		String poiImage = "";
		// Name and picture are filled only when both the detail row and a sub-category row exist;
		// otherwise the empty strings are shared.
		if (c.moveToFirst()) {
			Cursor ca = poiHelper.getSubCategoryByPoiId(idInt);
			if (ca.moveToFirst()) {
				poiName = c.getString(c.getColumnIndex(Poi.NAME));
				poiImage = c.getString(c.getColumnIndex(Poi.PICTURE))
						.replaceAll(" ", "%20");
			}
			ca.close();
		}
		c.close();

		int menuItemIndex = item.getItemId();
		String playStoreLink = "https://play.google.com/store/apps/details?id=id.telkom.hposo";

		// Index 0 posts to Facebook and needs a logged-in user; otherwise it opens LoginActivity
		// and shares nothing. Index 1 goes to Twitter, and any other index goes to Google+.
		if (menuItemIndex == 0) {

			if (Utils.isLoggedIn(ctx)) {
				shareToFacebook(poiName, playStoreLink, poiImage);
			} else {
				Intent loginIntent = new Intent(ctx, LoginActivity.class);
				loginIntent.putExtra("fromWhere", "");
				startActivity(loginIntent);
			}
		} else if (menuItemIndex == 1) {
			shareToTwitter(poiName, playStoreLink, poiImage);
		} else {
			shareToGoogle(poiName, playStoreLink, poiImage);
		}
		return true;
	}

	public void shareToFacebook(String subTitle, String url, String imageUrl) {
		Bundle params = new Bundle();
		params.putString("name", subTitle);
		params.putString("link", url);
		params.putString("picture", imageUrl);

		// Reuses a Facebook session cached on the device instead of opening a new login.
		Session session = Session.openActiveSessionFromCache(ctx);

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(getActivity(),
				session, params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// A null error with a post_id means the story was posted; a null error
						// without one, or a cancel exception, means the user backed out; any other
						// error gets a generic message.
						if (error == null) {
							// When the story is posted, echo the success
							// and the post Id.
							final String postId = values.getString("post_id");
							if (postId != null) {
								Toast.makeText(getActivity(),
										"Posted story, id: " + postId,
										Toast.LENGTH_SHORT).show();
							} else {
								// User clicked the Cancel button
								Toast.makeText(getActivity()
										.getApplicationContext(),
										"Publish cancelled", Toast.LENGTH_SHORT)
										.show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(getActivity()
									.getApplicationContext(),
									"Publish cancelled", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Generic, ex: network error
							Toast.makeText(getActivity()
									.getApplicationContext(),
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}).build();
		feedDialog.show();
	}

	public void shareToTwitter(String subTitle, String url, String imageUrl) {
		Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
		tweetIntent.setType("*/*");
		tweetIntent.putExtra(Intent.EXTRA_TEXT, subTitle
				+ "\ncheck it out here: " + url);
		tweetIntent.putExtra(Intent.EXTRA_STREAM, imageUrl);
		List<ResolveInfo> activityList = getActivity().getPackageManager()
				.queryIntentActivities(tweetIntent, 0);
		// The first activity whose class name contains "twitter" is launched explicitly. If none
		// matches, the method returns without doing anything.
		for (final ResolveInfo app : activityList) {
			if ((app.activityInfo.name).contains("twitter")) {
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);
				tweetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				tweetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				tweetIntent.setComponent(name);
				startActivity(tweetIntent);
				break;
			}
		}
	}

	public void shareToGoogle(String subTitle, String url, String imageUrl) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, subTitle + " " + imageUrl
				+ "\ncheck it out here: " + url);
		// Restricting the intent to this one package sends the share straight to that app instead
		// of showing a chooser.
		shareIntent.setPackage("com.google.android.apps.plus");
		startActivity(shareIntent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (Utils.isNetworkAvailable(ctx)) {
			// The adapter row id is turned into an int through its string form. mCatName is passed
			// as the category instead of a per-point lookup.
			PoiDetailTabActivity.startThisActivity(ctx, Integer.parseInt("" + id), mCatName);
		} else {
			Toast.makeText(ctx, "No internet connection", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Cursor adapter that binds each row into the same single-column card layout that
	 * getViewOneColumn uses.
	 */
	private class MyListAdapter extends SimpleCursorAdapter {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();
		DisplayImageOptions options;
		ImageLoader imageLoader;
		Cursor poi_cur;

		public MyListAdapter(Context ctx, Cursor c) {
			// The empty from and to arrays mean SimpleCursorAdapter binds no columns itself, and
			// getView does all the binding.
			super(ctx, R.layout.row_poi_list, c, new String[] {}, new int[] {});

			poi_cur = c;

			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.stub)
					.showImageForEmptyUri(R.drawable.stub)
					.showImageOnFail(R.drawable.stub)
					.cacheOnDisc(true)
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		
		@Override
		public void changeCursor(Cursor cursor) {
			super.changeCursor(cursor);
			// Keeps poi_cur pointing at whichever cursor the adapter currently reads.
			poi_cur = cursor;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder = new ViewHolder();

			// A recycled view already carries its holder in its tag, so the lookups run only for
			// newly inflated rows.
			if (vi == null) {
				vi = getActivity()
						.getLayoutInflater()
						.inflate(R.layout.row_top_poi_list2, null);
			
			holder.image = (ImageView) vi.findViewById(R.id.poi_image);
			holder.name = (TextView) vi.findViewById(R.id.poi_name);
			holder.address = (TextView) vi.findViewById(R.id.poi_address);
			vi.setTag(holder);
			
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			// getItem returns the adapter's cursor already moved to this position, so the column
			// reads below belong to this row.
			Cursor c = (Cursor) getItem(position);

			holder.name.setText(c.getString(c.getColumnIndex(Poi.NAME)));
			holder.address.setText(c.getString(c.getColumnIndex(Poi.CITY_NAME)));

			if (c.getCount() > 0) {
				soon.setVisibility(View.GONE);
			}

			String urlImage = "";
			// The picture column is used as the URL directly, without the base URL that the card
			// builders prepend; only spaces are encoded.
			urlImage = c.getString(c.getColumnIndex(Poi.PICTURE));
			urlImage = urlImage.replaceAll(" ", "%20");

			holder.image.setTag(urlImage);
			imageLoader.displayImage(urlImage, holder.image, options);

			return vi;
		}

	}
}
