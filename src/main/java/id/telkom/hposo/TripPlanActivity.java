/*
 * Shows the saved trips as a list split into date sections and lets the user open, add, mark done,
 * delete or re-time them. makelist is the single rebuild path. It asks DatabaseManagerKumang for
 * the distinct trip dates and puts one TripAdapterKumang per date inside a
 * SeparatedListAdapterKumang. It is rerun from onResume, from a successful add result, from the
 * context-menu actions and from the time dialog. The fields activeID and activeTS carry the row
 * chosen in onCreateContextMenu over to onContextItemSelected and setTimeStatus, so those only act
 * on the right trip after a context menu has been opened on a row.
 */
package id.telkom.hposo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;

import id.telkom.hposo.kumang.DatabaseManagerKumang;
import id.telkom.hposo.kumang.SeparatedListAdapterKumang;
import id.telkom.hposo.kumang.TripAdapterKumang;
import id.telkom.hposo.kumang.TripAddKumang;
import id.telkom.hposo.model.Trip;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

import java.util.ArrayList;
import java.util.List;

public class TripPlanActivity extends SlidingSherlockFragmentActivity implements
        AdapterView.OnItemClickListener {

    private TextView soon;

    TripAdapterKumang dAdapterToday;
    TripAdapterKumang dAdapterUpcoming;
    TripAdapterKumang dAdapterLater;
    TripAdapterKumang dAdapterDone;
    DatabaseManagerKumang dbm;
    Trip trip;
    ListView result;
    Cursor curTrip;
    private Context ctx = this;
    /**
     * Guard for the time spinner: while true, the next onItemSelected call is swallowed instead of
     * written to the database; the dialog's back handler sets it to true again.
     */
    boolean firsdeploy = true;
    /**
     * Id and time status of the row whose context menu was opened last; both are read back as text
     * from hidden views in that row.
     */
    String activeID = "";
    int activeTS = -1;

    List<String> tripDate = new ArrayList<String>();

    List<TripAdapterKumang> adapters = new ArrayList<TripAdapterKumang>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_list);
        soon = (TextView) findViewById(R.id.poi_soon);

        // One database manager serves the whole activity and is closed in onDestroy.
        dbm = new DatabaseManagerKumang(getApplicationContext());

        //Sliding menu
        setBehindContentView(R.layout.layout_frame);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        MenuListFragment mFrag = new MenuListFragment();
        t.add(R.id.frame, mFrag);
        t.commit();
        //customize the SlidingMenu
        setSlidingActionBarEnabled(true);
        // touch mode 1: the whole screen can open the menu
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setFadeDegree(0.35f);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Utils.setTitle(this, getSupportActionBar(), "Trip Plan");

        trip = new Trip(this);
        result = (ListView) findViewById(R.id.trip_list);
        result.setOnItemClickListener(this);
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            makelist();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        initListView();
    }

    private void initListView() {

        makelist();
    }

    public void makelist() {
        // Each date returned becomes one section header, formatted through Utils.changeDateFormat,
        // with that date's trips below it.
        tripDate = dbm.getListTripDate();
        String[] from = new String[]{"poi_name"};
        int[] to = new int[]{R.id.txttripname};
        SeparatedListAdapterKumang adapter = new SeparatedListAdapterKumang(getApplicationContext());

        if (tripDate.size() != 0) {
            for (int i = 0; i < tripDate.size(); i++) {
                // Null dates are skipped, so a trip stored without a date never appears in the
                // list.
                if (tripDate.get(i) != null) {
                    Cursor c = dbm.getTripsCursor(tripDate.get(i));
                    // Hands the section cursor to the activity so it is deactivated and requeried
                    // with the activity's lifecycle rather than closed here.
                    startManagingCursor(c);
                    TripAdapterKumang tripAdapter = new TripAdapterKumang(
                            getApplicationContext(),
                            R.layout.row_trip_kumang,
                            c,
                            from,
                            to
                    );
                    adapter.addSection(Utils.changeDateFormat(tripDate.get(i)), tripAdapter);
                }
            }
        }

        // A new adapter is installed on every rebuild instead of refreshing the old one, which is
        // why each caller simply calls makelist again.
        result.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        registerForContextMenu(result);
        // The "soon" placeholder is visible only while the combined adapter has no items, for
        // example when no trip has a date.
        if (adapter.getCount() > 0) {
            soon.setVisibility(View.GONE);
        } else {
            soon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the trip list gets a menu; the row's text fields supply the trip id and its time
        // status.
        if (v == result) {
            final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            View vb = info.targetView;

            TextView t = (TextView) vb.findViewById(R.id.txttripid);
            TextView t2 = (TextView) vb.findViewById(R.id.txttripts);
            activeID = t.getText().toString();
            String ts = t2.getText().toString();
            // An empty time status is read as 0, so parseInt does not throw on rows without one.
            if ("".equals(ts)) {
                ts = "0";
            }
            activeTS = Integer.parseInt(ts);

            menu.add(Menu.NONE, 1, Menu.NONE, "Mark as done");
            menu.add(Menu.NONE, 2, Menu.NONE, "Delete");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Item 1 marks the trip done. Every other item id, including 2, deletes the trip held in
        // activeID, and both paths rebuild the list.
        if (item.getItemId() == 1) {
            dbm.updateDoneStatus(Integer.parseInt(activeID), true);
            makelist();
        } else {
            dbm.removeTrip(activeID);
            makelist();
        }

        return true;
    }

    public static void startThisActivity(Context ctx) {
        startThisActivity(ctx, false);
    }

    /**
     * Opens TripPlanActivity. With isHomeClick true, CLEAR_TOP removes activities above an
     * existing instance instead of stacking a new one.
     */
    public static void startThisActivity(Context ctx, boolean isHomeClick) {
        Intent intent = new Intent(ctx, TripPlanActivity.class);
        if (isHomeClick) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        ctx.startActivity(intent);
    }

    public void setTimeStatus() {
        final Dialog viewDialog = new Dialog(this) {
            @Override
            public void onBackPressed() {
                // Resets the guard so the spinner's initial selection is ignored again the next
                // time the dialog is shown.
                firsdeploy = true;
                super.onBackPressed();
            }
        };

        viewDialog.setTitle("Select time");
        View dialogView = ((LayoutInflater) getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_trip_time, null);
        viewDialog.setContentView(dialogView);
        viewDialog.show();

        Spinner spinnercategory = (Spinner) dialogView.findViewById(R.id.viewSpin);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.time_status_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnercategory.setAdapter(adapter);

        // activeTS is 1-based while spinner positions are 0-based: a stored status of 3 preselects
        // index 2.
        spinnercategory.setSelection(activeTS - 1);
        spinnercategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v,
                                       int pos, long id) {
                // A spinner reports its first selection on its own when it is laid out, so that
                // call only clears the flag. Only a later, user-made choice is saved.
                if (firsdeploy) {
                    firsdeploy = false;
                } else {
                    // Converts back to the 1-based status, so picking index 0 stores 1. Closing
                    // the dialog through onBackPressed also re-arms firsdeploy.
                    dbm.updateTimeStatusTrip(activeID, pos + 1);
                    makelist();
                    viewDialog.onBackPressed();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, after which no callback here uses dbm.
        dbm.close();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back always goes to the dashboard with CLEAR_TOP and ends this activity, rather than
        // returning to whatever screen came before.
        DashboardActivity.startThisActivity(TripPlanActivity.this, true);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(getApplicationContext(), TripAddKumang.class);
        // Relies on the separated adapter returning the section cursor, positioned on the tapped
        // trip, for a row; its _id is passed to the editor.
        Cursor c = (Cursor) result.getAdapter().getItem(position);
        i.putExtra("id", c.getInt(c.getColumnIndex("_id")));
        i.putExtra("poi_name", "");
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, "Add trip")
                .setIcon(R.drawable.ic_ab_content_new_event)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(this, TripAddKumang.class);
                intent.putExtra("poi_name", "");
                // Request code 3 is not checked later: any RESULT_OK in onActivityResult rebuilds
                // the list.
                startActivityForResult(intent, 3);
                break;
            case android.R.id.home:
                DashboardActivity.startThisActivity(TripPlanActivity.this, true);
                break;

        }
        return true;
    }

}
