package com.evravio.lr.TroveProject.TreeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.github.johnkil.print.PrintView;
import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;
import com.unnamed.b.atv.model.TreeNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Header row holder for an IconTreeItem category node. It binds to the same search fields as
 * NodeHolder.
 */
public class SubHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    private PrintView arrowView;

    private CheckBox nodeSelector;//CheckBox used to select node. Used when TreeView is in multimode.

    private TextView tvValue;

    private IndeterminateCheckBox checkBox;

    private AppData mAppData;

    EbaySearch mEbaySearch;

    TreeNodeTrove mNode;

    public SubHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, IconTreeItemHolder.IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.treeview_header, null, false);
        mAppData = AppData.get();
        mEbaySearch = EbayStore.get(context).getCurrentSearchObject();
        tvValue = view.findViewById(R.id.node_value);
        tvValue.setText(value.text);
        final PrintView iconView = view.findViewById(R.id.icon);
        // value.icon is a string resource id, and the icon is hidden right after being set.
        iconView.setIconText(context.getResources().getString(value.icon));
        iconView.setVisibility(View.GONE);

        arrowView = view.findViewById(R.id.arrow_icon);
        if (node.isLeaf()) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
        // Every node handed to this holder must be a TreeNodeTrove. The listener below reads this
        // field, not the node parameter.
        mNode = (TreeNodeTrove)node;


        checkBox = view.findViewById(R.id.node_check);

        // The node is marked selected before the listener is attached, so no search update happens
        // here.
        if(mNode.CategoryId == mEbaySearch.getCategoryCodeInt()){
            mNode.setSelected(true);
        }

        checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
            @Override
            public void onStateChanged(IndeterminateCheckBox indeterminateCheckBox, Boolean aBoolean) {

                //Get the current search's selected ID (the value is not used further)
                int mSelected = mEbaySearch.getCategoryCodeInt();

                // A null or false state is ignored; only checking a box updates the search.
                if ((aBoolean != null) && (aBoolean == true)) {

                    //Set the CategoryCodeInt so our apps knows it is set.
                    mEbaySearch.setCategoryCodeInt(mNode.CategoryId);
                    mEbaySearch.setCategoryNamePath(mNode.CategoryNamePath);
                    mEbaySearch.setCategoryName(mNode.CategoryName);
                    mEbaySearch.setCategoryCodePath(mNode.CategoryPath);

                    //Put the selected category into the search url.
                    UpdateEbayURL( "_sacat=", mEbaySearch.getCategoryCodeInt().toString());

                    getTreeView().deselectAll();
                    checkBox.setChecked(true);
                }


            }
        });

        // The listener is attached by now, so checking a matching row runs it and rewrites the
        // category and URL.
        if(mNode.CategoryId == mEbaySearch.getCategoryCodeInt()) {
            checkBox.setChecked(true);
        }

        // This selector gets no listener; only toggleSelectionMode sets its visibility and state.
        nodeSelector = view.findViewById(R.id.node_selector);

        return view;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // This needs mNode and mEbaySearch from createNodeView, so it must run after the view is
        // created.
        nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        nodeSelector.setChecked(mNode.isSelected());
        checkBox.setChecked(mNode.isSelected());
        // The exact match is checked before the indeterminate test, so a later indeterminate state
        // can replace it.
        if(mNode.CategoryId == mEbaySearch.getCategoryCodeInt()) {
            //Set the state of the checkbox to checked.
            checkBox.setChecked(true);
        }
        //Make sure this is not null
        if(mEbaySearch.getCategoryNamePath() == null){ mEbaySearch.setCategoryNamePath(""); }
        //Check if the current CategoryPath containsName,
        if(mEbaySearch.getCategoryNamePath().contains(mNode.CategoryName)){
            //but is not exactly this node's name
            if(!mEbaySearch.getCategoryNamePath().equals(mNode.CategoryName)){
                // These are substring matches on the name and code paths, as in NodeHolder.
                if (mEbaySearch.getCategoryCodePath().contains(String.valueOf(mNode.CategoryId))) {
                    //At this point we know that a subnode of this node
                    //was selected. Im going to call this a indeterminate.
                    checkBox.setIndeterminate(true);
                }
            }
        }

    }


    /**
     * This works the same as NodeHolder.UpdateEbayURL: it sets one query parameter and stores the
     * URL in the search.
     */
    public String UpdateEbayURL(String mFilterType, String mSearchFilter){
        //First, we retrieve the url and place it in this local variable
        String mURL = mEbaySearch.getSearchUrl();
        //Update the search filter:
        // 1.) If the url is longer than 22 characters and does not already hold the filter, prefix the filter with "&".
        // 2.) Map true/false to the values used in the url.
        // 3.) Encode the value (except for the item condition filter).
        // 4.) If the filter is already set, replace it, otherwise append it.
        // 5.) Store the result in our EbaySearch.
        if(mURL.length() > 22) {
            //Now we add the("&") if it does'nt already have it.
            if(!mURL.contains(mFilterType)) {
                //If there is no pre-existing filter then we will add "&" onto the front of the filter.
                mFilterType = "&" + mFilterType;
            }
        }
        //Boolean values are written as 0 or 1, and local pickup uses 2 instead of 1.
        if(mSearchFilter.equals("true")){mSearchFilter = "1";}
        else if (mSearchFilter.equals("false")) {mSearchFilter = "0";}
        if(mSearchFilter.equals("1") && mFilterType.contains("LH_LPickup=")){mSearchFilter = "2";}


        try{
            if(!mFilterType.contains("LH_ItemCondition=")){
                mSearchFilter = (mFilterType + URLEncoder.encode(mSearchFilter, "UTF-8"));
            }else{
                mSearchFilter = (mFilterType + mSearchFilter);}
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mSearchFilter = (mFilterType + mSearchFilter);
        }
        //Now we have our filter. Lets go ahead and check if our filter is already set.
        if(mURL.contains(mFilterType)){
            //If so, we just replace.
            int ParamStart = mURL.indexOf(mFilterType);
            int ParamEnd = mURL.indexOf("&",ParamStart+1);
            if(ParamEnd<0)ParamEnd=mURL.length();
            String OldParam = (mURL.substring(ParamStart,ParamEnd));
            mURL = mURL.replace(OldParam, mSearchFilter);
        }else{
            mURL = mURL + mSearchFilter ;
        }
        //Lastly, we collapse "&&" into one "&" and drop "& " to make it clean.
        if(mURL.contains("&&")){mURL = mURL.replace("&&","&");}
        if(mURL.contains("& ")){mURL = mURL.replace("& ","");}
        mEbaySearch.setSearchUrl(mURL);
        return mURL;
    }
}
