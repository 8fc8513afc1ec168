// Small stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview, not served here),
// written from the app's calls: a full-screen semi-transparent overlay added to the activity's
// decor view, with a clear window around the target view, the content text and a dismiss button.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dims the screen with an even-odd path that leaves the target's circle or rectangle clear, is
 * added to the decor view after the sequence's delay, and on its button removes itself at once and
 * asks its sequence for the next item; this stub adds and removes the overlay without the fade
 * animations the library uses by default.
 */
public class MaterialShowcaseView extends FrameLayout {
    private static final String PREFS_NAME = "showcase_shown";
    private static final int SHAPE_NONE = 0;
    private static final int SHAPE_RECTANGLE = 1;
    private static final int SHAPE_CIRCLE = 2;

    private final Activity mActivity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final LinearLayout mContent;
    private final TextView mContentText;
    private final Button mDismissButton;
    private View mTarget;
    private int mShape = SHAPE_CIRCLE;
    private int mShapePadding = 0;
    MaterialShowcaseSequence mSequence;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        mActivity = activity;
        setWillNotDraw(false);
        setClickable(true); // the overlay takes the touches meant for the screen below
        mPaint.setColor(Color.argb(200, 0, 0, 0));
        mPath.setFillType(Path.FillType.EVEN_ODD);

        int padding = dp(24);
        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(padding, padding, padding, padding);

        mContentText = new TextView(activity);
        mContentText.setTextColor(Color.WHITE);
        mContentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mContent.addView(mContentText);

        mDismissButton = new Button(activity);
        mDismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.END;
        mContent.addView(mDismissButton, buttonParams);

        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
    }

    /**
     * Forgets every sequence id remembered as shown.
     */
    public static void resetAll(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    static boolean wasShown(Context context, String id) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(id, false);
    }

    static void setShown(Context context, String id) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(id, true).apply();
    }

    /**
     * Adds the overlay to the activity's decor view after the delay.
     */
    void show(long delay) {
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                placeContent();
                decor.addView(MaterialShowcaseView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        mSequence.showNext();
    }

    /**
     * Puts the text below a target in the top half of the screen, above one in the bottom half.
     */
    private void placeContent() {
        LayoutParams params = (LayoutParams) mContent.getLayoutParams();
        if (mTarget != null) {
            int[] location = new int[2];
            mTarget.getLocationInWindow(location);
            int centreY = location[1] + mTarget.getHeight() / 2;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            params.gravity = centreY < screenHeight / 2 ? Gravity.BOTTOM : Gravity.TOP;
        } else {
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        mContent.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mTarget != null && mShape != SHAPE_NONE) {
            int[] overlay = new int[2];
            int[] target = new int[2];
            getLocationInWindow(overlay);
            mTarget.getLocationInWindow(target);
            float left = target[0] - overlay[0] - mShapePadding;
            float top = target[1] - overlay[1] - mShapePadding;
            float right = target[0] - overlay[0] + mTarget.getWidth() + mShapePadding;
            float bottom = target[1] - overlay[1] + mTarget.getHeight() + mShapePadding;
            if (mShape == SHAPE_RECTANGLE) {
                mPath.addRect(left, top, right, bottom, Path.Direction.CW);
            } else {
                float radius = Math.max(right - left, bottom - top) / 2;
                mPath.addCircle((left + right) / 2, (top + bottom) / 2, radius, Path.Direction.CW);
            }
        }
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final MaterialShowcaseView mView;

        public Builder(Activity activity) {
            mView = new MaterialShowcaseView(activity);
        }

        public Builder setContentText(CharSequence text) {
            mView.mContentText.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            mView.mDismissButton.setText(text);
            return this;
        }

        public Builder setTarget(View target) {
            mView.mTarget = target;
            return this;
        }

        public Builder withoutShape() {
            mView.mShape = SHAPE_NONE;
            return this;
        }

        public Builder withRectangleShape() {
            mView.mShape = SHAPE_RECTANGLE;
            return this;
        }

        public Builder withCircleShape() {
            mView.mShape = SHAPE_CIRCLE;
            return this;
        }

        /**
         * Padding in pixels between the target's bounds and the clear shape around it.
         */
        public Builder setShapePadding(int padding) {
            mView.mShapePadding = padding;
            return this;
        }

        public MaterialShowcaseView build() {
            return mView;
        }
    }
}
