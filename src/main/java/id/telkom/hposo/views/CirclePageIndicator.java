/*
 * Draws a row of circles, one for each page of the bound ViewPager's adapter, and fills the circle
 * of the current page. The view's height comes from a single radius read from resources.
 * setViewPager registers this view as the pager's page listener, so onPageSelected keeps
 * mCurrentPage in step and redraws. Every page event is also passed on to the listener given to
 * setOnPageChangeListener. setCurrentItem throws until setViewPager has bound a pager, and nothing
 * is drawn while there is no pager, no adapter or no page.
 */
package id.telkom.hposo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import id.telkom.hposo.R;

/**
 * Draws one circle per page of the bound ViewPager, the current page's circle filled, and forwards
 * the pager's page events to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * One radius sets every size: the stroke width is a third of it, centres are three radii
	 * apart, and both the vertical offset and the measured height are derived from it.
	 */
	private float mRadius;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		mRadius = getResources().getDimension(R.dimen.detail_circle_radius);

		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setStrokeWidth(mRadius / 3);
		mPaintStroke.setColor(getResources().getColor(R.color.detail_circle_stroke));

		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(getResources().getColor(R.color.detail_circle_fill));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		final int count = mViewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}

		// Circles sit side by side, one diameter apart, centred in the view.
		final float step = mRadius * 3;
		// The centre sits r plus r/3 below the top padding, so r = 9 gives cy = padTop + 12.
		final float cy = getPaddingTop() + mRadius + mRadius / 3;
		// Centres the span from the first centre to the last: width 300, r = 9 and count 5 give
		// step 27 and centres from 96 to 204, symmetric about 150.
		float cx = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			if (i == mCurrentPage) {
				// The fill is drawn before the stroke, so the current page's circle keeps its
				// outline on top.
				canvas.drawCircle(cx, cy, mRadius, mPaintFill);
			}
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
			cx += step;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Leaves room for the circle, the r/3 offset above it and as much below, plus 1 for the
		// truncation to int; r = 9 gives 25 pixels plus padding.
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2 * mRadius / 3 + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The previous pager stops reporting to this view before the new one is bound.
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		// Starts from the pager's own position, so the dots match a pager that was already moved.
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Set directly rather than left to onPageSelected, so the dots follow the call at once.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();

		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
