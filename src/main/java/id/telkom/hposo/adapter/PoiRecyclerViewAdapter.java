/*
 * Binds POI rows in a RecyclerView from a database cursor, showing name, city and a picture loaded
 * from a server. CursorRecyclerViewAdapter positions the cursor and calls onBindViewHolder for
 * each row. Each bind looks up the POI's category by id and sets a click handler that opens the
 * detail screen when the network is available, or otherwise shows a toast. updateData swaps in a
 * new cursor and refreshes the list.
 */
package id.telkom.hposo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.PoiDetailTabActivity;
import id.telkom.hposo.R;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

public class PoiRecyclerViewAdapter extends CursorRecyclerViewAdapter<PoiRecyclerViewAdapter.ViewHolder> {

    Context ctx;
    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    String mCatName;

    ImageLoader imageLoader;

    public PoiRecyclerViewAdapter(Context context, Cursor cursor, String catName) {
        super(context, cursor);
        ctx = context;
        config = new ImageLoaderConfiguration.Builder(
                context).build();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving image memory at the
        // cost of alpha; images are cached in memory only.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mCatName = catName;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_poi_list_new, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Cursor cursor) {

        viewHolder.name.setText(cursor.getString(cursor.getColumnIndex(Poi.NAME)));
        // Selecting the name TextView is what lets a marquee ellipsize set in the layout start
        // scrolling.
        viewHolder.name.setSelected(true);
        viewHolder.address.setText(cursor.getString(cursor.getColumnIndex(Poi.CITY_NAME)));
        final String poiId = cursor.getString(cursor.getColumnIndex(Poi._ID));
        String urlImage = cursor.getString(cursor.getColumnIndex(Poi.PICTURE));

        // A new Poi helper is created and queried once per bind, and the _ID column must hold an
        // integer string or parseInt throws.
        Poi poi = new Poi(ctx);
        final String catName = poi.getCategoryNameByPoiId(Integer.parseInt(poiId));

        // Spaces are percent-encoded so the file name forms a valid URL, for example "my pic.jpg"
        // becomes "my%20pic.jpg".
        urlImage = urlImage.replaceAll(" ", "%20");
        imageLoader.displayImage(Constants.POI_DETAIL_IMAGE_URL + urlImage, viewHolder.image,
                options);

        // poiId and catName are final locals captured by this listener, so each row opens the POI
        // it was last bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(ctx)) {
                    PoiDetailTabActivity.startThisActivity(ctx, Integer.parseInt(poiId), catName);
                } else {
                    Toast.makeText(ctx, "No internet connection", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Hands the new cursor to the superclass and then notifies observers so every row is bound
     * again.
     */
    public void updateData(Cursor cur) {
        super.changeCursor(cur);
        notifyDataSetChanged();
    }

    /**
     * Looks up the three child views once per created row so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView address;
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.poi_name);
            address = (TextView) itemView.findViewById(R.id.poi_address);
            image = (ImageView) itemView.findViewById(R.id.poi_image);
        }
    }


}
