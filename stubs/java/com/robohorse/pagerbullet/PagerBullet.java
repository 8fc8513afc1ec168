// Small stand-in for PagerBullet (com.robohorse.pagerbullet, not served here), written from the
// app's calls: a ViewPager with a row of bullet dots along the bottom, the current page's dot in
// the selected colour.
package com.robohorse.pagerbullet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Keeps one dot per adapter page in a row along the pager's bottom edge, recoloured whenever a
 * page is selected or the colours change. The dots are made only in setAdapter, so pages that an
 * adapter gains afterwards get no dot until setAdapter is called again.
 */
public class PagerBullet extends FrameLayout {
    private final ViewPager mViewPager;
    private final LinearLayout mBullets;
    private int mSelectedColor = Color.WHITE;
    private int mUnselectedColor = Color.GRAY;

    public PagerBullet(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(ViewCompat.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBullets = new LinearLayout(context);
        mBullets.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dp(8);
        mBullets.setPadding(padding, padding, padding, padding);
        addView(mBullets, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tintBullets();
            }
        });
    }

    /**
     * Sets the pager's adapter and makes one bullet per page.
     */
    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mBullets.removeAllViews();
        int size = dp(8);
        for (int i = 0; i < adapter.getCount(); i++) {
            View bullet = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            bullet.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            mBullets.addView(bullet, params);
        }
        tintBullets();
    }

    /**
     * Both arguments are colour resource ids: the current page's bullet, then the others.
     */
    public void setIndicatorTintColorScheme(int selectedColorRes, int unselectedColorRes) {
        mSelectedColor = ContextCompat.getColor(getContext(), selectedColorRes);
        mUnselectedColor = ContextCompat.getColor(getContext(), unselectedColorRes);
        tintBullets();
    }

    private void tintBullets() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mBullets.getChildCount(); i++) {
            GradientDrawable dot = (GradientDrawable) mBullets.getChildAt(i).getBackground();
            dot.setColor(i == current ? mSelectedColor : mUnselectedColor);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
