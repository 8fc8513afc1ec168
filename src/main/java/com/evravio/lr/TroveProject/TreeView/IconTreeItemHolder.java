package com.evravio.lr.TroveProject.TreeView;

/**
 * Holds the value type of header nodes in the category tree, which SubHolder draws.
 */
public class IconTreeItemHolder {

    /**
     * A header node's value: its title, and a string resource id holding the icon's text.
     */
    public static class IconTreeItem {
        public int icon;
        public String text;
    }
}
