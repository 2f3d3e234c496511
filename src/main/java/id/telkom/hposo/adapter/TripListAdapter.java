/*
 * Lists trips from string maps carrying "title", "date_from" and "date_until". getView reuses
 * recycled rows. Each of the two dates is parsed with the same pattern and printed as weekday,
 * then day-month-year. The list is held by reference and can be swapped with setList.
 */
package id.telkom.hposo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.telkom.hposo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TripListAdapter extends BaseAdapter {

    private List<HashMap<String, String>> list;
    private LayoutInflater layoutInflater;
    private int listItemView;

    public TripListAdapter(Context context, int listItemView) {
        this(context, listItemView, new ArrayList<HashMap<String, String>>());
    }

    public TripListAdapter(Context context, int listItemView,
                           List<HashMap<String, String>> item) {
        list = item;
        layoutInflater = LayoutInflater.from(context);
        this.listItemView = listItemView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public List<HashMap<String, String>> getList() {
        return list;
    }

    /**
     * Swaps the backing list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows are inflated from listItemView with the parent's context; recycled rows are
        // refilled below.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(listItemView, null);
        }
        HashMap<String, String> trip = list.get(position);
        TextView trip_title = (TextView) convertView.findViewById(R.id.trip_title);
        TextView trip_from_date = (TextView) convertView.findViewById(R.id.trip_from_date);
        TextView trip_to_date = (TextView) convertView.findViewById(R.id.trip_to_date);

        trip_title.setText(trip.get("title"));

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
        Calendar now = Calendar.getInstance();
        try {
            // On a parse failure the stack trace is printed and now keeps the current time, so the
            // start date shows today.
            now.setTime(sdf.parse(trip.get("date_from")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // convert to day in a week
        Date d = new Date(trip.get("date_from"));
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");

        trip_from_date.setText(sdf1.format(d)
                + ", "
                + now.get(Calendar.DAY_OF_MONTH)
                + "-"
                + (now.get(Calendar.MONTH) + 1)
                + "-"
                + now.get(Calendar.YEAR));


        SimpleDateFormat fmt2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
        // now is reset before the end date is parsed, so a failed parse shows today rather than
        // the start date.
        now = Calendar.getInstance();
        try {
            now.setTime(fmt2.parse(trip.get("date_until")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // convert to day in a week
        Date d1 = new Date(trip.get("date_until"));
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");

        // One is added to Calendar.MONTH because it counts from 0, so a parsed month of 0 prints
        // as 1.
        trip_to_date.setText(sdf2.format(d1)
                + ", "
                + now.get(Calendar.DAY_OF_MONTH)
                + "-"
                + (now.get(Calendar.MONTH) + 1)
                + "-"
                + now.get(Calendar.YEAR));
        return convertView;
    }
}
