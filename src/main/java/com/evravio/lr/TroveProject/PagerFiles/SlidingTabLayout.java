/*
 * The scroll view holds a single TabStrip, a LinearLayout of TextViews that populateTabStrip
 * builds. setViewPager builds the tabs at once, so the pager must already have its adapter.
 * Page-scroll callbacks pass the position and offset to the strip, whose onDraw slides the
 * indicator between tabs, and they also scroll this view. A page selection marks the matching tab
 * as selected. A tab click sets the pager's current item, which in turn fires those callbacks.
 */
package com.evravio.lr.TroveProject.PagerFiles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tab titles for a ViewPager, one per page, read from the adapter's getPageTitle. Tapping a
 * tab shows its page, and a line under the selected tab follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child.
     */
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so evenly spread tabs fill it.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * With true every tab gets an equal share of the width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Colours of the line under the selected tab, used in turn by page position.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.mIndicatorColors = colors;
        // Redraws the indicator in the new colours.
        mTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mTabStrip.onPageScrolled(position, positionOffset);
                // The scroll follows the drag fraction as well as the indicator.
                scrollToTab(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        populateTabStrip();
    }

    /**
     * Rebuilds the tabs from the adapter, so changed page titles show.
     */
    public void populateTabStrip() {
        // Old tabs are removed first, so repeated calls do not duplicate them.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // 16 dp of padding on every side of each tab.
        int padding = dp(16);

        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy, so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });

            LinearLayout.LayoutParams params;
            // Width 0 with weight 1 splits the strip's width equally; otherwise each tab is as
            // wide as its text plus padding.
            if (mDistributeEvenly) {
                params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            mTabStrip.addView(tab, params);
        }

        // Places the indicator on the current page with no offset, because no scroll callback
        // arrives until the pager moves.
        mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0);
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        // Only the tab at position is selected, and none is if position is out of range.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Keeps the selected tab in view when the tabs are wider than the screen.
     */
    private void scrollToTab(int position, float positionOffset) {
        View tab = mTabStrip.getChildAt(position);
        // Scrolls so the tab's left edge, moved on by the dragged share of its width, sits at the
        // left; e.g. left 300, width 200, offset 0.5 gives scrollTo(400), which
        // HorizontalScrollView clamps to its content range.
        scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
    }

    /**
     * Converts dp to pixels, truncated; e.g. 16 dp at density 2.0 is 32 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * The row of tabs. It draws the line under the selected tab, sliding towards the next tab by
     * the pager's scroll offset.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        /**
         * A single default colour; package-private so the outer class can replace it.
         */
        int[] mIndicatorColors = {0xFF33B5E5};
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this call the indicator would never
            // be drawn.
            setWillNotDraw(false);
            mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics());
        }

        void onPageScrolled(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(mSelectedPosition);
            // Null when the strip has no tab at that index, e.g. an adapter with no pages.
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            // Interpolates towards the next tab; e.g. selected spans 0–200, next spans 200–350,
            // offset 0.25 gives left 50 and right 237.5.
            if (mSelectionOffset > 0f && next != null) {
                left += mSelectionOffset * (next.getLeft() - left);
                right += mSelectionOffset * (next.getRight() - right);
            }
            // Colours repeat by position; with two colours, page 3 uses index 1.
            mIndicatorPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
            // A bar mIndicatorHeight pixels tall along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }
}
