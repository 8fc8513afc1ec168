// Small stand-in for IndeterminateCheckBox (com.buildware.widget.indeterm, not served here),
// written from the app's calls: a CheckBox with a third, indeterminate state, drawn as a bar over
// the box. The state reported to the listener is true, false, or null for indeterminate.
package com.buildware.widget.indeterm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.core.widget.CompoundButtonCompat;

public class IndeterminateCheckBox extends CheckBox {
    private boolean mIndeterminate = false;
    private OnStateChangedListener mStateChangedListener;
    private boolean mBroadcasting;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mStateChangedListener = listener;
    }

    /**
     * true shows the indeterminate state; false goes back to the checked or unchecked state.
     */
    public void setIndeterminate(boolean indeterminate) {
        Boolean before = state();
        mIndeterminate = indeterminate;
        invalidate();
        notifyIfChanged(before);
    }

    /**
     * Leaves the indeterminate state. The listener hears of it only when the state changes, so a
     * listener may set the state it was told of without being called again.
     */
    @Override
    public void setChecked(boolean checked) {
        Boolean before = state();
        mIndeterminate = false;
        super.setChecked(checked);
        invalidate();
        notifyIfChanged(before);
    }

    /**
     * A tap on an indeterminate box checks it.
     */
    @Override
    public void toggle() {
        if (mIndeterminate) {
            setChecked(true);
        } else {
            super.toggle();
        }
    }

    private Boolean state() {
        return mIndeterminate ? null : isChecked();
    }

    private void notifyIfChanged(Boolean before) {
        Boolean after = state();
        boolean changed = before == null ? after != null : !before.equals(after);
        // As CompoundButton does: a state set from within the listener is not told again.
        if (changed && mStateChangedListener != null && !mBroadcasting) {
            mBroadcasting = true;
            mStateChangedListener.onStateChanged(this, after);
            mBroadcasting = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIndeterminate) {
            Rect box = CompoundButtonCompat.getButtonDrawable(this).getBounds();
            mBarPaint.setColor(getCurrentTextColor());
            float barHeight = box.height() / 8f;
            canvas.drawRect(box.left + box.width() / 4f, box.centerY() - barHeight / 2,
                    box.right - box.width() / 4f, box.centerY() + barHeight / 2, mBarPaint);
        }
    }

    public interface OnStateChangedListener {
        void onStateChanged(IndeterminateCheckBox checkBox, Boolean state);
    }
}
