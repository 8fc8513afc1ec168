/*
 * A dialog for editing one saved search, picked by its position in the store's search list. It
 * edits the search type through three tabs, the remaining-time filter through a spinner, and the
 * name through a text field. Tab and spinner changes are written into the shared EbaySearch as
 * soon as they happen. The name is only committed in onPause, which also rebuilds the auction URL,
 * clears the changed flag and asks MainActivity to refresh its drawers and lists. The save button
 * only dismisses the dialog, so saving depends on that onPause path.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;

/**
 * Create instances through newInstance, because onCreate reads the "int" argument, which only
 * newInstance puts into the arguments bundle.
 */
public class SearchSettingsFragment extends DialogFragment {

    Button mSaveButton;
    EbayStore mEbayStore;

    /**
     * This is the store's own search object, not a copy, so every setter call here changes the
     * stored search directly.
     */
    EbaySearch mEbaySearch;

    /**
     * Position of the edited search in EbayStore.getEbaySearches().
     */
    int mCurrentSearch;
    EditText mNameEditText;
    TextView mTitleTextView;
    Context mContext;
    TabHost mTabHost;
    Spinner mAuctionSpinner;

    public static SearchSettingsFragment newInstance(int searchPosition) {
        SearchSettingsFragment f = new SearchSettingsFragment();

        Bundle args = new Bundle();
        args.putInt("int", searchPosition);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was not built by newInstance, getArguments() has no bundle to read the
        // position from.
        mCurrentSearch = getArguments().getInt("int");
        mContext = MyApplication.getAppContext();
        mEbayStore = EbayStore.get(mContext);

        // The position must still be valid in the list when the fragment is created.
        mEbaySearch = mEbayStore.getEbaySearches().get(mCurrentSearch);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.search_settings, null);
        mTitleTextView = v.findViewById(R.id.title_textView);
        mTitleTextView.setText(mEbaySearch.getSearchName() + " Settings");

        mSaveButton = v.findViewById(R.id.save_Button);
        mTabHost = v.findViewById(R.id.tab_host);
        // setup() must run before any addTab call on a TabHost that is found in a layout.
        mTabHost.setup();

        TabHost.TabSpec spec = mTabHost.newTabSpec("Tab One");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Buy It Now");
        mTabHost.addTab(spec);

        spec = mTabHost.newTabSpec("Tab Two");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Both");
        mTabHost.addTab(spec);

        spec = mTabHost.newTabSpec("Tab Three");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Auction");
        mTabHost.addTab(spec);

        // The tab index doubles as the search type
        mTabHost.setCurrentTab(mEbaySearch.getSearchType());
        // The listener is attached after setCurrentTab, so setting the initial tab does not write
        // the type back.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mEbaySearch.setSearchType(mTabHost.getCurrentTab());
            }
        });

        mAuctionSpinner = v.findViewById(R.id.auction_spinner);
        final String[] auctionNamesSpinner = {"New Listing", "5 minutes", "10 minutes", "15 minutes", "30 minutes", "1 hour",
                "2 hours", "3 hours", "6 hours", "12 hours", "1 day"};

        // Remaining time in minutes for each label above; -1 means new listing
        final Integer[] mAuctionDataSpinner = {-1, 5, 10, 15, 30, 60, 120, 180, 360, 720, 1440};

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, auctionNamesSpinner);

        mAuctionSpinner.setAdapter(spinnerArrayAdapter);
        // The stored minutes are mapped back to a label index, e.g. 60 is at index 5, which shows
        // "1 hour".
        mAuctionSpinner.setSelection(Arrays.asList(mAuctionDataSpinner).indexOf(mEbaySearch.getRemaingTime()));
        mAuctionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The selected position indexes the minutes array in parallel with the labels,
                // e.g. position 3 stores 15.
                mEbaySearch.setRemaingTime(mAuctionDataSpinner[mAuctionSpinner.getSelectedItemPosition()]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        mNameEditText = v.findViewById(R.id.name_editText);
        // A search with no name yet is given its decoded keyword parameter as a starting name.
        if (mEbaySearch.getSearchName().equals(""))
            mNameEditText.setText(getURLValue("_nkw="));
        else
            mNameEditText.setText(mEbaySearch.getSearchName());

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissing the dialog triggers onPause, which is where the name and URL are
                // saved.
                dismiss();
            }
        });

        return v;
    }

    @Override
    public void onPause() {
        // Update search name

        super.onPause();
        // A blank name becomes "New Search " plus the search's current index, e.g. the third
        // search becomes "New Search 2".
        if (mNameEditText.getText().toString().trim().equals("")) {
            String newName = "New Search " + mEbayStore.getEbaySearches().indexOf(mEbaySearch);
            mNameEditText.setText(newName);
            mEbaySearch.setSearchName(newName);

        } else {
            mEbaySearch.setSearchName(mNameEditText.getText().toString().trim());
        }

        // The auction URL is rebuilt from the base search URL and the type and time chosen here.
        mEbaySearch.setSearchUrlAUC(new JSONUrlCreator().getJSONAUCUrl(mEbaySearch.getSearchUrl(), mEbaySearch), false);
        // The changed flag is cleared after the URL rebuild, and the three MainActivity refreshes
        // then redraw the lists from the updated search.
        mEbaySearch.setSearchChanged(false);
        ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
        ((MainActivity) getActivity()).UpdateRightNavigator();
        ((MainActivity) getActivity()).UpdateRecyclerFragments();
    }

    /**
     * Returns the text after the first occurrence of fieldToMatch, up to the next "&" or the end of the
     * URL. An absent key or empty value gives "". For example, "_nkw=red+shoes&_sop=10" with
     * "_nkw=" gives "red shoes". If decoding throws, the encoded text is returned.
     */
    public String getURLValue(String fieldToMatch) {
        String returnValue = "";
        // The keyword is read from the search's own base URL.
        String searchUrl = mEbaySearch.getSearchUrl();
        if (searchUrl.contains(fieldToMatch)) {
            int start = searchUrl.indexOf(fieldToMatch) + fieldToMatch.length();
            int end = searchUrl.indexOf("&", start);
            if (end < 0)
                end = searchUrl.length();
            if (end == start)
                return returnValue;

            returnValue = searchUrl.substring(start, end);
            try {
                // Item condition values are returned still encoded
                if (!fieldToMatch.equals("LH_ItemCondition="))
                    returnValue = URLDecoder.decode(returnValue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return returnValue;
    }
}
