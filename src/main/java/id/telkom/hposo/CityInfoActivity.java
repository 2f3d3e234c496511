/*
 * Displays an about page fetched from AboutApi. onCreate sets up the image loader, the sliding
 * menu holding a MenuListFragment and the action bar, then calls the API with the session user
 * name and token. The listener opens a progress dialog in onApiPreCall. On success it renders the
 * HTML description, loads the image and closes the dialog; on error it closes the dialog and shows
 * a toast. Home toggles the sliding menu, back returns to the dashboard, and onStart/onStop report
 * the activity to EasyTracker.
 */
package id.telkom.hposo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.apis.AboutApi;
import id.telkom.hposo.model.About;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

public class CityInfoActivity extends SlidingSherlockFragmentActivity {
    /**
     * Captured so the anonymous listener below can reach the activity, since inside the listener
     * this refers to the listener itself.
     */
    private Context ctx = this;
    ImageView image;
    TextView desc;
    
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    ImageLoader imageLoader;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                toggle();
                break;
            default:
                break;
        }
        
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_info);
        image = (ImageView) findViewById(R.id.imageAbout);
        desc = (TextView) findViewById(R.id.textAbout);
        
        config = new ImageLoaderConfiguration.Builder(ctx).build();
        // Images are cached in memory and on disk, so a revisit can reuse an image that was
        // already loaded.
        options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared instance, and it is initialised here before onApiResultOk calls
        // displayImage.
        imageLoader.init(config);
        
        // layout_frame becomes the menu behind the main content, and MenuListFragment is added
        // into its frame container.
        setBehindContentView(R.layout.layout_frame);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        MenuListFragment mFrag = new MenuListFragment();
        t.add(R.id.frame, mFrag);
        t.commit();

        setSlidingActionBarEnabled(true);

        // full-screen touch mode
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        // The behind offset keeps a strip of main content, sized by actionbar_home_width, visible
        // while the menu is open; fade degree 0.35 dims the menu as it slides.
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setFadeDegree(0.35f);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Utils.setTitle(this, getSupportActionBar(), "About Kabupaten Poso");
        String username = Utils.getSessionUserName(ctx);
        String token = Utils.getSessionToken(ctx);
        new AboutApi(ctx, aboutApiListener, username, token)
        .callApi();
    }
    
    /**
     * The dialog field is only assigned in onApiPreCall, so both result callbacks depend on
     * onApiPreCall having run first.
     */
    private AboutApi.ApiResultListener aboutApiListener = new AboutApi.ApiResultListener() {
        private ProgressDialog dialog;
        @Override
        public void onApiResultOk(About r) {
            if (r != null) {
                // The description is parsed as HTML so its markup shows as styled text.
                desc.setText(Html.fromHtml(r.getDescription()));
                imageLoader.displayImage(r.getImage(), image, options);
            }
            dialog.cancel();
        }

        @Override
        public void onApiResultError(String error) {
            dialog.cancel();
            Toast.makeText(ctx, "Error internet connection", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onApiPreCall() {
            dialog = ProgressDialog.show(ctx, null, "Please wait...", true);
        }

    };
    
    public static void startThisActivity(Context ctx) {
        Intent intent = new Intent(ctx, CityInfoActivity.class);
        ctx.startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
        // Back opens the dashboard and then finishes this activity, so it is not left on the back
        // stack.
        DashboardActivity.startThisActivity(this, true);
        this.finish();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Start and stop calls are paired so EasyTracker sees each period in which the activity is
        // visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
        }
 
}
