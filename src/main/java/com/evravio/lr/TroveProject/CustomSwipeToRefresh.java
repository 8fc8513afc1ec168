/*
 * Remembers where each gesture went down, and once the finger has moved sideways by more than the
 * system touch slop, declines to intercept for the rest of that gesture. Every other event goes
 * through SwipeRefreshLayout's own interception.
 */
package com.evravio.lr.TroveProject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that leaves sideways drags to its children, so the feed's horizontal lists
 * can scroll while a downward drag still refreshes.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mDownX;
    private boolean mHorizontalDrag;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Each new gesture starts out not sideways.
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once flagged, the gesture stays sideways even if the finger drifts back; e.g.
                // slop 8 px, down at x=100, a move to x=109 differs by 9 > 8.
                if (mHorizontalDrag || Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
