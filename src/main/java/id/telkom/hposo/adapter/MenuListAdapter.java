/*
 * Builds a side menu from a list of string maps, each with a "type", a "title" and, for menu rows,
 * an "icon". "Menu" maps become a row with a title and an icon, and "Separator" maps become a
 * plain header that does not react to clicks. The data list and inflater are static, so every
 * instance reads whichever list was given last.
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

import id.telkom.hposo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Static: constructing another MenuListAdapter replaces the list that every existing instance
     * reads.
     */
    private static ArrayList<HashMap<String, String>> data;
    private static LayoutInflater inflater = null;

    public MenuListAdapter(Activity act, ArrayList<HashMap<String, String>> menuData) {
        activity = act;
        data = menuData;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the menu map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        HashMap<String, String> menu = data.get(position);
        // Every map must carry a "type" key; a type that is neither "Menu" nor "Separator" returns
        // convertView unchanged, which may be null.
        if (menu.get("type").equals("Menu")) {
            vi = inflater.inflate(R.layout.row_menu, null);

            TextView title = (TextView) vi.findViewById(R.id.row_title);
            ImageView thumb_image = (ImageView) vi.findViewById(R.id.row_icon);

            title.setText(menu.get("title"));
            // The "icon" value must be a decimal drawable resource id; any other text makes
            // parseInt throw NumberFormatException.
            thumb_image.setImageResource(Integer.parseInt(menu.get("icon")));
        }

        if (menu.get("type").equals("Separator")) {
            vi = inflater.inflate(R.layout.row_menu_separator, null);
            // Separator rows drop their click and long-click listeners so they act as headers
            // only.
            vi.setOnClickListener(null);
            vi.setOnLongClickListener(null);
            vi.setLongClickable(false);
            TextView text = (TextView) vi.findViewById(R.id.row_div_text);
            text.setText(menu.get("title"));
        }

        return vi;
    }

}
