/*
 * Binds trip rows from a cursor to list item views and adds what plain column mapping cannot. It
 * colours the date relative to today, loads a picture looked up by point-of-interest name, greys
 * out done trips, and hides empty description, date and time fields. getView reads the adapter's
 * own stored cursor by position, so that cursor must be the one the superclass is displaying.
 * Images load through the shared ImageLoader configured in the constructor.
 */
package id.telkom.hposo.kumang;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.R;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TripAdapterKumang extends SimpleCursorAdapter {

    TripAdapterListenerKumang listener;
    Cursor mC;
    Context mContext;
    ImageLoader imageLoader;
    Calendar calendar;
    Poi poi;
    Cursor imageCursor;
    boolean todaystarted = false, upcomingstarted = false, laterstarted = false;
    int buffer = 0;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    public TripAdapterKumang(Context cc, int layout, Cursor c, String[] from,
                             int[] to) {
        super(cc, layout, c, from, to);

        mC = c;
        mContext = cc;
        calendar = Calendar.getInstance();

        // Configures the process-wide ImageLoader with default settings before any row asks it for
        // an image.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(cc));
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass builds or recycles the view and fills the from/to mappings first; the
        // code below then overrides those fields.
        View view = super.getView(position, convertView, parent);

        TextView txtid = (TextView)view.findViewById(R.id.txttripid);
        TextView txtname = (TextView)view.findViewById(R.id.txttripname);
        TextView txtdesc = (TextView)view.findViewById(R.id.txttripdesc);
        TextView txtdate = (TextView)view.findViewById(R.id.txttripdate);
        TextView txttime = (TextView)view.findViewById(R.id.txttriptime);
        TextView txtts = (TextView)view.findViewById(R.id.txttripts);
        ImageView imageView = (ImageView)view.findViewById(R.id.imagetripimage);
        LinearLayout vTime = (LinearLayout)view.findViewById(R.id.layoutTime);

        String tanggal, waktu;

        if(mC.moveToPosition(position)) {
            tanggal = mC.getString(mC.getColumnIndex("trip_date"));
            waktu = mC.getString(mC.getColumnIndex("trip_time"));

            // A null column and the literal text "null" both count as having no date.
            if (tanggal != null && !tanggal.equals("null")) {
                Date today = new Date(), datecomparison = new Date(), timecomparison = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    datecomparison = formatter.parse(tanggal);

                    // Formatting now and parsing it back drops the time of day, so today holds
                    // midnight and a trip on the current date compares equal. A parse failure is
                    // swallowed, leaving the Date created above in place.
                    String newdate = formatter.format(today);
                    today = formatter.parse(newdate);
                } catch (ParseException e) {}
                int datepassed = 0;
                // datepassed stays 0 on the same day. Otherwise Date.compareTo makes it -1 for an
                // earlier trip date and 1 for a later one.
                if(!datecomparison.equals(today)) {
                    datepassed = datecomparison.compareTo(today);
                }

                // today in blue, past dates in red, later dates in the row's plain text colour
                if(datepassed == 0) {
                    txtdate.setTextColor(Color.parseColor("#0094DE"));
                }
                if(datepassed < 0) {
                    txtdate.setTextColor(Color.parseColor("#DA251C"));
                }
                if(datepassed > 0) {
                    txtdate.setTextColor(txtdesc.getTextColors());
                }

                formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                try {
                    timecomparison = formatter.parse(tanggal+" "+waktu);

                    String newdate = formatter.format(today);
                    Date newtoday = formatter.parse(newdate);
                } catch (ParseException e) {}

                Calendar now= Calendar.getInstance(), compar= Calendar.getInstance();
                compar.setTime(timecomparison);
                long hici= now.getTimeInMillis(), timepassed=compar.getTimeInMillis();
            }

            // A new Poi is built and queried for every row drawn, and the picture name from its
            // first matching row is appended to the detail image URL. When nothing matches, a
            // recycled image view keeps its previous picture.
            poi = new Poi(mContext);
            imageCursor = poi.getDetailPoi(mC.getString(mC.getColumnIndex("poi_name")));
            if(imageCursor.moveToFirst()) {
                imageLoader.displayImage(Constants.POI_DETAIL_IMAGE_URL + imageCursor.getString(imageCursor
                        .getColumnIndex(Poi.PICTURE)), imageView, options);
            }
            imageCursor.close();

            txtid.setText(mC.getString(mC.getColumnIndex("_id")));
            txtname.setText(mC.getString(mC.getColumnIndex("poi_name")));

            String strdesc = mC.getString(mC.getColumnIndex("trip_desc"));
            // A null or empty description collapses its view, so no blank line remains.
            if(strdesc != null && !strdesc.equals("")) {
                txtdesc.setVisibility(View.VISIBLE);
                txtdesc.setText(strdesc);
            }
            else {
                txtdesc.setVisibility(View.GONE);
            }

            // Done rows are greyed; other rows have no background, also when a recycled view was grey.
            if(mC.getInt(mC.getColumnIndex("done_status")) > 0) {
                view.setBackgroundColor(Color.LTGRAY);
            } else {
                view.setBackgroundResource(0);
            }

            // Dated rows show the date and time and blank the status label. Undated rows hide the
            // date and show the raw trip_time_status number instead.
            if(tanggal != null && !tanggal.equals("null")) {
                txtdate.setVisibility(View.VISIBLE);
                txtdate.setText(tanggal);
                txttime.setText(waktu);
                txtts.setText("");
            }
            else {
                txtdate.setVisibility(View.GONE);
                txtts.setText(mC.getString(mC.getColumnIndex("trip_time_status")));
            }

            // The time block is hidden only when the time is SQL NULL; an empty string still shows
            // it.
            if(waktu == null) {
                vTime.setVisibility(View.GONE);
            } else {
                vTime.setVisibility(View.VISIBLE);
            }
        }
        else {
            // When the cursor cannot reach the position, the superclass view is built again and
            // returned without the extra binding.
            view = super.getView(position,convertView, parent);
        }

        return view;
    }
}
