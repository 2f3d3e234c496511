package id.telkom.hposo.kumang;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import id.telkom.hposo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins several adapters into one list, with a header row (row_header) before each section. Headers
 * are not enabled, so they cannot be clicked or long-pressed; a section row's item is the one its own
 * adapter gives (for a cursor adapter, the cursor on that row).
 */
public class SeparatedListAdapterKumang extends BaseAdapter {

    private static final int TYPE_SECTION_HEADER = 0;

    /**
     * Sections in the order they were added; equal titles stay separate sections.
     */
    private final List<Adapter> sections = new ArrayList<Adapter>();
    private final ArrayAdapter<String> headers;

    public SeparatedListAdapterKumang(Context context) {
        headers = new ArrayAdapter<String>(context, R.layout.row_header, R.id.list_header_title);
    }

    public void addSection(String title, Adapter adapter) {
        headers.add(title);
        sections.add(adapter);
    }

    /**
     * Each section gives one header row plus its own rows.
     */
    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : sections) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        for (Adapter adapter : sections) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return null;
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is the header; each section's own types follow, numbered after those of the sections
     * before it.
     */
    @Override
    public int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : sections) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Adapter adapter : sections) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Adapter adapter : sections) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return headers.getView(sectionnum, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
            sectionnum++;
        }
        return null;
    }
}
