/*
 * Builds one route row as a horizontal, vertically centred layout holding a coloured marker image
 * followed by a black text label, sized from dimension resources.
 */
package id.telkom.hposo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.telkom.hposo.R;

public class RouteTextView extends LinearLayout{

	public RouteTextView(Context context, int index) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		ImageView marker = new ImageView(context);
		TextView tv = new TextView(context);
		// Index 0 gets the green marker and every other index gets red.
		if(index == 0){
			marker.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_route_green));
		}else{
			marker.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_route_red));
		}
		marker.setPadding((int)getResources().getDimension(R.dimen.dimen_10dp), (int)getResources().getDimension(R.dimen.dimen_10dp), 
				(int)getResources().getDimension(R.dimen.dimen_10dp), (int)getResources().getDimension(R.dimen.dimen_10dp));
		tv.setTextColor(Color.parseColor("#000000"));
		// Pixel units are used because getDimension already converts the sp resource to pixels.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_16sp));
		tv.setPadding((int)getResources().getDimension(R.dimen.dimen_10dp), (int)getResources().getDimension(R.dimen.dimen_2dp), 0, 0);
		this.setPadding((int)getResources().getDimension(R.dimen.dimen_10dp), (int)getResources().getDimension(R.dimen.dimen_10dp), 
				(int)getResources().getDimension(R.dimen.dimen_10dp), (int)getResources().getDimension(R.dimen.dimen_10dp));
		// The marker is added first, so it sits left of the text.
		this.addView(marker);
		this.addView(tv);
	}

}
