package com.evravio.lr.TroveProject.TreeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;
import com.unnamed.b.atv.model.TreeNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Row holder for one category in the tree, tying its checkboxes to the category of the current
 * eBay search.
 */
public class NodeHolder extends TreeNode.BaseNodeViewHolder<String> {

    private CheckBox nodeSelector;//CheckBox used to select node. Used when TreeView is in multimode.

    private TextView tvValue;

    private IndeterminateCheckBox checkBox;

    private AppData mAppData;

    EbaySearch mEbaySearch;

    TreeNodeTrove mNode;

    public NodeHolder(Context context) {
        super(context);
    }

	@Override
    public View createNodeView(final TreeNode node, String value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.treeview_item, null, false);
        AppData.get();
        // Both listeners and toggleSelectionMode write into the search object fetched here, not
        // one looked up at click time.
        mEbaySearch = EbayStore.get(context).getCurrentSearchObject();
        tvValue = view.findViewById(R.id.node_value);
        tvValue.setText(value);
        // Every node handed to this holder must be a TreeNodeTrove, or this cast throws
        // ClassCastException.
        mNode = (TreeNodeTrove)node;
        if(mNode.CategoryId == EbayStore.get(context).getCurrentSearchObject().getCategoryCodeInt()){
            node.setSelected(true);
        }

        if(mNode.CategoryId == EbayStore.get(context).getCurrentSearchObject().getCategoryCodeInt()){
            node.setSelected(true);
        }

        checkBox = view.findViewById(R.id.node_check);
        checkBox.setOnStateChangedListener(new IndeterminateCheckBox.OnStateChangedListener() {
            @Override
            public void onStateChanged(IndeterminateCheckBox indeterminateCheckBox, Boolean aBoolean) {
                //Create a new node holder to grab current node
                TreeNodeTrove mNode = (TreeNodeTrove)node;
                //Get the current search's selected ID (the value is not used further)
                int mSelected = mEbaySearch.getCategoryCodeInt();
                // A null state (indeterminate) or false (unchecked) changes nothing; only checking
                // a box writes the category into the search.
                if ((aBoolean != null) && (aBoolean == true)) {
                    //Deselect all other nodes.
                    getTreeView().deselectAll();
                    //set the node selected
                    node.setSelected(true);
                    //Set the CategoryCodeInt so our apps knows it is set.
                    mEbaySearch.setCategoryCodeInt(mNode.CategoryId);
                    // The name and code paths are stored so toggleSelectionMode can mark ancestor
                    // rows as indeterminate.
                    mEbaySearch.setCategoryNamePath(mNode.CategoryNamePath);
                    mEbaySearch.setCategoryName(mNode.CategoryName);
                    mEbaySearch.setCategoryCodePath(mNode.CategoryPath);

                    //Put the selected category into the search url.
                    UpdateEbayURL( "_sacat=", mEbaySearch.getCategoryCodeInt().toString());

                    checkBox.setChecked(true);
                }

            }
        });
        // The listener is attached first, so if this checks the box, the listener runs too and
        // writes this category and the URL into the search.
        checkBox.setChecked(node.isSelected());//Only set the node to being selected if it was selected in preview.

        nodeSelector = view.findViewById(R.id.node_selector);
        nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //Create a mNode for the current node.
                TreeNodeTrove mNode = (TreeNodeTrove)node;
                //Get the currently selected CategoryCodeInt from our current search
                int mSelected = mEbaySearch.getCategoryCodeInt();

                //check to see if they are the same. If so skip.
                if(mSelected != mNode.CategoryId) {
                    //Deselect all other nodes.
                    getTreeView().deselectAll();
                    //Set our current Node to Selected
                    node.setSelected(true);
                    //Set our nodeSelector's state to Selected
                    nodeSelector.setChecked(true);
                    //Now we are going to set our search CategoryCodeInt to
                    //our current nodes category code.
                    mEbaySearch.setCategoryCodeInt(mNode.CategoryId);
                    mEbaySearch.setCategoryNamePath(mNode.CategoryNamePath);
                    mEbaySearch.setCategoryName(mNode.CategoryName);
                    mEbaySearch.setCategoryCodePath(mNode.CategoryPath);
                    //Put the selected category into the search url.
                    UpdateEbayURL("_sacat=", mEbaySearch.getCategoryCodeInt().toString());


                }



            }
        });
        // As with checkBox, the listener is already attached when this state is applied.
        nodeSelector.setChecked(node.isSelected());
        //Check to see if we are the last in our node. If so we are going
        //to update the line to have a hard stop.
        if(node.isLastChild()){
            view.findViewById(R.id.bot_line).setVisibility(View.INVISIBLE);
        }

        //indent the picture wrapper by the node's level
        LinearLayout picture_wrapper = view.findViewById(R.id.picture_wrapper);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margin is level * 50 pixels. For example, level 1 gives 50 and level 3 gives 150.
        rlp.setMargins((node.getLevel() -1 ) * 50 + 50, 0, 0, 0);
        picture_wrapper.setLayoutParams(rlp);

        return view;
    }

    /**
     * This uses mNode and mEbaySearch, which createNodeView sets, so it must run after the view is
     * created.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        nodeSelector.setChecked(mNode.isSelected());
        checkBox.setChecked(mNode.isSelected());
        //Make sure this is not null
        if(mEbaySearch.getCategoryNamePath() == null){ mEbaySearch.setCategoryNamePath(""); }
        //Check if the current CategoryPath containsName,
        if(mEbaySearch.getCategoryNamePath().contains(mNode.CategoryName)){
            //but is not exactly this node's name
            if(!mEbaySearch.getCategoryNamePath().equals(mNode.CategoryName)){
                if (mEbaySearch.getCategoryCodePath().contains(String.valueOf(mNode.CategoryId))) {
                    //At this point we know that a subnode of this node
                    //was selected. Im going to call this a indeterminate.
                    checkBox.setIndeterminate(true);
                }
            }
        }
        //And if we have a exact match.... now that name up there will be selected.
        if(mNode.CategoryId == mEbaySearch.getCategoryCodeInt()) {
            //Set the state of the checkbox to checked.
            checkBox.setChecked(true);
        }
    }


    /**
     * This sets one query parameter: mFilterType is the key with its "=", mSearchFilter is the raw
     * value. It stores the new URL in the search and returns it.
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
            // The item condition value goes in unencoded; every other value is URL-encoded as
            // UTF-8.
            if(!mFilterType.contains("LH_ItemCondition=")){
                mSearchFilter = (mFilterType + URLEncoder.encode(mSearchFilter, "UTF-8"));
            }else{
                mSearchFilter = (mFilterType + mSearchFilter);}
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this fallback only keeps the value unencoded.
            e.printStackTrace();
            mSearchFilter = (mFilterType + mSearchFilter);
        }
       //Now we have our filter. Lets go ahead and check if our filter is already set.
       if(mURL.contains(mFilterType)){
           //If so, we just replace.
           int ParamStart = mURL.indexOf(mFilterType);
           // The old parameter runs from its key to the next "&" or the end of the URL. For
           // example, "_sacat=11450&_nkw=x" has "_sacat=11450" replaced.
           int ParamEnd = mURL.indexOf("&",ParamStart+1);
           if(ParamEnd<0)ParamEnd=mURL.length();
           String OldParam = (mURL.substring(ParamStart,ParamEnd));
           // String.replace swaps every copy of the old parameter text, not just the first.
           mURL = mURL.replace(OldParam, mSearchFilter);
       }else{
           mURL = mURL + mSearchFilter ;
       }
        //Lastly, we collapse "&&" into one "&" and drop "& " to make it clean.
        if(mURL.contains("&&")){mURL = mURL.replace("&&","&");}
        // This removes both characters of "& ", the space as well as the "&".
        if(mURL.contains("& ")){mURL = mURL.replace("& ","");}
        mEbaySearch.setSearchUrl(mURL);
        return mURL;
    }


}
