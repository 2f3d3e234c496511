/*
 * Shows one trip's planned days as a list grouped under date headers, with a button on each row to
 * mark that day's stop as done. initData runs on every resume and loads the trip name and the days
 * cursor from Trip, then installs a fresh MyListAdapter. The adapter mixes header rows in with the
 * cursor rows. getCount rebuilds the header list, getItemViewType counts the headers up to a
 * position, and getItem and getView use that count to map list positions back to cursor rows. A
 * Done tap stores the day id in selectedTripDaysDone and shows dialog 0, whose confirm button
 * writes the status and reloads.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.model.Trip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripViewActivity extends SherlockListActivity implements View.OnClickListener {

    Context ctx = this;

    MyListAdapter adapter;
    Cursor cur;
    Trip trip;

    private int trip_id;

    /**
     * Must match case 0 in onCreateDialog.
     */
    private int DIALOG_DONE = 0;

    private String trip_name;

    /**
     * Set by a row's Done button just before the dialog opens; the dialog reads it only when
     * confirmed, so it always acts on the last row tapped.
     */
    private int selectedTripDaysDone;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 0, Menu.NONE, "Edit trip")
                .setIcon(R.drawable.ic_ab_content_edit)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                showTripEdit();
                break;
            case android.R.id.home:
                DashboardActivity.startThisActivity(ctx, true);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry Trip._ID, as startThisActivity supplies; without extras
        // getExtras returns null and this line throws.
        trip_id = getIntent().getExtras().getInt(Trip._ID);

        trip = new Trip(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {

        //get trip detail
        Cursor c = trip.getDetailTrip(trip_id);
        // Assumes the trip exists; the name is read from the first row with no emptiness check.
        c.moveToFirst();
        trip_name = c.getString(c.getColumnIndex(Trip.NAME));

        getSupportActionBar().setTitle(trip_name);

        //get days
        cur = trip.getAllTripDays(trip_id);

        adapter = new MyListAdapter(this, cur);
        setListAdapter(adapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;

        switch (id) {
            case 0:
                // showDialog builds this dialog once per id and reuses it afterwards, which works
                // because the listener reads selectedTripDaysDone at click time rather than
                // capturing it.
                AlertDialog.Builder builder = new AlertDialog.Builder(TripViewActivity.this);
                builder.setMessage(R.string.dialog_trip_planner_done)
                        .setCancelable(true)
                        .setPositiveButton(R.string.dialog_trip_planner_yes, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                trip.updateStatusTrip(selectedTripDaysDone, 1);
                                initData();
                            }
                        })
                        .setNegativeButton(R.string.dialog_trip_planner_not_yet, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
                d = builder.create();
                break;
            default:
                break;
        }

        return d;
    }

    public void showTripAdd(View view) {
        Intent intent = new Intent(this, TripAddActivity.class);
        startActivity(intent);
    }

    private void showTripEdit() {
        Intent intent = new Intent(this, TripEditActivity.class); //pake id
        intent.putExtra(Trip.NAME, trip_name);
        intent.putExtra(Trip._ID, trip_id);
        startActivity(intent);
    }

    private class MyListAdapter extends SimpleCursorAdapter {

        private final int TYPE_HEADER = 1;
        private final int TYPE_NORMAL = 0;

        /**
         * One map per header with "idx", its list position counting earlier headers, and "title",
         * its date; null until getCount first runs getDaysDistinct.
         */
        private List<Map<String, String>> listHeader;

        /**
         * Set as a side effect of getItemViewType to the number of headers at or before the
         * position last checked; getItem and getView read it right after that call.
         */
        int lastCountSection;

        public MyListAdapter(Context context, Cursor cur) {
            super(context, R.layout.row_trip_list, cur, new String[]{}, new int[]{});
        }

        /**
         * Return the view type determining idx of section or row
         */
        @Override
        public int getItemViewType(int position) {

            int type = TYPE_NORMAL;

            lastCountSection = 0;
            for (int i = 0; i < listHeader.size(); i++) {
                // Headers are in ascending idx order, so this counts every header up to the
                // position. The break stops the count at a header that sits exactly on the
                // position.
                if (Integer.parseInt(listHeader.get(i).get("idx")) <= position) {
                    lastCountSection++;
                }

                if (Integer.parseInt(listHeader.get(i).get("idx")) == position) {
                    type = TYPE_HEADER;
                    break;
                }
            }

            return type;
        }

        private int getDaysDistinct() {
            int days = trip.getCountDays(trip_id);

            listHeader = new ArrayList<Map<String, String>>();

            String temp = "";
            int idx = 0;
            int i = 0;

            // getCount calls this only when the cursor has rows, so the do-while can read the
            // first row without checking moveToFirst.
            cur.moveToFirst();
            do {
                String check = cur.getString(cur.getColumnIndex(Trip.DAYS_DATE));

                if (!temp.equals(check)) {
                    temp = check;
                    Map<String, String> map = new HashMap<String, String>();
                    // Header idx is the cursor row plus the headers already added. For dates A, A,
                    // B the headers land at 0 and 3, giving list order header A, row 0, row 1,
                    // header B, row 2.
                    map.put("idx", i + listHeader.size() + "");
                    map.put("title", check);
                    listHeader.add(map);
                    idx++;
                }
                i++;
            } while (cur.moveToNext());

            // getCount adds the number of headers built here to the row total.
            return listHeader.size();
        }

        @Override
        public int getCount() {
            if (super.getCount() != 0) {
                // Rebuilding listHeader here keeps the headers in step with the cursor each time
                // the list asks for its size, before it asks for any view.
                return super.getCount() + getDaysDistinct();
            } else {
                return 0;
            }
        }

        /**
         * Returns null for header rows; for normal rows the position is
         * shifted back by the number of headers before it.
         */
        @Override
        public Object getItem(int position) {

            if (getItemViewType(position) == TYPE_NORMAL) {
                // In the A, A, B example, position 4 counts two headers, so cursor row 2 is
                // returned.
                return super.getItem(position - lastCountSection);
            }

            return null;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            View vi = convertView;

            //set header
            if (getItemViewType(position) == TYPE_HEADER) {
                // Recycled views carry their type in the tag, so a header layout is never reused
                // as a trip row or the other way around.
                if (vi == null || !vi.getTag().equals(TYPE_HEADER)) {
                    vi = getLayoutInflater().inflate(R.layout.row_header, parent, false);
                    vi.setTag(TYPE_HEADER);
                }
                // lastCountSection still holds the count from the type check above, and the header
                // at this position is the last one counted.
                String titleDate = listHeader.get(lastCountSection - 1).get("title");
                TextView titleTxt = (TextView) vi.findViewById(R.id.list_header_title);
                titleTxt.setText(titleDate);

            } else {
                if (vi == null || !vi.getTag().equals(TYPE_NORMAL)) {
                    vi = getLayoutInflater().inflate(R.layout.row_trip_list, null);
                    vi.setTag(TYPE_NORMAL);
                }
                // getItem moves the cursor to the matching row, so the column reads below come
                // from that day.
                Cursor item = (Cursor) getItem(position);

                TextView name = (TextView) vi.findViewById(R.id.trip_name);

                name.setText(item.getString(item.getColumnIndex(Trip.DAYS_POI_NAME)));

                Button done = (Button) vi.findViewById(R.id.btn_done);

                int statusDone = item.getInt(item.getColumnIndex(Trip.DAYS_IS_DONE));

                final int daysId = item.getInt(item.getColumnIndex(Trip.DAYS_ID));

                if (statusDone == 1) {
                    done.setText("OK");
                    // Finished days show OK and ignore taps. The listener from an earlier use of a
                    // recycled view is not removed, so setClickable(false) is what blocks it.
                    done.setClickable(false);
                    done.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    done.setText("Done");
                    done.setClickable(true);
                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saved on the activity so the shared dialog knows which day to
                            // update.
                            selectedTripDaysDone = daysId;
                            showDialog(DIALOG_DONE);
                        }
                    });
                }
            }

            return vi;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Shows the same dialog as the row buttons without setting a day id first, so it
                // confirms whatever day was chosen last.
                showDialog(DIALOG_DONE);
                break;
            default:
                break;
        }
    }

    public static void startThisActivity(Context ctx, int tripId, String tripName) {
        startThisActivity(ctx, tripId, tripName, false);
    }

    /**
     * Passes the trip id and name as extras; onCreate reads only the id, and the title comes from
     * the database.
     */
    public static void startThisActivity(Context ctx, int tripId, String tripName, boolean isHomeClick) {
        Intent intent = new Intent(ctx, TripViewActivity.class);
        intent.putExtra(Trip._ID, tripId);
        intent.putExtra(Trip.NAME, tripName);
        if (isHomeClick) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        ctx.startActivity(intent);
    }
}
