/*
 * Lists the points of interest of one category in a two-column grid, with the same sliding side
 * menu. onCreate reads catId and catName, loads the child categories into listSubCategory,
 * subCategorys and the filter array, then sets up the grid. The grid's first cursor comes from
 * initData: a nearby query that uses stored coordinates, or fixed defaults when none are stored.
 * The Filter menu swaps the adapter's cursor for either the nearby query again or a query by the
 * chosen child category's name. selectedFilter keeps the last choice, so the dialog reopens with
 * it checked. The dialog relies on the poi field that initData assigns.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.hposo.adapter.PoiRecyclerViewAdapter;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiListActivityNew extends SlidingSherlockFragmentActivity {

    private Context ctx = PoiListActivityNew.this;
    String category, catName, catId;
    private List<Fragment> fragments;

    PoiRecyclerViewAdapter mAdapter;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;

    private List<Map<String, String>> listSubCategory = new ArrayList<Map<String, String>>();
    private List<String> subCategorys = new ArrayList<String>();
    /**
     * Assigned in initData and used later by the filter dialog. onCreate uses a separate local Poi
     * for the category lookup.
     */
    Poi poi;

    /**
     * Stays visible unless initData's first query returns at least one row.
     */
    private TextView soon;

    /**
     * Read from SharedPreferences in initData as strings. When both are null they are replaced
     * with fixed defaults, and those defaults stay in the fields for later filter queries.
     */
    String myLatitude, myLongitude;
    /**
     * Dialog labels. Index 0 is "Terdekat" and index k + 1 is the k-th child category's name.
     */
    String[] filter;

    /**
     * Starts at 0, so "Terdekat" is pre-checked the first time the dialog opens.
     */
    int selectedFilter = 0;

    /**
     * Filter uses id 1 and Search uses id 0, and onOptionsItemSelected switches on these ids. The
     * order arguments place Search before Filter.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, 1, 1, "Filter")
                .setIcon(R.drawable.ic_filter_list)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        menu.add(0, 0, 0, "Search")
                .setIcon(R.drawable.ic_ab_search2)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                toggle();
                break;

            case 1:

                // The single-choice list has no click listener. The choice is read only when
                // FILTER is pressed, so closing the dialog any other way changes nothing.
                new AlertDialog.Builder(this)
                        .setSingleChoiceItems(filter, selectedFilter, null)
                        .setPositiveButton(Html.fromHtml("<font color='#f74343'><strong>FILTER</strong></font>"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        dialog.dismiss();

                                        int selectedPosition = ((AlertDialog) dialog)
                                                .getListView().getCheckedItemPosition();

                                        // index selected by user
                                        selectedFilter = selectedPosition;

                                        // The checked index maps straight into filter. Example:
                                        // with filter {"Terdekat", "A", "B"}, checking index 2
                                        // gives "B".
                                        String filterName = filter[selectedPosition];

                                        // "Terdekat" runs the nearby query again. Any other label
                                        // queries by that child category's name within catId.
                                        if(filterName.equals("Terdekat")){

                                            Cursor cur;

                                            if (myLatitude == null && myLongitude == null) {
                                                myLatitude = "-8.744254";
                                                myLongitude = "115.167466";

                                                cur = poi.getAllNearbyPoiNoLimit(
                                                        catId,
                                                        Double.parseDouble(myLatitude),
                                                        Double.parseDouble(myLongitude));
                                            } else {
                                                cur = poi.getAllNearbyPoiNoLimit(
                                                        catId,
                                                        Double.parseDouble(myLatitude),
                                                        Double.parseDouble(myLongitude));
                                            }
                                            // Replaces the adapter's cursor with the newly queried
                                            // one.
                                            mAdapter.updateData(cur);
                                        }else{
                                            Cursor cursor = poi.getAllPoiNoLimitByCategory(
                                                    catId, filterName);
                                            mAdapter.updateData(cursor);
                                        }
                                    }
                                }).show();
                break;
            case 0:

                if (catId.equals("top") || catId.equals("mandeh")) {

                } else {
                    // The same keys as in PoiListActivity: the parent id goes under Category._ID,
                    // together with the display name.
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
        setContentView(R.layout.activity_poi_list_new);

        // Must be looked up before initData runs, because initData may hide it.
        soon = (TextView) findViewById(R.id.poi_soon);

        catId = getIntent().getStringExtra(Category.ID);
        catName = getIntent().getStringExtra(Category.NAME);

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

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        Poi poi = new Poi(ctx);
        if (!catId.equals("top") && !catId.equals("mandeh")) {

            try {
                Cursor c = poi.getCategoryByParentId(catId);
                // The extra slot reserves index 0 for "Terdekat", and c.getPosition() + 1 shifts
                // each child name up by one. Example: two children give a length-3 array
                // {"Terdekat", child0, child1}.
                filter = new String[c.getCount() + 1];
                filter[0] = "Terdekat";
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
                        // Keeps only the child names, in cursor order.
                        subCategorys.add(c.getString(c.getColumnIndex(Category.NAME)));

                        filter[c.getPosition() + 1] = c.getString(c.getColumnIndex(Category.NAME));
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            // The special ids get one fixed entry each, and the filter array holds only
            // "Terdekat" on this path.
            filter = new String[] { "Terdekat" };
            if (catId.equals("top")) {
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put(Category.ID, "20");
                map2.put(Category.NAME, "Best Destination");
                listSubCategory.add(map2);
            } else {
                Map<String, String> map2 = new HashMap<String, String>();
                map2.put(Category.ID, "48");
                map2.put(Category.NAME, "Wisata Candi");
                listSubCategory.add(map2);
            }

        }

        fragments = new ArrayList<Fragment>();

        for (int i = 0; i < listSubCategory.size(); i++) {
            if (!catId.equals("top") && !catId.equals("mandeh")) {
                // poi list
                if (i == 0) {
                    fragments.add(PoiListFragment.newInstance(catId, catName,
                            true, false));
                } else {
                    fragments.add(null);
                }
            } else {
                // top poi list
                fragments.add(TopPoiListFragment2.newInstance(
                        listSubCategory.get(i).get(Category.ID),
                        listSubCategory.get(i).get(Category.NAME), false, true));
            }
        }

        // Two columns, matching the spanCount of 2 given to GridSpacingItemDecoration below.
        gridLayoutManager = new GridLayoutManager(ctx, 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // initData needs catId and soon to be set first, and it also assigns the poi field that
        // the filter dialog uses.
        mAdapter = new PoiRecyclerViewAdapter(ctx, initData(),catName);

        // Puts a spacing of 10 pixels around items, with the outer edges included.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));

        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Splits the spacing between adjacent columns so that each column gets the same total
     * horizontal offset and the gaps between columns equal the gaps at the edges.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The item's adapter position; taken modulo spanCount, it gives the item's column.
            int position = parent.getChildPosition(view); // item position
            int column = position % spanCount; // item column

            // Example with spanCount 2 and spacing 10: column 0 gets left 10 and right 5, column 1
            // gets left 5 and right 10. The gap between columns is 5 + 5 = 10, the same as the
            // outer edges. Only the first row gets a top offset, and every item gets a bottom
            // offset.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the same example gives column 0 left 0 and right 5, and column 1
                // left 5 and right 0. Every row except the first gets a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Assigns poi, myLatitude and myLongitude as side effects. It returns a cursor from
     * getAllNearbyPoiNoLimit for catId, which becomes the adapter's first data.
     */
    public Cursor initData(){

        poi = new Poi(ctx);

        SharedPreferences pref = ctx.getSharedPreferences(Constants.PREFS_CITYGUIDE,
                Context.MODE_PRIVATE);

        myLatitude = pref.getString(Constants.PREFS_MY_LAT, null);
        myLongitude = pref.getString(Constants.PREFS_MY_LONG, null);

        Cursor cur;

        // Both branches run the same query; they differ only in whether the default coordinates
        // are filled in first.
        if (myLatitude == null && myLongitude == null) {
            myLatitude = "-8.744254";
            myLongitude = "115.167466";

            cur = poi.getAllNearbyPoiNoLimit(
                    catId,
                    Double.parseDouble(myLatitude),
                    Double.parseDouble(myLongitude));
        } else {
            cur = poi.getAllNearbyPoiNoLimit(
                    catId,
                    Double.parseDouble(myLatitude),
                    Double.parseDouble(myLongitude));
        }

        // A zero-row result leaves the soon text visible above the empty grid.
        if (cur.getCount() > 0) {
            soon.setVisibility(View.GONE);
        }

        return cur;
    }


    public static void startThisActivity(Context ctx, String catId,
                                         String catName) {
        startThisActivity(ctx, catId, catName, false);
    }

    /**
     * Matches PoiListActivity.startThisActivity: the extras carry catId and catName, and
     * isHomeClick adds FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void startThisActivity(Context ctx, String catId,
                                         String catName, boolean isHomeClick) {

        Intent intent = new Intent(ctx, PoiListActivityNew.class);
        intent.putExtra(Category.ID, catId);
        intent.putExtra(Category.NAME, catName);

        if (isHomeClick) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the dashboard and closes this screen.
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
