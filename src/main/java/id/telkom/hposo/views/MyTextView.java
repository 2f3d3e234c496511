/*
 * A TextView that swaps every typeface request for a font loaded from the app's assets, choosing
 * one of three files by style.
 */
package id.telkom.hposo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setTypeface(Typeface tf, int style) {
		// Only an exact BOLD or ITALIC picks its own file; BOLD_ITALIC and NORMAL both get the
		// regular file. The passed Typeface is ignored, and the font is loaded from assets again
		// on each call.
		if(style==Typeface.BOLD)
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/TREBUCBD.TTF"));
		else if(style==Typeface.ITALIC)
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/TREBUCIT.TTF"));
		else{
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/TREBUC.TTF"));
		}
    }

}
