/*
 * Shows a dialog for one saved search with two groups of checkboxes: filter flags and clear
 * choices. Each group has a master "all" box kept in step with four category boxes. The filter
 * boxes load the search's BIN or AUC flags, and Accept writes them back. Accept then deletes items
 * from the shown list that match the ticked clear boxes, refreshes MainActivity's recycler
 * fragments and dismisses. Cancel only dismisses. onCreate must run before onCreateView, because
 * it resolves the search, the item list and the type that the view code uses.
 */
package com.evravio.lr.TroveProject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import java.util.ArrayList;

public class MyDialog extends DialogFragment {
    private ImageManager mImageManager;
    SQLDatabaseAdapter mSQLiteHelper;

    /**
     * The display list for the chosen type. RemoveItems scans a copy of it, and remove looks items
     * up in it by ID.
     */
    ArrayList <EbayItem> mEbayItems;
    EbayStore mEbayStore;
    String mSearchType;

    EbaySearch mEbaySearch;
    int mCurrentSearch;

    Button mAccept;
    Button mCancel;
    CheckBox mAllFilter;
    CheckBox mFavFilter;
    CheckBox mNewFilter;
    CheckBox mReadFilter;
    CheckBox mEndedFilter;
    CheckBox mAllClear;
    CheckBox mFavClear;
    CheckBox mNewClear;
    CheckBox mReadClear;
    CheckBox mEndedClear;



    /**
     * Build the fragment through this method. onCreate reads the position under "int" and the type
     * under "string", and getArguments is null when no arguments were set.
     */
    public static MyDialog newInstance(String type, int position) {
        MyDialog f = new MyDialog();

        // Supply the search type and position as arguments.
        Bundle args = new Bundle();
        args.putInt("int", position);
        args.putString("string", type);
        f.setArguments(args);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position indexes EbayStore's search list. "BIN" selects the BIN getters and list;
        // any other type selects the AUC ones.
        mCurrentSearch = getArguments().getInt("int");
        mSearchType = getArguments().getString("string");
        mEbayStore = EbayStore.get(getActivity());
        mEbaySearch = mEbayStore.getEbaySearches().get(mCurrentSearch);
        if (mSearchType.equals("BIN")) {
            mEbayItems = mEbaySearch.getBINItemsDisplay();
        } else {
            mEbayItems = mEbaySearch.getAUCItemsDisplay();
        }
        mImageManager = new ImageManager(getActivity());
        mSQLiteHelper = new SQLDatabaseAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the dialog supplies the container. The master filter box
        // is ticked only when all four stored flags are true.
        View v = inflater.inflate(R.layout.my_dialog, null);
        mAllFilter = v.findViewById(R.id.all_filter_checkbox);
        mFavFilter = v.findViewById(R.id.Fav_filter_checkbox);
        mNewFilter = v.findViewById(R.id.New_filter_checkbox);
        mReadFilter = v.findViewById(R.id.Read_filter_checkbox);
        mEndedFilter = v.findViewById(R.id.Ended_filter_checkbox);
        if (mSearchType.equals("BIN")) {
            mFavFilter.setChecked(mEbaySearch.getFavBINFilter());
            mNewFilter.setChecked(mEbaySearch.getNewBINFilter());
            mReadFilter.setChecked(mEbaySearch.getReadBINFilter());
            mEndedFilter.setChecked(mEbaySearch.getEndedBINFilter());
        } else {
            mFavFilter.setChecked(mEbaySearch.getFavAUCFilter());
            mNewFilter.setChecked(mEbaySearch.getNewAUCFilter());
            mReadFilter.setChecked(mEbaySearch.getReadAUCFilter());
            mEndedFilter.setChecked(mEbaySearch.getEndedAUCFilter());
        }
        if (mFavFilter.isChecked() && mNewFilter.isChecked() && mReadFilter.isChecked() && mEndedFilter.isChecked()){
            mAllFilter.setChecked(true);
        } else {
            mAllFilter.setChecked(false);
        }

        // onClick runs after the box has toggled, so isChecked is the new state, and all four
        // boxes are set to match it. setChecked does not fire click listeners, so this cannot loop
        // back into the four handlers below.
        mAllFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllFilter.isChecked()) {
                    mFavFilter.setChecked(true);
                    mNewFilter.setChecked(true);
                    mReadFilter.setChecked(true);
                    mEndedFilter.setChecked(true);
                } else {
                    mFavFilter.setChecked(false);
                    mNewFilter.setChecked(false);
                    mReadFilter.setChecked(false);
                    mEndedFilter.setChecked(false);
                }
            }
        });
        // Each category handler recomputes the master. Unticking Fav while all four were ticked
        // unticks All, and ticking the last unticked box ticks it again.
        mFavFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavFilter.isChecked() && mNewFilter.isChecked() && mReadFilter.isChecked() && mEndedFilter.isChecked()) {
                    mAllFilter.setChecked(true);
                } else {
                    mAllFilter.setChecked(false);
                }
            }
        });
        mNewFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavFilter.isChecked() && mNewFilter.isChecked() && mReadFilter.isChecked() && mEndedFilter.isChecked()) {
                    mAllFilter.setChecked(true);
                } else {
                    mAllFilter.setChecked(false);
                }
            }
        });
        mReadFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavFilter.isChecked() && mNewFilter.isChecked() && mReadFilter.isChecked() && mEndedFilter.isChecked()) {
                    mAllFilter.setChecked(true);
                } else {
                    mAllFilter.setChecked(false);
                }
            }
        });
        mEndedFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavFilter.isChecked() && mNewFilter.isChecked() && mReadFilter.isChecked() && mEndedFilter.isChecked()) {
                    mAllFilter.setChecked(true);
                } else {
                    mAllFilter.setChecked(false);
                }
            }
        });


        // The clear boxes are not loaded from the search, so they start in their layout state and
        // nothing keeps them between dialogs.
        mAllClear = v.findViewById(R.id.all_clear_checkbox);
        mFavClear = v.findViewById(R.id.Fav_clear_checkbox);
        mNewClear = v.findViewById(R.id.New_clear_checkbox);
        mReadClear = v.findViewById(R.id.Read_clear_checkbox);
        mEndedClear = v.findViewById(R.id.Ended_clear_checkbox);
        if (mFavClear.isChecked() && mNewClear.isChecked() && mReadClear.isChecked() && mEndedClear.isChecked()){
            mAllClear.setChecked(true);
        } else {
            mAllClear.setChecked(false);
        }

        // Same master and category wiring as the filter boxes, applied to the clear group.
        mAllClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllClear.isChecked()) {
                    mFavClear.setChecked(true);
                    mNewClear.setChecked(true);
                    mReadClear.setChecked(true);
                    mEndedClear.setChecked(true);
                } else {
                    mFavClear.setChecked(false);
                    mNewClear.setChecked(false);
                    mReadClear.setChecked(false);
                    mEndedClear.setChecked(false);
                }
            }
        });
        mFavClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavClear.isChecked() && mNewClear.isChecked() && mReadClear.isChecked() && mEndedClear.isChecked()) {
                    mAllClear.setChecked(true);
                } else {
                    mAllClear.setChecked(false);
                }
            }
        });
        mNewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavClear.isChecked() && mNewClear.isChecked() && mReadClear.isChecked() && mEndedClear.isChecked()) {
                    mAllClear.setChecked(true);
                } else {
                    mAllClear.setChecked(false);
                }
            }
        });
        mReadClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavClear.isChecked() && mNewClear.isChecked() && mReadClear.isChecked() && mEndedClear.isChecked()) {
                    mAllClear.setChecked(true);
                } else {
                    mAllClear.setChecked(false);
                }
            }
        });
        mEndedClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFavClear.isChecked() && mNewClear.isChecked() && mReadClear.isChecked() && mEndedClear.isChecked()) {
                    mAllClear.setChecked(true);
                } else {
                    mAllClear.setChecked(false);
                }
            }
        });


        mAccept = v.findViewById(R.id.maccept_button);
        mCancel = v.findViewById(R.id.mcancel_button);

        // Nothing is written on cancel, so the stored flags and items stay as they were.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });

        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are written before RemoveItems and the refresh, so the redrawn lists
                // already use the new filter.
                if (mSearchType.equals("BIN")) {
                    mEbaySearch.setFavBINFilter(mFavFilter.isChecked());
                    mEbaySearch.setNewBINFilter(mNewFilter.isChecked());
                    mEbaySearch.setReadBINFilter(mReadFilter.isChecked());
                    mEbaySearch.setEndedBINFilter(mEndedFilter.isChecked());
                } else {
                    mEbaySearch.setFavAUCFilter(mFavFilter.isChecked());
                    mEbaySearch.setNewAUCFilter(mNewFilter.isChecked());
                    mEbaySearch.setReadAUCFilter(mReadFilter.isChecked());
                    mEbaySearch.setEndedAUCFilter(mEndedFilter.isChecked());
                }

                RemoveItems();
                ((MainActivity) getActivity()).UpdateRecyclerFragments();
                MyDialog.this.dismiss();
            }
        });
        return v;
    }

    public void RemoveItems() {
        // Iterate over a copy so items can be deleted from the original list
        ArrayList <EbayItem> tempSearchItems = deepClone(mEbayItems);

        // A non-favourite goes when the clear box for its status is ticked; a favourite goes only
        // when Fav clear is ticked, whatever its status. These tests exclude each other, so each
        // item reaches remove at most once. A favourite marked Ended survives when only Ended
        // clear is ticked.
        for (EbayItem item : tempSearchItems){
            if (item.getStatus().equals("New") && mNewClear.isChecked() && !item.getFavourite()) {
                remove(item);
            }
            if (item.getStatus().equals("Read") && mReadClear.isChecked() && !item.getFavourite()) {
                remove(item);
            }
            if (item.getStatus().equals("Ended") && mEndedClear.isChecked() && !item.getFavourite()) {
                remove(item);
            }
            if (mFavClear.isChecked() && item.getFavourite()){
                remove(item);
            }
        }
    }

    /**
     * Items arrive as copies from deepClone, so they are matched to mEbayItems by item ID, not by
     * reference. When no ID matches, nothing is deleted. The scan runs to the end, so with
     * duplicate IDs the last index is kept, though only whether one was found matters.
     */
    public void remove(EbayItem item){
        int itemPosition = -1;
        for (int i = 0; i < mEbayItems.size(); i++) {
            long ID = item.getItemID();
            if (mEbayItems.get(i).getItemID() == ID) {
                itemPosition = i;
            }
        }
        if (itemPosition > -1) {
            // Deletion goes through EbayStore together with the owning search. The fragments are
            // refreshed after every deleted item, besides the single refresh in the Accept
            // handler.
            mEbayStore.DeleteItem(item, mEbaySearch, true);
            ((MainActivity) getActivity()).UpdateRecyclerFragments();
        }
    }

    /**
     * Returns a new list holding a new EbayItem built from each element, in the same order.
     * RemoveItems can therefore iterate it while entries are deleted from the source list without
     * a ConcurrentModificationException. An empty source gives an empty list.
     */
    public static ArrayList<EbayItem> deepClone(ArrayList<EbayItem> arrayList) {
        ArrayList<EbayItem> newArrayList = new ArrayList<>();

        for(int i =0; i < arrayList.size(); i++) {
            EbayItem ebayItem = new EbayItem(arrayList.get(i));
            newArrayList.add(ebayItem);
        }

        return newArrayList;
    }
}
