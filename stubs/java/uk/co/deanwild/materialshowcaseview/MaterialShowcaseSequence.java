// Small stand-in for MaterialShowcaseView's MaterialShowcaseSequence
// (uk.co.deanwild.materialshowcaseview, not served here), written from the app's calls: shows its
// items one after another, each when the previous one is dismissed, and only once per id.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;

public class MaterialShowcaseSequence {
    private final Activity mActivity;
    private String mId;
    private ShowcaseConfig mConfig = new ShowcaseConfig();
    private final ArrayList<MaterialShowcaseView> mItems = new ArrayList<>();
    private int mNext = 0;

    /**
     * A sequence that has run to its end under this id is not shown again until resetAll.
     */
    public MaterialShowcaseSequence(Activity activity, String id) {
        mActivity = activity;
        mId = id;
    }

    public void setConfig(ShowcaseConfig config) {
        mConfig = config;
    }

    /**
     * Remembers the sequence as shown under this id once it has run to its end.
     */
    public void singleUse(String id) {
        mId = id;
    }

    public void addSequenceItem(MaterialShowcaseView item) {
        item.mSequence = this;
        mItems.add(item);
    }

    public void start() {
        if (MaterialShowcaseView.wasShown(mActivity, mId)) {
            return;
        }
        mNext = 0;
        showNext();
    }

    /**
     * Called by an item when its dismiss button is pressed.
     */
    void showNext() {
        if (mNext < mItems.size()) {
            MaterialShowcaseView item = mItems.get(mNext);
            mNext++;
            item.show(mConfig.mDelay);
        } else {
            MaterialShowcaseView.setShown(mActivity, mId);
        }
    }
}
