// Small stand-in for the multi-line CollapsingToolbarLayout (net.opacapp.multilinecollapsingtoolbar,
// not served here), written from the app's calls: they only set the title, which Material's
// CollapsingToolbarLayout does.
package net.opacapp.multilinecollapsingtoolbar;

import android.content.Context;
import android.util.AttributeSet;

public class CollapsingToolbarLayout extends com.google.android.material.appbar.CollapsingToolbarLayout {

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
