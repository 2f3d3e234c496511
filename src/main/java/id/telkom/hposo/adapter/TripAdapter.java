/*
 * Shows a trip itinerary as a list mixing date section headers and venue entries, told apart by
 * each OnlineTrip's type. Section rows parse the item's date string and print the weekday followed
 * by day-month-year. Entry rows read the venue's "poi_Name" and "poi_Address". getView inflates a
 * new row for each item of either type through the system inflater.
 */
package id.telkom.hposo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.telkom.hposo.R;
import id.telkom.hposo.model.OnlineTrip;
import id.telkom.hposo.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TripAdapter extends BaseAdapter {

    private List<OnlineTrip> list;
    private LayoutInflater layoutInflater;
    private int listItemView;
    /**
     * The inflater that getView uses; it comes from the context's LAYOUT_INFLATER_SERVICE.
     */
    private LayoutInflater vi;

    public TripAdapter(Context context, int listItemView) {
        this(context, listItemView, new ArrayList<OnlineTrip>());
    }

    public TripAdapter(Context context, int listItemView,
                       List<OnlineTrip> item) {
        list = item;
        layoutInflater = LayoutInflater.from(context);
        this.listItemView = listItemView;
        this.vi = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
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


    public List<OnlineTrip> getList() {
        return list;
    }

    /**
     * Replaces the backing list reference only; callers must notify the adapter themselves for the
     * view to change.
     */
    public void setList(List<OnlineTrip> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        OnlineTrip ot = list.get(position);
        // A null item, or a type matching neither constant, returns convertView unchanged.
        if (ot != null) {
            if (ot.getType().equals(Constants.LIST_SECTION)) {
                v = vi.inflate(R.layout.row_trip_section, null);

                TextView sectionView = (TextView) v
                        .findViewById(R.id.trip_title);

                // Section headers drop their click and long-click listeners so they act as labels
                // only.
                v.setOnClickListener(null);
                v.setOnLongClickListener(null);
                v.setLongClickable(false);

                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss aa");
                Calendar now = Calendar.getInstance();
                try {
                    // If parsing fails, the exception is printed and now keeps the current time,
                    // so the header shows today's day, month and year.
                    now.setTime(sdf.parse(ot.getDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // convert to day in a week
                Date d = new Date(ot.getDate());
                SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");

                sectionView.setText(sdf1.format(d)
                        + ", "
                        + now.get(Calendar.DAY_OF_MONTH)
                        + "-"
                        + (now.get(Calendar.MONTH) + 1)
                        + "-"
                        + now.get(Calendar.YEAR));
            } else if (ot.getType().equals(Constants.LIST_ENTRY)) {

                v = vi.inflate(R.layout.row_trip_entry, null);

                TextView name = (TextView) v.findViewById(R.id.trip_poi_name);
                TextView address = (TextView) v.findViewById(R.id.trip_poi_address);

                String poiName = "", poiAddress = "";
                try {
                    // If either lookup throws, poiName is reset to "" and poiAddress keeps what it
                    // had, so a failure on the address still clears the name that was read first.
                    poiName = ot.getVenue().getString("poi_Name");
                    poiAddress = ot.getVenue().getString("poi_Address");
                } catch (Exception e) {
                    poiName = "";
                }

                name.setText(poiName);
                address.setText(poiAddress);
            }
        }
        return v;
    }
}
