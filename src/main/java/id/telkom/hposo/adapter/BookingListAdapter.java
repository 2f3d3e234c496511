/*
 * Shows booking rows in a list view from a list of plain objects, with objectType deciding how
 * each row is filled. Rows come from the list given to the constructor or from addItem. getView
 * inflates listItemView for a new row and reuses a recycled one. For flight bookings each item is
 * cast to Flight and gets its airline logo, and one-way trips also get name, times, flight number,
 * price, class and seat.
 */
package id.telkom.hposo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.R;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Flight;
import id.telkom.hposo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BookingListAdapter extends BaseAdapter {

    /**
     * Held by reference, so the list passed to the constructor and this adapter share one list;
     * addItem appends to it without calling notifyDataSetChanged.
     */
    private List<Object> item;
    private LayoutInflater layoutInflater;
    private int listItemView;
    /**
     * Chooses the switch branch in getView; only Category.BOOKING_FLIGHT fills anything, and any
     * other value returns the row as inflated or recycled.
     */
    private int objectType;
    private ImageLoader imageLoader;

    public BookingListAdapter(Context context, int listItemView, int objectType) {
        // Starts from a new empty list, so rows appear only through addItem.
        this(context, listItemView, new ArrayList<Object>(), objectType);
    }

    public BookingListAdapter(Context context, int listItemView,
                              List<Object> item, int objectType) {
        this.item = item;
        layoutInflater = LayoutInflater.from(context);
        this.listItemView = listItemView;
        this.objectType = objectType;

        // inisialisasi imageloader
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).build();
        imageLoader.init(config);
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addItem(Object object) {
        item.add(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is; otherwise listItemView is inflated with no parent root,
        // so the parent's layout params are not applied at inflate time.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(listItemView, null);
        }

        // A null entry skips filling and returns the row unchanged, which for a recycled row means
        // the previous item's text.
        if (item.get(position) != null) {
            switch (objectType) {
                case Category.BOOKING_FLIGHT:
                    // Items must be Flight whenever objectType is BOOKING_FLIGHT; this cast sits
                    // outside the try, so a wrong type throws ClassCastException from getView.
                    Flight flight = (Flight) item.get(position);

                    ImageView imageAirline = (ImageView) convertView.findViewById(R.id.flight_image);
                    // The logo is set before the trip-type check, so every flight row gets it even
                    // when the text fields below are left alone.
                    imageAirline.setImageResource(Flight.getDrawableAirline(flight.getAirline_name()));

                    if (convertView != null && flight != null) {
                        try {
                            // Calling equals on the literal means a null trip type just fails the
                            // test; any value other than "oneWay" leaves the text fields as they
                            // were.
                            if ("oneWay".equals(flight.getTrip_type())) {
                                // untuk one way
                                ((TextView) convertView
                                        .findViewById(R.id.flight_name))
                                        .setText(flight.getAirline_name());
                                ((TextView) convertView
                                        .findViewById(R.id.flight_from_time))
                                        .setText(flight.getDepart_time());
                                ((TextView) convertView
                                        .findViewById(R.id.flight_to_time))
                                        .setText(flight.getArrival_time());
                                ((TextView) convertView
                                        .findViewById(R.id.flight_number))
                                        .setText(flight.getFlight_number());
                                ((TextView) convertView
                                        .findViewById(R.id.flight_price))
                                        .setText(Utils.changeCurrency(""
                                                + flight.getTotal_fares()));
                                ((TextView) convertView
                                        .findViewById(R.id.flight_class))
                                        .setText(flight.getClass_flight());

                                ((TextView) convertView
                                        .findViewById(R.id.flight_seat))
                                        .setText(""
                                                + flight.getSeat());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A null trip type skips the fields above without throwing, so the row
                            // is kept for it.
                            if (flight.getTrip_type() == null) {
                                convertView = null;
                            }
                        }
                    }
                    break;
            }
        }
        return convertView;
    }
}
