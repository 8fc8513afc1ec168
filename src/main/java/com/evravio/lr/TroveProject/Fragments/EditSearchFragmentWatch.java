/*
 * Shows and edits one saved search's watch settings: its name, two reminder intervals, and the
 * price-change and item-ended switches. newInstance stores the search's index in the arguments,
 * and onCreateView reads that index back and looks the search up in the shared EbayStore.
 * onCreateView fills the views from the store and the search, and onPause writes the view state
 * back to them. The reminder values and both switch flags are held on the EbayStore; only the name
 * is held on the search. onPause reads the views, so onCreateView must have run first.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;

import java.util.Arrays;

public class EditSearchFragmentWatch extends Fragment {

    String TAG = "EditSearchTest";

    static String EXTRA_EBAY_ID = "Extra Ebay ID";
    /**
     * The index is stored under EXTRA_EBAY_ID so onCreateView can read it back after the fragment
     * is recreated.
     */
    public static EditSearchFragmentWatch newInstance(int searchPosition){

        Bundle args = new Bundle();
        args.putInt(EXTRA_EBAY_ID, searchPosition);

        EditSearchFragmentWatch searchFragment = new EditSearchFragmentWatch();
        searchFragment.setArguments(args);

        return searchFragment;
    }

    int Position; //Index of the search being edited.
    JSONUrlCreator mJSONUrlCreator;
    SQLDatabaseAdapter mSQLiteHelper;

    String Title = "Watched Items";
    EbayStore mEbayStore;
    EbaySearch mEbaySearch;
    Context mContext;

    //Views
    EditText mTitleEditText;
    Switch mPriceChangedSwitch;
    Switch mItemEndedSwitch;
    Spinner mReminder1Spinner;
    Spinner mReminder2Spinner;
    /**
     * Labels shown in the spinners; they are index-aligned with mReminderDataSpinner, so "1 hour"
     * at index 6 pairs with 60.
     */
    String[] mReminderNameSpinner;
    Integer[] mReminderDataSpinner;

    @Override
    public void onPause() {
        super.onPause();

        // The spinner position indexes the data array, so picking "2 hours" (position 7) stores
        // 120.
        mEbayStore.setReminder1(mReminderDataSpinner[mReminder1Spinner.getSelectedItemPosition()]);
        mEbayStore.setReminder2(mReminderDataSpinner[mReminder2Spinner.getSelectedItemPosition()]);
        mEbayStore.setPriceChangeWatch(mPriceChangedSwitch.isChecked());
        mEbayStore.setItemEndedWatch(mItemEndedSwitch.isChecked());
        mEbaySearch.setSearchName(mTitleEditText.getText().toString());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_menuedit_watch,parent,false);

        Position = getArguments().getInt(EXTRA_EBAY_ID);
        mSQLiteHelper = new SQLDatabaseAdapter(getActivity());

        mEbayStore = EbayStore.get(getActivity());
        mContext = MyApplication.getAppContext();

        // Position must be a valid index into the store's search list, or get throws
        // IndexOutOfBoundsException.
        mEbaySearch = mEbayStore.getEbaySearches().get(Position);

        mReminderNameSpinner = new String[] {"1 minutes", "2 minutes", "5 minutes", "10 minutes","15 minutes","30 minutes","1 hour","2 hours","3 hours","6 hours"};
        mReminderDataSpinner = new Integer[] {1,2,5,10,15,30,60,120,180,360};


        mTitleEditText = view.findViewById(R.id.title_editText);
        mPriceChangedSwitch = view.findViewById(R.id.priceChange_Switch);
        mItemEndedSwitch = view.findViewById(R.id.itemEnded_Switch);
        mReminder1Spinner = view.findViewById(R.id.reminder1_spinner);
        mReminder2Spinner = view.findViewById(R.id.reminder2_spinner);


        ArrayAdapter<String> reminderAdapter =
                new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, mReminderNameSpinner);

        mReminder1Spinner.setAdapter(reminderAdapter);
        // indexOf maps the stored value back to a position, for example 30 to 5; a value not in
        // the array gives -1.
        mReminder1Spinner.setSelection(Arrays.asList(mReminderDataSpinner).indexOf(mEbayStore.getReminder1()));
        // Both spinners share one adapter because they offer the same choices.
        mReminder2Spinner.setAdapter(reminderAdapter);
        mReminder2Spinner.setSelection(Arrays.asList(mReminderDataSpinner).indexOf(mEbayStore.getReminder2()));


        // If reading either flag throws NullPointerException, both flags are set to true in the
        // store and the switches are filled from those new values.
        try {
            mPriceChangedSwitch.setChecked(mEbayStore.isPriceChangeWatch());
            mItemEndedSwitch.setChecked(mEbayStore.isItemEndedWatch());
        }catch (NullPointerException e) {
            e.printStackTrace();
            mEbayStore.setPriceChangeWatch(true);
            mEbayStore.setItemEndedWatch(true);
            mPriceChangedSwitch.setChecked(mEbayStore.isPriceChangeWatch());
            mItemEndedSwitch.setChecked(mEbayStore.isItemEndedWatch());
        }

        mTitleEditText.setText(mEbaySearch.getSearchName());

        return view;
    }



}
