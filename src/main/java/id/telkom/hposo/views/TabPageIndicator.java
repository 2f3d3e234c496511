/*
 * Keeps a horizontal strip of text tabs in step with a ViewPager. setViewPager registers this view
 * as the pager's page listener and builds one tab per adapter page; swipes (through
 * onPageSelected) and tab taps both end in setCurrentItem, which marks the tab and scrolls it to
 * the middle of the strip. Every page event is also passed on to the listener given to
 * setOnPageChangeListener. notifyDataSetChanged needs a bound pager, which is why setTypeFace only
 * rebuilds once one is set.
 */
package id.telkom.hposo.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of tabs, one per pager page, titled from the adapter's getPageTitle. Page
 * events from the pager are forwarded to the listener given to setOnPageChangeListener, and a
 * tapped tab selects its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Index of the marked tab; it survives rebuilds and is clamped to the new tab count.
	 */
	private int mSelectedTabIndex;
	/**
	 * May be set before the pager; it is applied whenever the tabs are built.
	 */
	private Typeface mTypeface;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// The tag holds the tab's page index, set when the tab was built.
			setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTypeFace(Typeface typeface) {
		mTypeface = typeface;
		if (mViewPager != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The previous pager stops reporting to this view.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// A pager without an adapter yields an empty strip instead of an error.
		int count = adapter == null ? 0 : adapter.getCount();
		// 12 dp in pixels: a density of 2 gives 24 px of padding on each side.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, pad, pad, pad);
			if (mTypeface != null) {
				tab.setTypeface(mTypeface);
			}
			tab.setTag(i);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Keeps the selection in range when pages shrink: selected 4 with 3 pages becomes 2; with
		// no pages it becomes -1, which setCurrentItem ignores.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	/**
	 * Selects the page in the pager and marks its tab, scrolling the strip so the tab is in view.
	 */
	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null || item < 0) {
			return;
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean isSelected = i == item;
			tab.setSelected(isSelected);
			tab.setTextColor(isSelected ? Color.parseColor("#000000") : Color.parseColor("#808080"));
			tab.setBackgroundColor(isSelected ? Color.parseColor("#DDDDDD") : Color.TRANSPARENT);
			if (isSelected) {
				final View selected = tab;
				// Posted so it runs after layout, when the tab's left and width are known; it
				// centres the tab, so left 400, width 100 and strip width 300 give scroll x 300.
				post(new Runnable() {
					public void run() {
						smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Takes the same path as a tab tap, so a swipe also marks and scrolls its tab.
		setCurrentItem(position);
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
