/*
 * Shows the points of interest for one category as swipeable tab pages, with a sliding side menu
 * that holds a MenuListFragment. onCreate reads catId and catName from the intent and builds
 * listSubCategory: a leading "Terdekat" entry plus one entry per child category, or a single fixed
 * entry when catId is "top" or "mandeh". It also builds a parallel fragments list and hands both
 * lists to PoiListIndicatorFragmentAdapter. For normal categories only page 0 gets a fragment at
 * startup; the other pages hold null slots that the page-change listener fills the first time each
 * page is selected. catId also decides whether Search is offered and whether the tab indicator is
 * shown.
 */
package id.telkom.hposo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;
import id.telkom.hposo.views.PoiListIndicatorFragmentAdapter;
import id.telkom.hposo.views.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiListActivity extends SlidingSherlockFragmentActivity {

    ProgressBar progressBar;

    /**
     * Holds this activity as a Context; onCreate passes it to Poi.
     */
    private Context ctx = PoiListActivity.this;
    String category, catName, catId;
    private List<Fragment> fragments;

    PoiListIndicatorFragmentAdapter mAdapter;
    ViewPager mPager;
    TabPageIndicator mIndicator;
    /**
     * Each map holds a Category.ID and a Category.NAME, and index i describes pager page i. It
     * lines up with fragments.get(i).
     */
    private List<Map<String, String>> listSubCategory = new ArrayList<Map<String, String>>();




    /**
     * catId must already be set by onCreate, because equals is called on it here. The Search item
     * uses id 0, which onOptionsItemSelected matches.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        if(!catId.equals("top") && !catId.equals("mandeh")){
            menu.add(0, 0, 0, "Search")
                    .setIcon(R.drawable.ic_ab_search2)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return true;
    }

    /**
     * The home button opens or closes the sliding menu. Id 0 opens search with the parent
     * category's id (stored under Category._ID) and its name.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                toggle();
                break;
            case 0:

                if(catId.equals("top") || catId.equals("mandeh")){

                }else{
                    Bundle b = new Bundle();
                    b.putString(Category._ID, catId);
                    b.putString(Category.NAME, catName);
                    Utils.goSearch(this, b);
                }

                break;
        }

        return true;
    }

    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_poi_list);

        // Both values come from startThisActivity. catId must be present, because the code below
        // calls equals on it unguarded.
        catId = getIntent().getStringExtra(Category.ID);
        catName = getIntent().getStringExtra(Category.NAME);

        // The behind view is the sliding menu's panel; MenuListFragment is placed into its
        // R.id.frame container.
        setBehindContentView(R.layout.layout_frame);
        FragmentTransaction t = this.getSupportFragmentManager()
                .beginTransaction();
        MenuListFragment mFrag = new MenuListFragment();
        t.add(R.id.frame, mFrag);
        t.commit();

        setSlidingActionBarEnabled(true);

        // customize the SlidingMenu
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setFadeDegree(0.35f);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        Utils.setTitle(this, getSupportActionBar(), catName);

        progressBar = (ProgressBar) findViewById(R.id.poi_list_progressbar);
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        // font
        Typeface font = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/segoeuil.ttf");
        mIndicator.setTypeFace(font);

        Poi poi = new Poi(ctx);
        // Normal categories take their pages from the child categories of catId.
        if(!catId.equals("top") && !catId.equals("mandeh")){

            try {
                Cursor c = poi.getCategoryByParentId(catId);
                // When the parent has no children, nothing is added, not even "Terdekat", so the
                // pager ends up with zero pages. Example: three children give four entries, with
                // "Terdekat" (id "0") at index 0 and the children at indexes 1 to 3.
                if (c.moveToFirst()) {
                    // for nearby
                    Map<String, String> map2 = new HashMap<String, String>();
                    map2.put(Category.ID, "0");
                    map2.put(Category.NAME, "Terdekat");
                    listSubCategory.add(map2);

                    do {
                        Map<String, String> map1 = new HashMap<String, String>();
                        map1.put(Category.ID, c.getString(c.getColumnIndex(Category._ID)));
                        map1.put(Category.NAME, c.getString(c.getColumnIndex(Category.NAME)));
                        listSubCategory.add(map1);
                    }while (c.moveToNext());
                }
                c.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }else{

            // Each of the two special ids gets exactly one fixed page, so the loop below builds a
            // single TopPoiListFragment2.
            if(catId.equals("top")){
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put(Category.ID, "20");
                map2.put(Category.NAME, "Top Destinations");
                listSubCategory.add(map2);
            }else{
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put(Category.ID, "21");
                map2.put(Category.NAME, "Wisata Bahari Mandeh");
                listSubCategory.add(map2);
            }

        }



        fragments = new ArrayList<Fragment>();

        // Page 0 of a normal category lists the whole parent catId. The remaining slots stay null
        // until onPageSelected creates their fragments, so startup builds only one fragment.
        for (int i=0;i<listSubCategory.size();i++){
            if(!catId.equals("top") && !catId.equals("mandeh")){
                //poi list
                if(i==0){
                    fragments.add(
                            PoiListFragment.newInstance(catId, catName, true, false)
                    );
                }else{
                    fragments.add(null);
                }
            }else{
                //top poi list
                fragments.add(TopPoiListFragment2.newInstance(
                        listSubCategory.get(i).get(Category.ID),
                        listSubCategory.get(i).get(Category.NAME), false, true));
            }
        }

        mAdapter = new PoiListIndicatorFragmentAdapter(
                getSupportFragmentManager(), listSubCategory, fragments);

        // The limit equals the page count, so pages that have been created are kept alive when
        // swiped away instead of being destroyed and rebuilt.
        mPager.setOffscreenPageLimit(listSubCategory.size());
        mPager.setAdapter(mAdapter);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 0 is skipped because onCreate already built it. Any other page is built
                // once, on its first selection, from its own sub-category. Example: selecting
                // position 2 creates a PoiListFragment for listSubCategory.get(2).
                if(position != 0){

                    if(mAdapter.isItemEmpty(position)){
                        mAdapter.changeData(position,
                                PoiListFragment.newInstance(
                                        listSubCategory.get(position).get(Category.ID),
                                        listSubCategory.get(position).get(Category.NAME),
                                        false,
                                        false
                                ));
                        // Tells the pager that the adapter's content changed, so it asks again for
                        // the fragment in the slot that was just filled.
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mIndicator.setViewPager(mPager);

        // The special ids have only one page, so the tab strip is hidden.
        if(catId.equals("top") || catId.equals("mandeh")){
            mIndicator.setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.INVISIBLE);
    }

    public static void startThisActivity(Context ctx, String catId, String catName){
        startThisActivity(ctx, catId, catName, false);
    }

    /**
     * With isHomeClick set, FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
     * instance of this activity in the task, rather than stacking another copy on top.
     */
    public static void startThisActivity(Context ctx, String catId, String catName, boolean isHomeClick){

        Intent intent = new Intent(ctx, PoiListActivity.class);
        intent.putExtra(Category.ID, catId);
        intent.putExtra(Category.NAME, catName);

        if(isHomeClick){
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back always opens the dashboard and then finishes this activity, instead of returning to
        // whatever screen came before.
        DashboardActivity.startThisActivity(this, true);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts the analytics activity session; onStop ends it.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }
}
