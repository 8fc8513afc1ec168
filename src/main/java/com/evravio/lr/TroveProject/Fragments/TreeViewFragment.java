package com.evravio.lr.TroveProject.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.evravio.lr.TroveProject.DataSearch.GetCategory;
import com.evravio.lr.TroveProject.Items.Category;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.TreeView.NodeHolder;
import com.evravio.lr.TroveProject.TreeView.TreeNodeTrove;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.HashMap;

/**
 * eBay category tree for choosing the category of a search. It is shown as a dialog from the
 * search editors and pushed as a level of the right drawer. Each row is a NodeHolder, which writes
 * a ticked category into the store's current search; when the tree closes, a "CatChange"
 * broadcast tells the editors to show the new category.
 */
public class TreeViewFragment extends DialogFragment {

    EbayStore mEbayStore;
    AndroidTreeView mTreeView;
    /**
     * The category behind each node, read when the node is opened.
     */
    HashMap<TreeNode, Category> mCategories = new HashMap<>();

    /**
     * The search index travels under the given key; callers pass "SearchIndex", which onCreate
     * reads back. The index is the position in the store's search list whose category is edited.
     */
    public static TreeViewFragment newInstance(String key, int searchIndex) {

        Bundle args = new Bundle();
        args.putInt(key, searchIndex);

        TreeViewFragment fragment = new TreeViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEbayStore = EbayStore.get(getActivity());
        // The node holders edit the store's current search, so the chosen search is made current.
        mEbayStore.setCurrentSearch(getArguments().getInt("SearchIndex"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TreeNode root = TreeNode.root();
        // Category -1 with ReturnAll gives an "All Categories" entry, then the top-level
        // categories.
        for (Category category : new GetCategory().getChildren(-1, true)) {
            root.addChild(createNode(category));
        }

        mTreeView = new AndroidTreeView(getActivity(), root);
        // In selection mode the holders show their selector and mark the rows above the
        // search's category as indeterminate.
        mTreeView.setSelectionModeEnabled(true);
        mTreeView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                // A category's children are fetched the first time it is opened. The tree view
                // opens the node after this listener returns, showing the children added here.
                // "All Categories" has no leaf flag and is never opened.
                Category category = mCategories.get(node);
                if (node.getChildren().isEmpty() && Boolean.FALSE.equals(category.LeafCategory)) {
                    for (Category child : new GetCategory().getChildren(category.CategoryID, false)) {
                        mTreeView.addNode(node, createNode(child));
                    }
                }
            }
        });

        return mTreeView.getView();
    }

    @Override
    public void onDestroyView() {
        // Sent whether or not a category was ticked; the editors then show the search's category.
        mEbayStore.sendResult(null, "CatChange");
        super.onDestroyView();
    }

    /**
     * One node per category, drawn by NodeHolder. The "All Categories" entry carries no paths, so
     * its node keeps the "" defaults.
     */
    private TreeNode createNode(Category category) {
        TreeNodeTrove node = new TreeNodeTrove(category.CategoryName);
        node.CategoryId = category.CategoryID;
        node.CategoryName = category.CategoryName;
        if (category.CategoryIDPath != null) {
            node.CategoryPath = category.CategoryIDPath;
        }
        if (category.CategoryNamePath != null) {
            node.CategoryNamePath = category.CategoryNamePath;
        }
        node.setViewHolder(new NodeHolder(getActivity()));
        mCategories.put(node, category);
        return node;
    }
}
