package id.telkom.hposo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * ArrayAdapter for a spinner whose last item is a hint (for example "Title"). The hint is left out
 * of the count, so the drop-down never lists it, while setSelection(getCount()) still shows it as
 * the spinner's starting value.
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

    public SpinnerArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return super.getCount() - 1;
    }
}
