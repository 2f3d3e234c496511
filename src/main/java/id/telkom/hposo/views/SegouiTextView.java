/*
 * Replaces any requested typeface with a Segoe UI font file from the app assets, chosen by the
 * style argument.
 */
package id.telkom.hposo.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class SegouiTextView extends TextView {

	public SegouiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// Only an exact BOLD or ITALIC match; BOLD_ITALIC falls to the regular font, and the
		// passed Typeface is ignored.
		if (style == Typeface.BOLD) {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/seguisb.ttf"));
		}  else if (style == Typeface.ITALIC) {
			// the italic style is rendered with the light font
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/segoeuil.ttf"));
		}else {
			super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
					"fonts/segoeui.ttf"));
		}
		
		
	}

}
