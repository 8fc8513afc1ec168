/*
 * Shows a one-entry QuickAction popup holding the given text, anchored to a view and coloured from
 * app resources; no popup appears when the view is null.
 */
package com.evravio.lr.TroveProject;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

public class ToolTipsManager {

    Context mContext;

    public ToolTipsManager(Context context) {
        mContext =  context;
    }

    public void ShowToolTip(View view, String text) {

        // These static calls set defaults for every QuickAction created afterwards, not just this
        // one.
        QuickAction.setDefaultColor(ResourcesCompat.getColor(mContext.getResources(), R.color.orange, null));
        QuickAction.setDefaultTextColor(Color.BLACK);

        ActionItem nextItem = new ActionItem(1, text);
        QuickAction mQuickAction = new QuickAction(mContext, 0);
        mQuickAction.setColorRes(R.color.primaryColour);
        mQuickAction.setTextColorRes(R.color.white);

        mQuickAction.addActionItem(nextItem);

        mQuickAction.setTextColor(Color.YELLOW);

        if (view != null) {
            mQuickAction.show(view);
        }
    }


}
