/*
 * Lists news items with title, date and image, backed by a list supplied by the caller. getView
 * reuses recycled rows, formats each item's start date with DATE_FORMAT and loads the image URL
 * through the shared ImageLoader with memory and disc caching. clear empties that same list and
 * refreshes the view.
 */
package id.telkom.hposo.adapter;

import android.content.Context;
import android.text.format.DateFormat;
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
import id.telkom.hposo.model.News;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    /**
     * A three-letter month name, a two-digit day and a four-digit year, in the form used by
     * android.text.format.DateFormat.
     */
    public static final String DATE_FORMAT = "MMM dd, yyyy";
    private List<News> news;
    private LayoutInflater inflater;
    private Context context;
    private int rowLayout;

    ImageLoaderConfiguration config;
    DisplayImageOptions options;
    ImageLoader imageLoader;

    public NewsListAdapter(Context context, int rowLayout,
                           List<News> news) {
        this.context = context;
        this.rowLayout = rowLayout;
        this.news = news;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        config = new ImageLoaderConfiguration.Builder(
                context).build();
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        News item = news.get(position);
        // A recycled row is reused, and every field is set again below, so no text from the
        // previous item remains.
        if (convertView == null) {
            convertView = inflater.inflate(rowLayout, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.title_news);
        TextView date = (TextView) convertView.findViewById(R.id.date_news);
        ImageView image = (ImageView) convertView.findViewById(R.id.image_news);

        title.setText(item.getTitle());
        date.setText(DateFormat.format(DATE_FORMAT, item.getDatefrom()));

        // item.getImage() is used as the full image URL, with no prefix added.
        imageLoader.displayImage(item.getImage(), image, options);

        return convertView;
    }

    /**
     * Clears the caller's own list, because it is held by reference, and then notifies the view so
     * the rows disappear.
     */
    public void clear() {
        news.clear();
        notifyDataSetChanged();
    }
}
