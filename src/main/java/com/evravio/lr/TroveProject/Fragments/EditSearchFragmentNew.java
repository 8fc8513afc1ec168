/*
 * Edits one saved eBay search through a tabbed form. onCreateView takes the search at the position
 * argument from the EbayStore, parses its web search URL back into the fields, spinners and
 * switches, and wires listeners that write each change straight back into that EbaySearch. The
 * search URL is the shared state: UpdateEbayURL sets one query parameter and stores the result,
 * getValue reads one back, and after most changes JSONUrlCreator rebuilds the BIN and auction JSON
 * URLs from it. onPause writes the keywords and every switch and spinner into the URL, then marks
 * the undisplayed-ended items of search types 0 and 2 as read in the database. Misspelling
 * variants from getWords are appended to the keywords as bracketed groups, and they are stripped
 * out again when the page is next built.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.evravio.lr.TroveProject.Activities.EditSearchPagerActivity;
import com.evravio.lr.TroveProject.Activities.WebViewActivity;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.DataSearch.GetCategory;
import com.evravio.lr.TroveProject.DataSearch.GetURLData;
import com.evravio.lr.TroveProject.EbayCountry;
import com.evravio.lr.TroveProject.HighLightArrayAdapter;
import com.evravio.lr.TroveProject.Items.Category;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.NDSpinner;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.Services.PriceAnalysis;
import com.evravio.lr.TroveProject.ShowCase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.concurrent.ExecutionException;

public class EditSearchFragmentNew extends Fragment implements AdapterView.OnItemSelectedListener {
    /**
     * Index of the edited search in mEbayStore.getEbaySearches(), read from the fragment arguments
     * and passed on to the category dialog.
     */
    int Position;
    /**
     * Working copy of the search URL. onPause and the condition spinner reassign it from
     * UpdateEbayURL results, and its length is compared against 22 to tell a real search from a
     * bare base URL.
     */
    String SearchUrl;
    TabHost mTabHost;

    EditText mNameEditText, mSearchEditText, mTopPriceEditText, mBottomPriceEditText, mFBPerEditText, mFBScoreEditText, mMaxBidEditText, mExcludeEditText, mPostalCodeEditText, mMisspellEditText;
    RelativeLayout mMisspellLayout;
    Spinner mConditionSpinner, mAuctionSpinner, mLocationSpinner, mCountrySpinner;
    Button mEditSearchButton, mCategoryButton;
    Switch mPayPalSwitch, mFreeDeliverySwitch, mSearchDescriptionSwitch, mBestOfferSwitch, mCollectionOnlySwitch, mCharitySwitch, mCorrectSpelling, mClassifiedAd;


    /**
     * Filled in onCreateView from the decoded keywords: words carrying "-" go to mExclude joined
     * by ", ", and the others go to mKeep joined by spaces. UpdateSearch reloads mExclude from the
     * exclude box.
     */
    String mExclude = "", mKeep = "";
    ArrayList<String> mCountryNamesSpinner;
    /**
     * Name and data arrays run in parallel by index. For example, condition position 2 "New Other"
     * maps to "1500", while "Any" and "Various" both map to the empty string.
     */
    String[] mAuctionNamesSpinner, mLocationNamesSpinner, mConditionNamesSpinner, mConditionDataSpinner, mLocationDataSpinner;
    /**
     * Minutes matching mAuctionNamesSpinner by index, with -1 for "New Listing" and 1440 for "1
     * day".
     */
    Integer[] mAuctionDataSpinner;


    ArrayList<EbayCountry> mCountriesList;
    ArrayAdapter<String> mCountryAdapter;
    EbaySearch mEbaySearch;
    EbayStore mEbayStore;
    ShowCase mShowCase;
    RelativeLayout containerView;

    SQLDatabaseAdapter mSQLiteHelper;
    Context mContext;
    JSONUrlCreator mJSONUrlCreator;
    static String EXTRA_EBAY_ID = "Extra Ebay ID";
    String TAG = "EditSearchTest";

    ArrayList<Category> mCategoryArray;
    /**
     * Category code captured when the page opened. onPause compares it with the current code to
     * decide whether the category list must be serialized again.
     */
    Integer initialCategory;

    TextView mBINLow, mBINMid, mBINHigh, mAUCLow, mAUCMid, mAUCHigh;

    /**
     * Cleared only by the last branch of onItemSelected, which is reached by a spinner other than
     * the country, location and condition spinners.
     */
    Boolean SpinnerAutoUpdate = true;

    HighLightArrayAdapter mCategoryAdapter;
    NDSpinner mCategorySpinner;
    /**
     * Makes the first condition-spinner callback, which comes from the selection made during
     * setup, leave the URL alone. Only later selections write LH_ItemCondition.
     */
    Boolean mFirstSwitch = true;
    Boolean SearchUpdated;

    BroadcastReceiver receiver;

    String Title = "New Search";
    /**
     * Plain keyword text. The price and max-bid handlers clear their boxes while it is empty, and
     * UpdateSearch sets it from the keyword box.
     */
    String Search = "";
    /**
     * LowPrice, HighPrice and MaxBid are read from the URL once in onCreateView, only to fill
     * their boxes.
     */
    String LowPrice = "";
    String HighPrice = "";
    String MaxBid = "";

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The URL's keywords are rewritten only when it is longer than 22 characters; a shorter
        // URL skips UpdateSearch here.
        SearchUrl = mEbaySearch.getSearchUrl();

        if(SearchUrl.length()>22) {
            UpdateSearch();
        }
        // UpdateSearch resets a search left with no keywords to the country's base URL, and no
        // filter is written onto that, whatever its length.
        if(mEbaySearch.getSearchUrl().length()>22 && !mEbaySearch.getSearchUrl().equals(mEbayStore.getCountryObject(mEbaySearch.getCountry()).getURL())) {
            // Runs only when the category changed since opening and a category list exists. Each
            // Category becomes Gson JSON, and the pieces are joined by "!", so two categories give
            // "{...}!{...}".
            if (!initialCategory.equals(mEbaySearch.getCategoryCodeInt()) && mCategoryArray != null) {
                Gson gson = new Gson();
                String NewArrayString = "";
                for (Category cat : mCategoryArray) {
                    String categoryString = gson.toJson(cat);
                    if (NewArrayString.equals("")) {
                        NewArrayString = categoryString;
                    } else {
                        NewArrayString = NewArrayString + "!" + categoryString;
                    }
                }
                mEbaySearch.setCategoryData(NewArrayString);
            }
            mEbaySearch.setLocalPickup(mCollectionOnlySwitch.isChecked());
            // UpdateEbayURL turns the switch's "true" or "false" into 1 or 0. For LH_LPickup a
            // checked switch is written as 2, which is the value onCreateView tests for.
            SearchUrl = UpdateEbayURL("LH_PayPal=", String.valueOf(mPayPalSwitch.isChecked()));
            SearchUrl = UpdateEbayURL("LH_FS=", String.valueOf(mFreeDeliverySwitch.isChecked()));
            SearchUrl = UpdateEbayURL("LH_TitleDesc=", String.valueOf(mSearchDescriptionSwitch.isChecked()));
            SearchUrl = UpdateEbayURL("LH_BO=", String.valueOf(mBestOfferSwitch.isChecked()));

            SearchUrl = UpdateEbayURL("LH_LPickup=", String.valueOf(mCollectionOnlySwitch.isChecked()));
            SearchUrl = UpdateEbayURL("LH_Charity=", String.valueOf(mCharitySwitch.isChecked()));

            // The postal code is written even when empty, which leaves "_stpos=" with no value.
            SearchUrl = UpdateEbayURL("_stpos=", mPostalCodeEditText.getText().toString());

            // The same code goes under both _sacat and _dcat. A search with no chosen category
            // carries -1 here, because onCreateView stores 0 as -1.
            SearchUrl = UpdateEbayURL("_sacat=", String.valueOf(mEbaySearch.getCategoryCodeInt()));
            SearchUrl = UpdateEbayURL("_dcat=", String.valueOf(mEbaySearch.getCategoryCodeInt()));

            // Runs after the free-delivery switch has written its own value, so collection-only
            // always forces LH_FS to 1.
            if (mCollectionOnlySwitch.isChecked()) {
                SearchUrl = UpdateEbayURL("LH_FS=", "1");
            }


            // Remaining time comes from the parallel minutes array; for example, position 5 "1
            // hour" stores 60.
            mEbaySearch.setRemaingTime(mAuctionDataSpinner[mAuctionSpinner.getSelectedItemPosition()]);

            SearchUrl = UpdateEbayURL("LH_ItemCondition=", mConditionDataSpinner[mConditionSpinner.getSelectedItemPosition()]);

            // A distance entry is turned into a radius by stripping " mile" and then "s", so "25
            // miles" becomes "25s" and then "25". Without a postal code, the distance parameters
            // are left untouched.
            String LocationSelected = mLocationSpinner.getSelectedItem().toString();
            if (LocationSelected.contains("mile")) {
                if (!mPostalCodeEditText.getText().toString().equals("")) {
                    SearchUrl = UpdateEbayURL("_sadis=", LocationSelected.replace(" mile", "").replace("s", ""));
                    SearchUrl = UpdateEbayURL("_fspt=", "1");
                    SearchUrl = UpdateEbayURL("LH_PrefLoc=", "");
                }
            } else {
                // A non-distance choice clears the radius. Position 0 clears LH_PrefLoc; any other
                // position is written as its index, for example 2 gives "LH_PrefLoc=2", which
                // onCreateView reads back as the spinner index.
                SearchUrl = UpdateEbayURL("_sadis=", "");
                SearchUrl = UpdateEbayURL("_fspt=", "");
                if (mLocationSpinner.getSelectedItemPosition()==0){
                    SearchUrl = UpdateEbayURL("LH_PrefLoc=", "");
                }else{
                    SearchUrl = UpdateEbayURL("LH_PrefLoc=", String.valueOf(Integer.valueOf(mLocationSpinner.getSelectedItemPosition())));
                }
            }
            // An unchecked PayPal switch has just written LH_PayPal=0, and this turns it into an
            // empty value.
            SearchUrl = SearchUrl.replace("LH_PayPal=0", "LH_PayPal=");
            mEbaySearch.setSearchUrl(SearchUrl);

            // Both JSON URLs are rebuilt from the final web URL so they carry every filter written
            // above.
            if (mEbaySearch.getWatchSearch()) {
                mEbaySearch.setSearchUrlBIN(mJSONUrlCreator.getJSONBINUrl(SearchUrl, mEbaySearch));
                mEbaySearch.setSearchUrlAUC(mJSONUrlCreator.getJSONAUCUrl(SearchUrl, mEbaySearch), true);
            } else {
                mEbaySearch.setSearchUrlBIN(mJSONUrlCreator.getJSONBINUrl(SearchUrl, mEbaySearch));
                mEbaySearch.setSearchUrlAUC(mJSONUrlCreator.getJSONAUCUrl(SearchUrl, mEbaySearch), true);
            }
            // Items in the display list that are not "Ended" become "Read" and are saved. Type 2
            // uses the BIN list, type 0 the auction list, and type 1 touches nothing. If the list
            // changes while it is walked, the exception is logged and the rest of the items are
            // skipped.
            try {
                if (mEbaySearch.getSearchType() == 2) {
                    for (EbayItem item : mEbaySearch.getBINItemsDisplay()) {
                        if (!item.getStatus().equals("Ended")) {
                            item.setStatus("Read");
                            mSQLiteHelper.UpdateItem(item, mEbaySearch, "Display");
                        }
                    }
                } else if (mEbaySearch.getSearchType() == 0) {
                    for (EbayItem item : mEbaySearch.getAUCItemsDisplay()) {
                        if (!item.getStatus().equals("Ended")) {
                            item.setStatus("Read");
                            mSQLiteHelper.UpdateItem(item, mEbaySearch, "Display");
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
        // If the filter block was skipped, SearchUrl still holds the value read at the top of
        // onPause.
        Log.d("SearchTest", SearchUrl);
        Log.d("SearchTest", mEbaySearch.getSearchUrlBIN());
    }

    /**
     * Puts the search position under EXTRA_EBAY_ID; onCreateView reads it back, so the fragment
     * must be built through here or given that argument.
     */
    public static EditSearchFragmentNew newInstance(int searchPosition) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_EBAY_ID, searchPosition);
        EditSearchFragmentNew fragment = new EditSearchFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menuedit_new, container, false);
        Position = getArguments().getInt(EXTRA_EBAY_ID);
        mSQLiteHelper = new SQLDatabaseAdapter(getActivity());

        mEbayStore = EbayStore.get(getActivity());
        mContext = MyApplication.getAppContext();
        mShowCase = ShowCase.get(mContext, null, false);

        mCountriesList = new EbayCountry().getCountriesList();
        mCountryNamesSpinner = new ArrayList<>();

        mJSONUrlCreator = new JSONUrlCreator();
        // This is the list element itself, so every setter below changes the search held in the
        // store.
        mEbaySearch = mEbayStore.getEbaySearches().get(Position);
        // Null category code and data are replaced with 0 and "" before any string or number test
        // uses them.
        if (mEbaySearch.getCategoryCodeInt() == null) {
            mEbaySearch.setCategoryCodeInt(0);
        }
        if (mEbaySearch.getCategoryData() == null) {
            mEbaySearch.setCategoryData("");
        }

        // Captured before the 0 code is turned into -1 further down.
        initialCategory = mEbaySearch.getCategoryCodeInt();
        if (mEbaySearch.getMisspell() == null) {
            mEbaySearch.setMisspell("");
        }
        SearchUrl = mEbaySearch.getSearchUrl();

        for (EbayCountry country : mCountriesList) {
            mCountryNamesSpinner.add(country.getName());
        }
        mAuctionNamesSpinner = new String[] {"New Listing", "5 minutes", "10 minutes","15 minutes", "30 minutes", "1 hour", "2 hours", "3 hours", "6 hours", "12 hours", "1 day"};
        mLocationNamesSpinner = new EbayCountry().getLocationFilter(mEbaySearch);
        mConditionNamesSpinner = new String[] {"Any", "New", "New Other", "New with defects", "Manufacture Refurb",
                "Seller Refurb", "Used", "Very good", "Good", "Acceptable", "For parts", "Various"};
        mAuctionDataSpinner = new Integer[] {-1, 5, 10,15, 30, 60, 120, 180, 360, 720, 1440};
        mLocationDataSpinner = new String[] {};
        mConditionDataSpinner = new String[] {"", "1000", "1500", "1750", "2000", "2500", "3000", "4000", "5000", "6000", "7000", ""};

        final TextView BINHigh = view.findViewById(R.id.Analysis_BINHigh_text);
        final TextView BINMid = view.findViewById(R.id.Analysis_BINMid_text);
        final TextView BINLow = view.findViewById(R.id.Analysis_BINLow_text);
        final TextView AUCHigh = view.findViewById(R.id.Analysis_AUCHigh_text);
        final TextView AUCMid = view.findViewById(R.id.Analysis_AUCMid_text);
        final TextView AUCLow = view.findViewById(R.id.Analysis_AUCLow_text);

        // Tab indexes 0, 1 and 2 (Buy It Now, Both, Auction) stand for search types, so the stored
        // type selects the opening tab.
        mTabHost = view.findViewById(R.id.tab_host);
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

        mTabHost.setCurrentTab(mEbaySearch.getSearchType());



        mNameEditText = view.findViewById(R.id.name_editText);
        mEditSearchButton = view.findViewById(R.id.editsearch_button);

        mTopPriceEditText = view.findViewById(R.id.topprice_editText);
        mBottomPriceEditText = view.findViewById(R.id.bottomprice_editText);
        mFBPerEditText = view.findViewById(R.id.fbper_editText);
        mFBScoreEditText = view.findViewById(R.id.fbscore_editText);

        mSearchEditText = view.findViewById(R.id.search_editText);
        mMaxBidEditText = view.findViewById(R.id.maxbid_editText);
        mPayPalSwitch = view.findViewById(R.id.paypal_Switch);
        mFreeDeliverySwitch = view.findViewById(R.id.freeDelivery_Switch);
        mSearchDescriptionSwitch = view.findViewById(R.id.searchDescription_Switch);
        mBestOfferSwitch = view.findViewById(R.id.bestOffer_Switch);
        mCollectionOnlySwitch = view.findViewById(R.id.collectionOnly_Switch);
        mCharitySwitch = view.findViewById(R.id.charityOnly_Switch);
        mCorrectSpelling = view.findViewById(R.id.includeCorrect_Switch);
        mClassifiedAd = view.findViewById(R.id.classified_Switch);

        mCategoryButton = view.findViewById(R.id.category_button);
        Integer OriginalInputType =  mFBScoreEditText.getInputType();
        // A category code of 0 is stored as -1 from here on.
        if(mEbaySearch.getCategoryCodeInt()==0){
            mEbaySearch.setCategoryCodeInt(-1);
        }

        if(mEbaySearch.getCategoryName()==null){
            mEbaySearch.setCategoryName("");
        }

        // With no stored name, the first entry from GetCategory.getChildren for the current code
        // supplies the path, name and name path. Any exception, such as an empty list, leaves
        // these fields unchanged.
        if(mEbaySearch.getCategoryName().equals("")){
            try{
                Category category = new Category();
                ArrayList<Category> CategoryList = new GetCategory().getChildren(mEbaySearch.getCategoryCodeInt(), true);
                category = CategoryList.get(0);
                mEbaySearch.setCategoryCodePath(category.CategoryIDPath);
                mEbaySearch.setCategoryName(category.CategoryName);
                mEbaySearch.setCategoryNamePath(category.CategoryNamePath);
            }catch (Exception e){}
        }
        mEbaySearch.setCategoryName(mEbaySearch.getCategoryName()==null ? "" : mEbaySearch.getCategoryName());
        mCategoryButton.setText(mEbaySearch.getCategoryName());



        mConditionSpinner = view.findViewById(R.id.condition_spinner);
        mAuctionSpinner = view.findViewById(R.id.auction_spinner);
        mLocationSpinner = view.findViewById(R.id.location_spinner);
        mCategorySpinner = view.findViewById(R.id.category_spinner);

        mPostalCodeEditText = view.findViewById(R.id.postalCode_editText);
        mExcludeEditText = view.findViewById(R.id.exclude_editText);
        mMisspellEditText = view.findViewById(R.id.misspell_editText);
        mMisspellLayout = view.findViewById(R.id.Misspell_layout);

        if (mEbaySearch.getMisspell() == null) {
            mEbaySearch.setMisspell("");
        }
        // The misspell box always shows lowercase, whatever case was stored.
        mMisspellEditText.setText(mEbaySearch.getMisspell().toLowerCase());

        if (mEbaySearch.getCorrectSpell() == null) {
            mEbaySearch.setCorrectSpell(false);
        }
        if (mEbaySearch.getClassifiedAd() == null) {
            mEbaySearch.setClassifiedAd(false);
        }
        if (mEbaySearch.getCategoryCodeInt() == null) {
            mEbaySearch.setCategoryCodeInt(0);
        }
        mCorrectSpelling.setChecked(mEbaySearch.getCorrectSpell());
        mClassifiedAd.setChecked(mEbaySearch.getClassifiedAd());

        // A search whose URL contains this fixed query gets a rebuilt URL on the store's current
        // country with _sacat=0. Its JSON URLs also lose the "&categoryId=9355" filter.
        if(mEbaySearch.getSearchUrl().contains("/sch/i.html?_udlo=100&isRefine=true&_pgn=1&_nkw=iphone+5s+-faulty&_udhi=200&_sacat=9355&LH_ItemCondition=4&_dcat=9355&cnm=Mobile+%26+Smart+Phones&LH_BIN=1")){
            String NewURL = mEbayStore.getCountryObject().getURL() + "/sch/i.html?_udlo=100&isRefine=true&_udhi=200&_sacat=0&LH_ItemCondition=4&cnm=Mobile+%26+Smart+Phones&LH_BIN=1&_nkw=iphone+5s+-faulty&_oac=1";
            mEbaySearch.setSearchUrl(NewURL);
            mEbaySearch.setSearchUrlBIN(mEbaySearch.getSearchUrlBIN().replace("&categoryId=9355", ""));
            mEbaySearch.setSearchUrlAUC(mEbaySearch.getSearchUrlAUC().replace("&categoryId=9355", ""));
        }

        // Falls back to the categoryId in the BIN JSON URL, and yields 0 when that URL has none.
        if(mEbaySearch.getCategoryCodeInt()==null || mEbaySearch.getCategoryCodeInt()==0){
            mEbaySearch.setCategoryCodeInt(getCategoryCode(mEbaySearch.getSearchUrlBIN()));
            mEbaySearch.setCategoryCodeInt(getCategoryCode(mEbaySearch.getSearchUrlBIN()));
        }

        // Values are URL-decoded, so "_nkw=iphone+5s" fills the keywords as "iphone 5s".
        if(SearchUrl.length()>=22){
            LowPrice = getValue("_udlo=");
            HighPrice = getValue("_udhi=");
            Search = getValue("_nkw=").toLowerCase();
            MaxBid = getValue("_sabdhi=");
        }

        // When misspell words exist, the variant groups that UpdateSearch appended are removed
        // from the keywords, so only the plain words are shown.
        if(mEbaySearch.getMisspell().trim().equals("")){
            mMisspellLayout.setVisibility(View.GONE);
        }else{
            mMisspellLayout.setVisibility(View.VISIBLE);
            getWords(mMisspellEditText.getText().toString().trim());
            Search = Search.replace(getWords(mMisspellEditText.getText().toString()).trim(), "").trim();

        }


        // Any misspell word missing from the space-padded keywords is put in front of them. For
        // example, keywords "tv" with misspell "samsung" become "samsung tv".
        String[] MisspellValues = mMisspellEditText.getText().toString().trim().split(", ");

        Search = " " + Search + " ";

        for (int i = 0; i < MisspellValues.length; i++) {
            if (!Search.contains(" " + MisspellValues[i].trim() + " ")) {
                Search = MisspellValues[i].trim()+ " " + Search.trim();
            }
        }


        // A search with no country takes the store's current country.
        if(mEbaySearch.getCountry().equals("")){
            mEbaySearch.setCountry(mEbayStore.getCountry());
        }


        // Split the keywords into excluded ("-word") and kept words
        if(Search.contains("-")){
            Integer EndPosition = 0;
            Search = Search.trim() + " ";
            Integer StartKword = 0;
            // Words are cut at each space. For example, "ipad -broken -case " gives mKeep "ipad"
            // and mExclude "broken, case". Double spaces give empty words in mKeep, which the "  "
            // replace below tidies.
            while(Search.indexOf(" ",StartKword)>0){
                EndPosition = Search.indexOf(" ",StartKword);
                String KWord = Search.substring(StartKword, EndPosition);
                if(KWord.contains("-")){
                    KWord = KWord.replace("-","");
                    if(mExclude.equals("")){
                        mExclude = KWord;
                    }else{
                        mExclude = mExclude + ", " + KWord;
                    }
                }else{
                    if(mKeep.equals("")){
                        mKeep = KWord;
                    }else{
                        mKeep = mKeep + " " + KWord;
                    }
                }
                StartKword = EndPosition + 1;
            }
        }else{
            // With no "-" present, the padded keyword string is kept whole.
            mKeep = Search;
        }



        mNameEditText.setText(mEbaySearch.getSearchName());
        // Keywords that are empty after trimming leave the box empty with only the hint.
        if(Search.trim().equals("")){
            mSearchEditText.setHint("New Search");
        }else {
            mSearchEditText.setText(mKeep.replace("  "," "));
        }
        mExcludeEditText.setText(mExclude);

        // The postal code comes from the URL first, then from the store's default, and otherwise
        // the box is empty.
        if(!getValue("_stpos=").equals("")){
            mPostalCodeEditText.setText(getValue("_stpos="));
        }else if(!mEbayStore.getPostalCode().equals("")){
            mPostalCodeEditText.setText(mEbayStore.getPostalCode());
        }else{
            mPostalCodeEditText.setText("");
        }


        mTopPriceEditText.setText(HighPrice);
        mBottomPriceEditText.setText(LowPrice);
        mMaxBidEditText.setText(MaxBid);
        // A zero feedback percentage or score is shown as an empty box. The percentage is a
        // Double, so zero prints as "0.0".
        if(mEbaySearch.getFBPer().toString().equals("0.0")){
            mFBPerEditText.setText("");
        }else{
            mFBPerEditText.setText(mEbaySearch.getFBPer().toString());
        }
        if(String.valueOf(mEbaySearch.getFBScore()).equals("0")){
            mFBScoreEditText.setText("");
        }else{
            mFBScoreEditText.setText(String.valueOf(mEbaySearch.getFBScore()));
        }

        // Each switch is on only if the URL holds its flag with the value UpdateEbayURL writes;
        // collection-only tests for 2.
        mPayPalSwitch.setChecked(SearchUrl.contains("LH_PayPal=1"));
        mFreeDeliverySwitch.setChecked(SearchUrl.contains("LH_FS=1"));
        mSearchDescriptionSwitch.setChecked(SearchUrl.contains("LH_TitleDesc=1"));
        mBestOfferSwitch.setChecked(SearchUrl.contains("LH_BO=1"));
        mCollectionOnlySwitch.setChecked(SearchUrl.contains("LH_LPickup=2"));
        mCharitySwitch.setChecked(SearchUrl.contains("LH_Charity=1"));

        mCountrySpinner = view.findViewById(R.id.country_spinner);
        mCountryAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mCountryNamesSpinner);
        mCountrySpinner.setAdapter(mCountryAdapter);
        mCountrySpinner.setOnItemSelectedListener(this);

        // Selecting the country fires onItemSelected, which calls UpdateCountry and rebuilds the
        // location list.
        mCountrySpinner.setSelection(mEbayStore.getCountryObject(mEbaySearch.getCountry()).getPosition());

        ArrayAdapter AuctionAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mAuctionNamesSpinner);
        mAuctionSpinner.setAdapter(AuctionAdapter);
        mAuctionSpinner.setOnItemSelectedListener(this);
        // Selects the index of the stored remaining time in the minutes array; a value not in the
        // array gives -1.
        mAuctionSpinner.setSelection(Arrays.asList(mAuctionDataSpinner).indexOf(mEbaySearch.getRemaingTime()));

        ArrayAdapter LocationAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mLocationNamesSpinner);
        mLocationSpinner.setAdapter(LocationAdapter);
        mLocationSpinner.setOnItemSelectedListener(this);



        // A radius such as "25" selects the entry containing "25 mile", and the last match wins.
        // Otherwise a LH_PrefLoc value other than "" or "99" is used directly as the spinner
        // index.
        if(!getValue("&_sadis=").equals("")){
            String LocationText = getValue("_sadis=");
            int count = 0;
            for(String LocationCheck : mLocationNamesSpinner){
                if(LocationCheck.contains(LocationText + " mile")){
                    mLocationSpinner.setSelection(count);
                }
                count = count + 1;
            }
        }else if(SearchUrl.contains("LH_PrefLoc=")){
            String LocationText = getValue("LH_PrefLoc=");
            if(!LocationText.equals("") && !LocationText.equals("99")) {
                mLocationSpinner.setSelection(Integer.parseInt(LocationText));
            }
        }else{
            mLocationSpinner.setSelection(0);
        }


        ArrayAdapter ConditionAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mConditionNamesSpinner);
        mConditionSpinner.setAdapter(ConditionAdapter);
        mConditionSpinner.setOnItemSelectedListener(this);

        // A value longer than four characters selects index 11, "Various". Otherwise the code is
        // looked up in the data array, so "3000" selects index 6, "Used".
        String ConditionData = getValue("LH_ItemCondition=");
        if(ConditionData.equals("")){
            mConditionSpinner.setSelection(0);
        }else{
            if(ConditionData.length()>4){
                mConditionSpinner.setSelection(11);
            }else{
                int spinnerPosition = Arrays.asList(mConditionDataSpinner).indexOf(ConditionData);
                mConditionSpinner.setSelection(spinnerPosition);
            }
        }

        // The figures of this search's completed items are fetched in the background and show
        // from the next time the page opens.
        try {
            new PriceAnalysis().UpdatePrices(mEbaySearch);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        if (mEbaySearch.getBINPriceData()==null){
            mEbaySearch.setBINPriceData("");
        }
        if (mEbaySearch.getAUCPriceData()==null){
            mEbaySearch.setAUCPriceData("");
        }

        // Price data holds "low!mid!high", so "10!20!30" shows "£10", "£20" and "£30". At least
        // three parts are needed.
        if (!mEbaySearch.getBINPriceData().equals("")) {
            ArrayList BINPriceData = new ArrayList<>(Arrays.asList(mEbaySearch.getBINPriceData().split("!")));
            BINLow.setText("\u00A3" + BINPriceData.get(0));
            BINMid.setText("\u00A3" + BINPriceData.get(1));
            BINHigh.setText("\u00A3" + BINPriceData.get(2));
        }
        if(!mEbaySearch.getAUCPriceData().equals("")) {
            ArrayList AUCPriceData = new ArrayList<>(Arrays.asList(mEbaySearch.getAUCPriceData().split("!")));
            AUCLow.setText("\u00A3" + AUCPriceData.get(0));
            AUCMid.setText("\u00A3" + AUCPriceData.get(1));
            AUCHigh.setText("\u00A3" + AUCPriceData.get(2));
        }

        // The guided showcase runs only on the first search in the store. Its SecondSearch flag
        // chooses which of the two sequences is shown.
        int SearchIndex = mEbayStore.getEbaySearches().indexOf(mEbaySearch);
        if(mShowCase.SecondSearch && SearchIndex==0){
            mShowCase.EditQuick = view.findViewById(R.id.QuickSearch);
            mShowCase.EditAdvanced = view.findViewById(R.id.AdvancedSearch);
            mShowCase.CreateEditViewSequence2(getActivity());
        }else if(SearchIndex==0) {
            mShowCase.EditButton = mEditSearchButton;
            mShowCase.EditGlobal = mCountrySpinner;
            mShowCase.EditName = mNameEditText;
            mShowCase.CreateEditViewSequence1(getActivity());
        }

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                    // Tab index 0, 1 or 2 becomes the search type at once.
                    mEbaySearch.setSearchType(mTabHost.getCurrentTab());
            }
        });

        mCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status of 0 is checked again once before the toast is shown. Otherwise the
                // current search is recorded and the category tree dialog opens for this position.
                if(mEbayStore.getNetworkStatus()==0){
                    mEbayStore.DetectNetworkStatus();
                }
                if(mEbayStore.getNetworkStatus()==0){
                    Toast.makeText(mContext, "Network not available, please check connection", Toast.LENGTH_SHORT).show();
                    mEbayStore.DetectNetworkStatus();
                }else {
                    mEbayStore.setCurrentSearch(Position);
                    FragmentManager manager = getFragmentManager();
                    TreeViewFragment dialog = TreeViewFragment.newInstance("SearchIndex", Position);
                    dialog.show(manager, "");
                }
            }
        });

        mEditSearchButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The pager's current position, not Position, becomes the store's current search.
                int CurrentPosition = ((EditSearchPagerActivity)getActivity()).getCurrentPosition();
                mEbayStore.setCurrentSearch(CurrentPosition);
                mEbaySearch.setSearchName(mNameEditText.getText().toString());
                // UpdateSearch runs first so that Search holds the new keywords before the price
                // methods test it for emptiness.
                UpdateSearch();
                UpdateMaxPrice();
                UpdateMinPrice();
                AnalyticsApplication.get().getDefaultTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Search Edit")
                        .build());
                Intent in = new Intent(getActivity(), WebViewActivity.class);
                startActivity(in);
            }});

        mNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Pick the first unused "Search N" name when left empty
                    if(mNameEditText.getText().toString().equals("")){
                        Boolean NameFree = false;
                        int count = 0;
                        // Counts up from 1 until no stored search has that exact name. For
                        // example, if "Search 1" and "Search 2" exist, the box gets "Search 3".
                        while (NameFree==false){
                            count = count + 1;
                            NameFree = true;
                            for(EbaySearch search : mEbayStore.getEbaySearches()){
                                if(search.getSearchName().equals("Search " + count)){
                                    NameFree = false;
                                }
                            }
                        }
                        mNameEditText.setText("Search " + count);
                    }
                    mEbaySearch.setSearchName(mNameEditText.getText().toString());
                }
            }
        });

        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Two fixed query URLs are replaced before the keywords are written. The first
                    // is reset to the country's base URL; the second is rebuilt on that base with
                    // _sacat=0.
                    if(mEbaySearch.getSearchUrl().contains("/sch/i.html?_udlo=400&isRefine=true%7Ctrue&_udhi=800&LH_ItemCondition=3000&cnm=Televisions&LH_Auction=1&_sacat=0&loadLocalAspects=true&_mwBanner=1&_nkw=smart+tv+-cracked+samsung+smart+tv&_oac=1")){
                        String NewURL = mEbayStore.getCountryObject(mEbaySearch.getCountry()).getURL();
                        mEbaySearch.setSearchUrl(NewURL);
                    }else if(mEbaySearch.getSearchUrl().contains("/sch/i.html?_udlo=100&isRefine=true&_pgn=1&_nkw=iphone+5s+-faulty&_udhi=200&_sacat=9355&LH_ItemCondition=4&_dcat=9355&cnm=Mobile+%26+Smart+Phones&LH_BIN=1")){
                        String NewURL = mEbayStore.getCountryObject(mEbaySearch.getCountry()).getURL()+"/sch/i.html?_udlo=100&isRefine=true&_udhi=200&_sacat=0&LH_ItemCondition=4&cnm=Mobile+%26+Smart+Phones&LH_BIN=1&_nkw=iphone+5s+-faulty&_oac=1";
                        mEbaySearch.setSearchUrl(NewURL);

                    }
                    UpdateSearch();

                    if (mEbayStore.getNetworkStatus() == 1234567) {

                        final ArrayList<EbayItem> LateastItems = new ArrayList<>();
                        Integer TestCount = 0;
                        try {
                            String JSONText = new GetURLData().ReturnURLData(mEbaySearch.getSearchUrlBIN()).get(0);
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        mMaxBidEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // With no keywords the max bid is cleared. Otherwise it is written as _sabdhi
                    // and both JSON URLs are rebuilt.
                    if(Search.equals("")){
                        mMaxBidEditText.setText("");
                    }else{
                        String MaxBid = mMaxBidEditText.getText().toString();
                        String NewUrl = UpdateEbayURL("_sabdhi=",MaxBid);
                        mEbaySearch.setSearchUrl(NewUrl);
                        mEbaySearch.setSearchUrlBIN(mJSONUrlCreator.getJSONBINUrl(NewUrl, mEbaySearch));
                        mEbaySearch.setSearchUrlAUC(mJSONUrlCreator.getJSONAUCUrl(NewUrl, mEbaySearch), true);
                    }
                }
            }
        });

        mTopPriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    UpdateMaxPrice();
                }
            }
        });

        mBottomPriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    UpdateMinPrice();
                }
            }
        });

        mFBPerEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // An empty box becomes 0.0 and anything above 100 is capped at 100. Text that
                    // is not a number makes parseDouble throw.
                    if(mFBPerEditText.getText().toString().equals("")){
                        mFBPerEditText.setText("0.0");
                    }
                    if(Double.parseDouble(mFBPerEditText.getText().toString())>100){
                        mFBPerEditText.setText("100");
                    }
                    mEbaySearch.setFBPer(Double.parseDouble(mFBPerEditText.getText().toString()));
                }
            }
        });

        mFBScoreEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // An empty box becomes 0. The JSON URLs are rebuilt because JSONUrlCreator
                    // receives the search with its new score.
                    if(mFBScoreEditText.getText().toString().equals("")){
                        mFBScoreEditText.setText("0");
                    }
                    mEbaySearch.setFBScore(Integer.parseInt(mFBScoreEditText.getText().toString()));
                    mEbaySearch.setSearchUrlBIN(mJSONUrlCreator.getJSONBINUrl(mEbaySearch.getSearchUrl(), mEbaySearch));
                    mEbaySearch.setSearchUrlAUC(mJSONUrlCreator.getJSONAUCUrl(mEbaySearch.getSearchUrl(), mEbaySearch), true);
                }
            }
        });

        mMisspellEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!mMisspellEditText.getText().toString().trim().equals("")) {
                        mMisspellLayout.setVisibility(View.VISIBLE);
                        // Separators are normalized, so "tv  samsung" becomes "tv,,samsung", then
                        // "tv,samsung", then "tv, samsung".
                        mMisspellEditText.setText(mMisspellEditText.getText().toString().trim()
                                .replace(" " , ",").replace(",,", ",").replace(",",", "));

                        // The variant groups plus the keywords may not exceed 350 characters.
                        // Otherwise the box reverts to the saved misspell text.
                        if (getWords(mMisspellEditText.getText().toString()).length() + mSearchEditText.getText().toString().length() > 350) {
                            Toast.makeText(getActivity(), "Too many characters, please reduce", Toast.LENGTH_SHORT).show();
                            mMisspellEditText.setText(mEbaySearch.getMisspell());
                        } else {
                            mEbaySearch.setMisspell(mMisspellEditText.getText().toString());
                        }
                    } else {
                        mMisspellLayout.setVisibility(View.GONE);
                        mEbaySearch.setMisspell("");
                    }
                }
            }
        });


        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The search whose name equals the name box supplies the button text. If several
                // searches share the name, the last one wins.
                if(intent.getStringExtra("UpdateType").equals("CatChange")){
                    for(EbaySearch search : mEbayStore.getEbaySearches()){
                        if(search.getSearchName().equals(mNameEditText.getText().toString())){
                            mCategoryButton.setText(search.getCategoryName());
                        }
                    }
                }
            }
        };


        mCorrectSpelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both switches store their state on click. The correct-spelling state is also
                // read live by getWords.
                mEbaySearch.setCorrectSpell(mCorrectSpelling.isChecked());
            }
        });

        mClassifiedAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEbaySearch.setClassifiedAd(mClassifiedAd.isChecked());
            }
        });


        return view;
    }


    public void UpdateSearch() {
        String NewURL = "";
        // Keywords are taken from the box trimmed.
        String Keywords = mSearchEditText.getText().toString().trim();
        String KeywordKey = "_nkw=";
        // A URL shorter than 22 characters, or the country's bare base URL, gets the search path
        // and _oac=1 along with the keyword key.
        if(mEbaySearch.getSearchUrl().length()<22 || mEbaySearch.getSearchUrl().equals(mEbayStore.getCountryObject(mEbaySearch.getCountry()).getURL())) {
            KeywordKey = "/sch/i.html?_oac=1&_nkw=";
        }

        // Search keeps only the plain keywords, without exclusions or variant groups.
        Search = Keywords;

        // With both boxes empty, the search goes back to the country's base URL and the price and
        // bid boxes are cleared. The JSON URLs are not rebuilt on this path.
        if(Keywords.equals("") && mMisspellEditText.getText().toString().equals("")){
            String OldUrl = mEbayStore.getCountryObject(mEbaySearch.getCountry()).getURL();
            mEbaySearch.setSearchUrl(OldUrl);
            mTopPriceEditText.setText("");
            mBottomPriceEditText.setText("");
            mMaxBidEditText.setText("");
            mSearchEditText.setHint("New Search");
            mEbaySearch.setAUCUpdate(false);
            mEbaySearch.setBINUpdate(false);
        }else{
            mSearchEditText.setText(Keywords);

            // Exclusions are split on commas, else on "+", else on spaces. For example, "ipad"
            // with "broken, case" gives "ipad -broken - case", and the "- " replace turns it into
            // "ipad -broken -case".
            mExclude = mExcludeEditText.getText().toString();
            if (!mExclude.trim().equals("")) {
                if (mExclude.contains(",")) {
                    Keywords = Keywords + " -" + mExclude.replace(",", " -");
                    Keywords = Keywords.replace("- ", "-");
                } else if (mExclude.contains("+")) {
                    Keywords = Keywords + " -" + mExclude.replace("+", " -");
                    Keywords = Keywords.replace("- ", "-");
                }else {
                    Keywords = Keywords + " -" + mExclude.replace(" ", " -");
                    Keywords = Keywords.replace("- ", "-");
                }
            }

            mMisspellEditText.getText().toString().trim();

            // If the keywords plus the new variants exceed 350 characters, the saved misspell text
            // is used instead.
            if (!mMisspellEditText.getText().toString().trim().equals("")) {
                String Misspell = " " + getWords(mMisspellEditText.getText().toString());
                if (Keywords.length()+Misspell.length()>350){
                    Misspell = " " + getWords(mEbaySearch.getMisspell());
                }


                // Each misspell word is removed from the padded keywords before its groups are
                // appended. For example, "samsung tv" with "samsung" becomes "tv (amsung,
                // ssamsung, asmsung, ...)".
                String[] MisspellValues = mMisspellEditText.getText().toString().split(", ");

                Keywords = " " + Keywords + " ";

                for (int i = 0; i < MisspellValues.length; i++) {
                    Keywords = Keywords.replace(" " + MisspellValues[i].trim() + " ", " ");
                }

                Keywords = Keywords.trim() + Misspell;
            }


            // On a base URL the key is the whole search path, appended with no "&"; for example,
            // "tv" gives base + "/sch/i.html?_oac=1&_nkw=tv".
            NewURL = UpdateEbayURL(KeywordKey, Keywords);
            mEbaySearch.setSearchUrl(NewURL);
            mEbaySearch.setSearchUrlBIN(mJSONUrlCreator.getJSONBINUrl(NewURL, mEbaySearch));
            mEbaySearch.setSearchUrlAUC(mJSONUrlCreator.getJSONAUCUrl(NewURL, mEbaySearch), true);
            Log.d(TAG, NewURL);
            Log.d(TAG, mJSONUrlCreator.getJSONBINUrl(NewURL, mEbaySearch));
            Log.d(TAG, mJSONUrlCreator.getJSONAUCUrl(NewURL, mEbaySearch));
        }
    }

    public void UpdateMaxPrice() {
        // Clears the box when there are no keywords. Otherwise, if both boxes hold numbers and top
        // is below bottom, it swaps them and calls UpdateMinPrice. For example, top 50 and bottom
        // 100 become top "100" and bottom "50.0"; after the swap the order holds, so the mutual
        // calls stop. Text that is not a number makes Double.valueOf throw.
        if(Search.equals("")){
            mTopPriceEditText.setText("");
        }else{
            if(!mTopPriceEditText.getText().toString().equals("") && !mBottomPriceEditText.getText().toString().equals("")){
                Double Top = Double.valueOf(mTopPriceEditText.getText().toString());
                Double Bottom = Double.valueOf(mBottomPriceEditText.getText().toString());
                if(Top<Bottom){
                    mTopPriceEditText.setText(mBottomPriceEditText.getText().toString());
                    mBottomPriceEditText.setText(String.valueOf(Top));
                    UpdateMinPrice();
                }
            }

            String TopPrice = mTopPriceEditText.getText().toString();
            String NewUrl = "";
            // An empty box stores a null high price and writes _udhi with an empty value.
            if(TopPrice.equals("")){
                mEbaySearch.setHighPrice(null);
            }else{
                mEbaySearch.setHighPrice(Double.valueOf(TopPrice));
            }

            NewUrl = UpdateEbayURL("_udhi=", TopPrice);
            mEbaySearch.setSearchUrlBIN(mJSONUrlCreator.getJSONBINUrl(NewUrl, mEbaySearch));
            mEbaySearch.setSearchUrlAUC(mJSONUrlCreator.getJSONAUCUrl(NewUrl, mEbaySearch), true);
        }
    }




    public void UpdateMinPrice() {
        // Mirror of UpdateMaxPrice for the lower bound. For example, top 50 and bottom 100 become
        // bottom "50" and top "100.0", and UpdateMaxPrice then writes the top.
        if(Search.equals("")){
            mBottomPriceEditText.setText("");
        }else{
            if(!mTopPriceEditText.getText().toString().equals("") && !mBottomPriceEditText.getText().toString().equals("")){
                Double Top = Double.valueOf(mTopPriceEditText.getText().toString());
                Double Bottom = Double.valueOf(mBottomPriceEditText.getText().toString());
                if(Top<Bottom){
                    mBottomPriceEditText.setText(mTopPriceEditText.getText().toString());
                    mTopPriceEditText.setText(String.valueOf(Bottom));
                    UpdateMaxPrice();
                }
            }

            String MinPrice = mBottomPriceEditText.getText().toString();
            String NewUrl = "";
            if(MinPrice.equals("")){
                mEbaySearch.setLowPrice(null);
            }else{
                mEbaySearch.setLowPrice(Double.valueOf(MinPrice));
            }
            NewUrl = UpdateEbayURL("_udlo=", MinPrice);
            mEbaySearch.setSearchUrlBIN(mJSONUrlCreator.getJSONBINUrl(NewUrl, mEbaySearch));
            mEbaySearch.setSearchUrlAUC(mJSONUrlCreator.getJSONAUCUrl(NewUrl, mEbaySearch), true);
        }
    }


    // Sets or replaces a query parameter in the search URL and stores the result
    public String UpdateEbayURL(String field, String value) {
        // Works on the URL stored in the search, not on the SearchUrl field, and stores its result
        // there too.
        String OriginalURLString = mEbaySearch.getSearchUrl();

        String ChangedUrl = OriginalURLString;

        // A field not yet in a URL longer than 22 characters is appended as "&field". A shorter
        // URL, or the country's bare base URL, gets it with no separator.
        if (OriginalURLString.length() > 22 && !OriginalURLString.contains(field) && !OriginalURLString.equals(mEbayStore.getCountryObject(mEbaySearch.getCountry()).getURL())) {
            field = "&" + field;
        }

        // Switch states arrive as "true" or "false" and are written as 1 or 0. For LH_LPickup, 1
        // becomes 2.
        if (value.equals("true")){
            value = "1";
        }else if(value.equals("false")){
            value = "0";
        }

        if (value.equals("1") && field.contains("LH_LPickup=")){
            value = "2";
        }

        try {

            // Only the value is encoded, so "ipad -case" becomes "ipad+-case".
            value = field + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            value = field + value;
        }

        // A field already present has no "&" added, so its old pair runs from the bare field to
        // the next "&" or the end. For example, "_udhi=200" with "300" becomes "_udhi=300", and
        // every copy of the old pair is replaced.
        if (OriginalURLString.contains(field)) {
            int fieldStart = OriginalURLString.indexOf(field);
            int nextEnd = OriginalURLString.indexOf("&", fieldStart+1);
            if (nextEnd < 0) {
                nextEnd = OriginalURLString.length();
            }
            String OldPair = OriginalURLString.substring(fieldStart, nextEnd);

            ChangedUrl = OriginalURLString.replace(OldPair, value);
        } else {
            ChangedUrl = ChangedUrl + value;
        }

        // Removes the doubled "&" an appended field can create, and the "& " left by appending a
        // value that starts with a space.
        if(ChangedUrl.contains("&&")){
            ChangedUrl = ChangedUrl.replace("&&", "&");
        }
        if(ChangedUrl.contains("& ")){
            ChangedUrl = ChangedUrl.replace("& ", "");
        }

        mEbaySearch.setSearchUrl(ChangedUrl);
        return ChangedUrl;

    }

    /**
     * Returns the first occurrence's value, from after the key to the next "&" or the end,
     * URL-decoded. For example, "_udlo=100&..." gives "100". A missing key or empty value gives
     * "".
     */
    public String getValue(String key) {
        String OriginalURLString = mEbaySearch.getSearchUrl();
        String Value = "";
        if (OriginalURLString.contains(key)) {
            int valueStart = OriginalURLString.indexOf(key) + key.length();
            int nextEnd = OriginalURLString.indexOf("&", valueStart);
            if (nextEnd < 0) {
                nextEnd = OriginalURLString.length();
            }
            if (nextEnd == valueStart) {
                Value = "";
            } else {
                Value = OriginalURLString.substring(valueStart, nextEnd);
                try {
                    Value = URLDecoder.decode(Value, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
            }
        }
        return Value;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null view makes the callback do nothing.
        TextView textView = (TextView) view;
        if (textView != null) {
            int SpinnerId = parent.getId();

            if (SpinnerId == mCountrySpinner.getId()) {
                int SelectedCountry = mCountrySpinner.getSelectedItemPosition();

                String CountryName = textView.getText().toString();
                // The country is found by its shown name, and the store moves the search's URL to
                // that country before both JSON URLs are rebuilt.
                EbayCountry country = mCountriesList.get(getCountryPosition(CountryName));
                mEbayStore.UpdateCountry(country, mEbaySearch);
                mJSONUrlCreator.getJSONBINUrl(mEbaySearch.getSearchUrl(), mEbaySearch);
                mJSONUrlCreator.getJSONAUCUrl(mEbaySearch.getSearchUrl(), mEbaySearch);
                mEbaySearch.setSearchUrlBIN(mJSONUrlCreator.getJSONBINUrl(mEbaySearch.getSearchUrl(), mEbaySearch));
                mEbaySearch.setSearchUrlAUC(mJSONUrlCreator.getJSONAUCUrl(mEbaySearch.getSearchUrl(), mEbaySearch), true);
                final Integer LocationPosition = mLocationSpinner.getSelectedItemPosition();
                mLocationNamesSpinner = new EbayCountry().getLocationFilter(mEbaySearch);
                ArrayAdapter LocationAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, mLocationNamesSpinner);
                mLocationSpinner.setAdapter(LocationAdapter);
                mLocationSpinner.setOnItemSelectedListener(this);
                // The earlier location choice is kept only if its index is below the new list's
                // last index. Otherwise the new adapter's default selection stands.
                if (LocationPosition < mLocationNamesSpinner.length-1 ) {
                    mLocationSpinner.setSelection(LocationPosition);
                }
            } else if (SpinnerId == mLocationSpinner.getId()) {
                mPostalCodeEditText.setText(mPostalCodeEditText.getText().toString().trim());
                // A distance entry needs a postal code. Without one, a toast is shown and the
                // spinner returns to position 0.
                if (mLocationSpinner.getSelectedItem().toString().contains("mile")
                        && mPostalCodeEditText.getText().toString().equals("")) {
                    String test1 = mLocationSpinner.getSelectedItem().toString();
                    Integer test2 = mLocationSpinner.getSelectedItemPosition();
                    Toast.makeText(getActivity(), "Zip Code Required", Toast.LENGTH_SHORT).show();
                    mLocationSpinner.setSelection(0, true);
                }
            } else if (SpinnerId == mConditionSpinner.getId()){
                // Only callbacks after the first write the chosen condition code into the URL.
                if(!mFirstSwitch) {
                    SearchUrl = mEbaySearch.getSearchUrl();
                    SearchUrl = UpdateEbayURL("LH_ItemCondition=", mConditionDataSpinner[mConditionSpinner.getSelectedItemPosition()]);
                    mEbaySearch.setSearchUrl(SearchUrl);
                }else {
                    mFirstSwitch = false;
                }
            } else {
                SpinnerAutoUpdate = false;
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        Integer test = 0;
    }

    /**
     * Returns the stored position of the country whose name matches exactly, or 0 if none does.
     * onItemSelected uses the result as an index into mCountriesList.
     */
    public int getCountryPosition(String country){
        for(EbayCountry C : mCountriesList){
            if(C.getName().equals(country)){
                return C.getPosition();
            }
        }
        return 0;
    }

    /**
     * Reads the digits after "&categoryId=" (12 characters) up to the next "&", so
     * "...&categoryId=9355&x" gives 9355. Another "&" must follow the id. Without the key the
     * result is 0.
     */
    public Integer getCategoryCode(String JsonUrl) {
        Integer CategoryCode = 0;

        if(JsonUrl.contains("&categoryId=")){
            int CodeStart = JsonUrl.indexOf("&categoryId=");
            int CodeEnd = JsonUrl.indexOf("&", CodeStart + 12);
            CategoryCode = Integer.valueOf(JsonUrl.substring(CodeStart + 12, CodeEnd));
        }

        return CategoryCode;
    }


    // Builds "(variant, variant, ...)" groups of common misspellings for each word
    private String getWords(String words){
        // Separators are normalized the same way as in the misspell handler, and words of one
        // character are skipped.
        words = words.replace(" " , ",").replace(",,", ",").replace(",",", ");

        String Checks = "";
        ArrayList<String> CheckList = new ArrayList<>();

        String[] MisspellValues = words.split(", ");

        for(int x = 0; x < MisspellValues.length; x++){

            if(MisspellValues[x].length()>1){
                ArrayList<String> Misspelling = new ArrayList<>();
                String Value = MisspellValues[x];
                // With correct spelling on, the word itself leads its group.
                if(mCorrectSpelling.isChecked()){
                    Misspelling.add(Value);
                }

                Integer LetterIndex = 0;

                // For each letter, the loop adds the word without that letter, with the letter
                // doubled, with it swapped with the next letter, and with m and n exchanged. For
                // example, "tv" gives "(v, ttv, vt, t, tvv) ".
                while (LetterIndex < Value.length()) {
                    String Before = Value.substring(0, LetterIndex);
                    String After = Value.substring(LetterIndex + 1, Value.length());

                    Misspelling.add(Before + After);

                    String Letter = Value.substring(LetterIndex, LetterIndex + 1);
                    Misspelling.add(Before + Letter + Letter + After);


                    if(LetterIndex + 1 < Value.length()){
                        String Swapped = new StringBuilder(Before+After).insert(LetterIndex + 1, Letter).toString();
                        Misspelling.add(Swapped);
                    }

                    if (Letter.toLowerCase().equals("m")){
                        String NewWord = Before + "n" + After;
                        Misspelling.add(NewWord);
                    }else if (Letter.toLowerCase().equals("n")){
                        String NewWord = Before + "m" + After;
                        Misspelling.add(NewWord);
                    }

                    LetterIndex = LetterIndex + 1;
                }

                // The list's "[a, b]" text becomes "(a, b)", and each group is followed by a
                // space.
                String AddedChecks = Misspelling.toString().replace("[","(").replace("]",")");
                Checks = Checks + AddedChecks + " ";
            }
        }
        return Checks;
    }

    public void UpdateCategoryButton(){
    }

    @Override
    public void onStart(){
        super.onStart();
        // Category-change broadcasts reach the button only between onStart and onStop, because the
        // receiver is unregistered in onStop.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED"));
    }

    @Override
    public void onStop(){
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }

}
