/*
 * Lists radio stations, each row showing name, frequency, category, city, website, an ON/OFF
 * status and a logo. The constructor stores the caller's list and sets up the shared ImageLoader.
 * getView inflates a fresh row_radio for each position and fills it from the matching Radio.
 */
package id.telkom.hposo.adapter;

import android.app.Activity;
import android.content.Context;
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
import id.telkom.hposo.model.Radio;

import java.util.List;

public class RadioListAdapter extends BaseAdapter {

    private Activity activity;
    private List<Radio> listRadio;
    private LayoutInflater layoutInflater;

    private ImageLoader imageLoader;
    /**
     * Logos are cached both in memory and on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).build();

    public RadioListAdapter(Activity act, List<Radio> data) {
        activity = act;
        listRadio = data;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(act));
    }

    @Override
    public int getCount() {
        return listRadio.size();
    }

    @Override
    public Object getItem(int position) {
        return listRadio.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so row ids do not tell stations apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is ignored.
        View vi = layoutInflater.inflate(R.layout.row_radio, null);
        Radio mContent = listRadio.get(position);

        // get UI id
        ImageView image = (ImageView) vi.findViewById(R.id.radio_image);
        TextView name = (TextView) vi.findViewById(R.id.radio_name);
        TextView frekuensi = (TextView) vi.findViewById(R.id.radio_frekuensi);
        TextView kategori = (TextView) vi.findViewById(R.id.radio_kategori);
        TextView kota = (TextView) vi.findViewById(R.id.radio_kota);
        TextView website = (TextView) vi.findViewById(R.id.radio_website);
        TextView status = (TextView) vi.findViewById(R.id.radio_status);

        // setup

        name.setText(mContent.getName());
        frekuensi.setText(mContent.getFrekuesi());
        kategori.setText(mContent.getKategori());
        kota.setText(mContent.getKota());
        website.setText(mContent.getSitea_dd().replace("http://", ""));
        // Only the exact string "1" shows ON, and any other value shows OFF; a null value throws
        // NullPointerException.
        if (mContent.getStat_mono().equals("1")) {
            status.setText("Status : ON");
        } else {
            status.setText("Status : OFF");
        }


        // getPath_logo() is passed straight through as the image URL.
        imageLoader.displayImage(mContent.getPath_logo(), image, options);
        return vi;
    }
}
