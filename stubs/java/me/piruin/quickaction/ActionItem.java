// Small stand-in for the QuickAction library's ActionItem (me.piruin.quickaction, not served
// here), written from the app's calls: an id, a title and an optional icon drawable.
package me.piruin.quickaction;

public class ActionItem {
    final int mActionId;
    final String mTitle;
    final int mIcon;

    public ActionItem(int actionId, String title) {
        this(actionId, title, 0);
    }

    /**
     * icon is a drawable resource id shown before the title; 0 shows none.
     */
    public ActionItem(int actionId, String title, int icon) {
        mActionId = actionId;
        mTitle = title;
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }
}
