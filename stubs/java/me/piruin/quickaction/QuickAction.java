// Small stand-in for the QuickAction library (me.piruin.quickaction, not served here), written
// from the app's calls: a PopupWindow under the anchor view with one TextView per ActionItem.
package me.piruin.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class QuickAction {

    private static int sDefaultColor = Color.DKGRAY;
    private static int sDefaultTextColor = Color.WHITE;

    private final Context mContext;
    private final int mOrientation;
    private final PopupWindow mPopup;
    private final ArrayList<ActionItem> mItems = new ArrayList<>();
    private int mColor;
    private int mTextColor;
    private OnActionItemClickListener mItemClickListener;

    /**
     * Colour (not a resource id) used as the background of popups created after this call.
     */
    public static void setDefaultColor(int color) {
        sDefaultColor = color;
    }

    /**
     * Colour (not a resource id) used for the text of popups created after this call.
     */
    public static void setDefaultTextColor(int color) {
        sDefaultTextColor = color;
    }

    /**
     * orientation is a LinearLayout orientation: 0 lays the items side by side, 1 stacks them.
     */
    public QuickAction(Context context, int orientation) {
        mContext = context;
        mOrientation = orientation;
        mColor = sDefaultColor;
        mTextColor = sDefaultTextColor;
        mPopup = new PopupWindow(context);
        mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
    }

    public void setColorRes(int colorRes) {
        mColor = ContextCompat.getColor(mContext, colorRes);
    }

    public void setTextColorRes(int colorRes) {
        mTextColor = ContextCompat.getColor(mContext, colorRes);
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void addActionItem(ActionItem item) {
        mItems.add(item);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    /**
     * Builds the rows with the colours set so far and shows the popup below the anchor.
     */
    public void show(View anchor) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());

        LinearLayout rows = new LinearLayout(mContext);
        rows.setOrientation(mOrientation);
        rows.setBackgroundColor(mColor);

        for (final ActionItem item : mItems) {
            TextView row = new TextView(mContext);
            row.setText(item.mTitle);
            row.setTextColor(mTextColor);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            if (item.mIcon != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(item.mIcon, 0, 0, 0);
                row.setCompoundDrawablePadding(padding / 2);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(item);
                    }
                    mPopup.dismiss();
                }
            });
            rows.addView(row);
        }

        mPopup.setContentView(rows);
        mPopup.showAsDropDown(anchor);
    }

    public interface OnActionItemClickListener {
        void onItemClick(ActionItem item);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
