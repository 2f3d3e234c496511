/*
 * Shows featured items, each as a title and an image loaded from a URL. The list given to the
 * constructor backs every count and lookup. getView builds the image URL from a fixed prefix and
 * the item's image name and hands it to the shared ImageLoader with caching options.
 */
package id.telkom.hposo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.R;
import id.telkom.hposo.dao.ListFeaturedDao;
import id.telkom.hposo.utils.Constants;

import java.util.List;

/**
 * Adapter for featured items; each instance keeps its own list and inflater.
 */
public class FeatureAdapter extends BaseAdapter {

    private Activity activity;

    private LayoutInflater inflater = null;
    private List<ListFeaturedDao.FeaturedDao> listFeauturedDao = null;

    private ImageLoader imageLoader;
    /**
     * Images are cached in memory and on disc, so scrolling back to a row reuses the image instead
     * of fetching it again.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory().cacheOnDisc().build();

    public FeatureAdapter(Activity act, List<ListFeaturedDao.FeaturedDao> data) {
        activity = act;
        listFeauturedDao = data;

        inflater = (LayoutInflater) activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        // ImageLoader.getInstance returns one shared loader, so this init acts on the same loader
        // every adapter here uses.
        imageLoader.init(ImageLoaderConfiguration.createDefault(act));
    }

    @Override
    public int getCount() {
        return listFeauturedDao.size();
    }

    @Override
    public Object getItem(int position) {
        return listFeauturedDao.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row_feature view is inflated on every call, and convertView is ignored.
        View vi = inflater.inflate(R.layout.row_feature,
                null);
        ListFeaturedDao.FeaturedDao mContent = listFeauturedDao.get(position);
        TextView text = (TextView) vi.findViewById(R.id.feature_title); // title
        ImageView image = (ImageView) vi.findViewById(R.id.feature_image); // image

        text.setText(mContent.getName());
        // The item's image name is appended directly to Constants.FEATURE_IMAGE_URL, with no
        // separator added.
        String ImageUrl = Constants.FEATURE_IMAGE_URL + mContent.getImage();

        imageLoader.displayImage(ImageUrl, image, options);
        return vi;
    }

}
