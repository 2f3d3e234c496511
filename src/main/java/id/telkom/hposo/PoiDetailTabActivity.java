/*
 * Hosts three child activities (details, reviews, location) as tabs of a TabHost driven by a
 * LocalActivityManager, and puts the POI id and category name from the launching intent into
 * static fields. The child activities read those statics in their own onCreate, so onCreate stores
 * them before initTabs starts the first tab. The options menu queries the POI again on each
 * selection to build a name and picture URL. It then shares through a Facebook feed dialog, an
 * installed app whose activity name contains "twitter", or the Google+ app, or it opens the trip
 * screen with the stored POI name.
 */
package id.telkom.hposo;

import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import id.telkom.hposo.kumang.TripAddKumang;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.io.File;
import java.util.List;

public class PoiDetailTabActivity extends SherlockFragmentActivity{
	
	/**
	 * Shared statically; a later instance overwrites them for every open tab. The cursor is
	 * closed once initActionBar has read it.
	 */
	public static Poi poi;
	/**
	 * Replaced by initActionBar with the detail cursor for the current POI.
	 */
	public static Cursor cur;
	
	public static int poiId;
	public static String catName;

	/**
	 * Set up by initTabs; the three tabs are added in order, so tab index 0 is Details.
	 */
	TabHost tabHost;
	
	/**
	 * Created in initTabs; onResume and onPause forward lifecycle calls to it so the embedded tab
	 * activities are resumed and paused with this one.
	 */
	LocalActivityManager mLocalActivityManager;
	/**
	 * Filled by initActionBar and sent as the "poi_name" extra when the add-trip item is chosen.
	 */
	public static String poi_name;
	
	ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// A missing extra gives id 0, which is then used for every query and for the tabs.
		poiId = getIntent().getIntExtra(Poi._ID, 0);
		catName = getIntent().getStringExtra(Category.NAME);

		// Must run after poiId is set, because it queries the database with it.
		initActionBar();
		initTabs(savedInstanceState);
		
		imageLoader = ImageLoader.getInstance();
		
	}
	
	public void initActionBar(){
		poi = new Poi(this);
		
		cur = poi.getDetailPoi(poiId);
        
		if (cur.moveToFirst()){
			Cursor cSubCat = poi.getSubCategoryByPoiId(poiId);
			
			if (cSubCat.moveToFirst()){
				// Set only when both the POI row and its subcategory row exist; otherwise the
				// static keeps whatever an earlier instance stored.
				poi_name = cur.getString(cur.getColumnIndex(Poi.NAME));
				cSubCat.getString(cSubCat.getColumnIndex(Category.NAME));
				
				Cursor cCat = poi.getCategoryById(cSubCat.getString(cSubCat.getColumnIndex(Category.PARENT)));
				if (cCat.moveToFirst()){
					cCat.getString(cCat.getColumnIndex(Category.NAME));
				}
				cCat.close();
			}
			cSubCat.close();
		} 
		cur.close();

		// The title is blanked, so the tab indicators and content carry the POI information.
		getSupportActionBar().setTitle("");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.poi_detail, menu);
		return true;
	}
	
	@Override
	protected void onResume() {
		// The manager needs this explicit call; embedded activities get no resume from the system.
		mLocalActivityManager.dispatchResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Passing isFinishing() lets the manager tell the children whether the host is going away
		// for good.
		mLocalActivityManager.dispatchPause(isFinishing());
		super.onPause();
	}
	
	public static void startThisActivity(Context ctx, int poiId, String catName) {
		startThisActivity(ctx, poiId, catName, false);
	}

	/**
	 * With isHomeClick, FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
	 * instance in the task.
	 */
	public static void startThisActivity(Context ctx, int poiId, String catName, boolean isHomeClick) {
		Intent intent = new Intent(ctx, PoiDetailTabActivity.class);
		intent.putExtra(Poi._ID, poiId);
		intent.putExtra(Category.NAME, catName);
		if (isHomeClick) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		ctx.startActivity(intent);
	}

	private void initTabs(Bundle args) {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// false selects multiple mode, so each tab's activity can stay alive while another tab is
		// shown.
		mLocalActivityManager = new LocalActivityManager(this, false);
		// dispatchCreate gets the saved state before setup, so the embedded activities can restore
		// from it.
		mLocalActivityManager.dispatchCreate(args);
		// Setup with the manager is required because every tab's content is an Intent rather than
		// a view.
		tabHost.setup(mLocalActivityManager);
		
		/* TAB 1 */
		Intent intent = new Intent().setClass(this, PoiDetailActivity.class);
		
		View tabView = createTabView(this, "Details");

		// The tag string is reused as the indicator label.
		TabHost.TabSpec spec = tabHost.newTabSpec("Details").setIndicator(tabView).setContent(intent);
		tabHost.addTab(spec);
		
		/* TAB 2 */
	    intent = new Intent().setClass(this, PoiDetailsReviewsActivity.class);
	    
	    tabView = createTabView(this, "Reviews");
	    spec = tabHost.newTabSpec("Reviews").setIndicator(tabView).setContent(intent);
	    tabHost.addTab(spec);

	    /* TAB 3 */
	    intent = new Intent().setClass(this, PoiDetailsLocationActivity.class);
	    
	    tabView = createTabView(this, "Location");
	    spec = tabHost.newTabSpec("Location").setIndicator(tabView).setContent(intent);
	    tabHost.addTab(spec);
	    
	    tabHost.setCurrentTab(0);
	}
	
	
	private static View createTabView(final Context context, final String text) {
		// Inflated with no parent, so the layout parameters on the root of tab_view are not
		// applied.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_view, null, false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		tv.setText(text);
		
		return view;
	}

	/**
	 * Assigned during construction; the Facebook dialog listener uses it for its toasts.
	 */
	private Context ctx = this;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Runs on every selection, including Home; poiName and poiImage stay empty when the POI or
		// its subcategory row is missing.
		Poi poi = new Poi(ctx);
		
		Cursor cur = poi.getDetailPoi(poiId);
	    
		String poiName = "";
		String poiImage="";
		
		if (cur.moveToFirst()){
			Cursor cSubCat = poi.getSubCategoryByPoiId(poiId);
			
			if (cSubCat.moveToFirst()){
				poiName = cur.getString(cur.getColumnIndex(Poi.NAME));
				
				// Spaces in the picture file name become %20 so the URL stays valid, e.g. "my
				// pic.jpg" is appended as "my%20pic.jpg".
				poiImage = Constants.POI_DETAIL_IMAGE_URL + cur.getString(cur.getColumnIndex(Poi.PICTURE)).replaceAll(" ", "%20");
			} 
			cSubCat.close();
		} 
		cur.close();

		String url = "https://play.google.com/store/apps/details?id=id.telkom.hposo";
		
		Intent intent;

		
		switch(item.getItemId()) {
	        case android.R.id.home:
	        	// Home returns true here, so this item never reaches the super call at the end;
	        	// the share and trip items break and fall through to it.
	        	super.onBackPressed();
	        	finish();
	        	return true;
	       
	        	
	        case R.id.share_facebook:
	        	
	        	// A user who is not logged in is sent to LoginActivity, and the share is not
	        	// carried out.
	        	if (Utils.isLoggedIn(ctx)){
	        		shareToFacebook(poiName, url, poiImage);
	        	} else {
	        		Intent login = new Intent(ctx, LoginActivity.class);
	                login.putExtra("fromWhere", "");
	                startActivity(login);
	        	}
	        	
	        	break;
	        case R.id.share_twitter:
	        	shareToTwitter(poiName, url, poiImage);
	        	break;
	        case R.id.share_google:
	        	shareToGoogle(poiName, url, poiImage);
	        	break;
	        case R.id.add_trip:
	        	intent = new Intent(this, TripAddKumang.class);
	        	intent.putExtra("poi_name", poi_name);
	        	// Request code 3 is sent with the started trip activity.
	        	startActivityForResult(intent, 3);
	        	break;
	    }
		
		return super.onOptionsItemSelected(item);
	}
	
	public void shareToFacebook(String subTitle, String url, String imageUrl){
		
		// The description is read from a static field of PoiDetailActivity, not from the cursor.
		String poiDesc = PoiDetailActivity.poiDescription;
		
		Bundle params  = new Bundle();
	    params.putString("name", subTitle);
	    params.putString("link", url);
	    params.putString("description", poiDesc);
	    params.putString("picture", imageUrl);
	    
	    
	    
	    Session session = Session.openActiveSessionFromCache(ctx);
	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(ctx, session, params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	
	            @Override
	            public void onComplete(Bundle values, FacebookException error) {
	                // A result with no error but no post_id is reported as a cancel, the same as
	                // FacebookOperationCanceledException; any other error gives the error toast.
	                if (error == null) {
	                    
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                        Toast.makeText(ctx,
	                            "Posted story, id: "+postId,
	                            Toast.LENGTH_SHORT).show();
	                    } else {
	                        
	                        Toast.makeText(ctx.getApplicationContext(), 
	                            "Publish cancelled", 
	                            Toast.LENGTH_SHORT).show(); 
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    
	                    Toast.makeText(ctx.getApplicationContext(), 
	                        "Publish cancelled", 
	                        Toast.LENGTH_SHORT).show(); 
	                } else {
	                    
	                    Toast.makeText(ctx.getApplicationContext(), 
	                        "Error posting story",
	                        Toast.LENGTH_SHORT).show();
	                }
	            }
	
	        })
	        .build();
	    feedDialog.show();
	    
	    
	}
	
	public void shareToTwitter(String subTitle, String url, String imageUrl){
		
		// Looks up the universal-image-loader disc cache entry for the same picture URL, so the
		// shared image is the locally cached file.
		File file = imageLoader.getDiscCache().get(imageUrl);
		
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("*/*");

        share.putExtra(Intent.EXTRA_TEXT, subTitle + "\n" + "check it out here: " + url);
        share.putExtra(Intent.EXTRA_STREAM, imageUrl);
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        
        // Each activity that accepts the send intent is checked; the first whose class name
        // contains "twitter" is launched, and when none matches nothing happens.
        List<ResolveInfo> activityList = ctx.getPackageManager().queryIntentActivities(share, 0);
        for (final ResolveInfo app : activityList) {
          if ((app.activityInfo.name).contains("twitter")) {
            final ActivityInfo activity=app.activityInfo;         
            final ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
            share.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK with RESET_TASK_IF_NEEDED starts the target app in its own task.
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            share.setComponent(name);
            startActivity(share);
            break;
           }
        }
	        
	}
	
	/**
	 * Shares text only: name, description, picture URL and store link, separated by blank lines.
	 */
	public void shareToGoogle(String subTitle, String url, String imageUrl){
		
		String poiDesc = PoiDetailActivity.poiDescription;
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, subTitle + "\n\n" + poiDesc + "\n" + imageUrl + "\n" + "check it out here: " + url);
        // Restricted to the Google+ app package; without that app nothing is shared.
        shareIntent.setPackage("com.google.android.apps.plus");
        try {
        	startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException ex) {
        	// when user have no the application to support this intent
        }
	        
	}
	
}
