/*
 * Creates a saved eBay search or edits an existing one by reading and rewriting query parameters
 * inside the search's URL. onCreate picks the search: a fresh EbaySearch when the requested
 * position equals the store's browser position, otherwise the stored search at that position.
 * onCreateView fills the form from the URL through getURLValue, and the save listener writes each
 * field back through UpdateEbayURL, rebuilds the JSON request URLs, stores or refreshes the
 * search, requests a poll and refreshes MainActivity. A local broadcast receiver, registered from
 * onStart to onStop, updates the category field on a "CatChange" message, and cancel restores the
 * previously current search.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.EbayCountry;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.Services.PollServiceClass;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;

public class NewSearchFragment extends DialogFragment {

    Button mSaveButton, mCancelButton;
    Switch mFreePostageSwitch, mCollectionOnlySwitch , mZeroBidSwitch, mRatedSellerSwitch, mNoReserveSwitch, mNoWatchersSwitch;
    Spinner mAuctionSpinner, mSearchTypeSpinner, mCountrySpinner, mDistanceSpinner;
    /**
     * The search being edited; for a new search it is a fresh object that joins the store's list
     * only when save succeeds.
     */
    EbaySearch mEbaySearch;
    EditText mSearchEditText, mSellerEditText, mCategoryEditText, mLowPriceEditText, mHighPriceEditText,
            mPostalEditText;
    TextView mNameEditText, mCurrencyTextView1, mCurrencyTextView2;
    BroadcastReceiver receiver;
    Context mContext;
    EbayStore mEbayStore;
    /**
     * Store's current search index before this dialog changed it; cancel restores it and save
     * compares it with the browser position.
     */
    int PreviousSearch;
    /**
     * True when the dialog was opened at the browser position, meaning a search is being created
     * rather than edited.
     */
    Boolean mNewSearch;
    RelativeLayout LocationLayout;

    /**
     * The position is passed in the arguments under the key "int", which onCreate reads back.
     */
    public static NewSearchFragment newInstance(int searchPosition) {

        Bundle args = new Bundle();
        args.putInt("int", searchPosition);

        NewSearchFragment fragment = new NewSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs creation through newInstance; without arguments getArguments() returns null and
        // this line throws.
        int mSearchPosition = getArguments().getInt("int");
        mContext = MyApplication.getAppContext();
        mEbayStore =  EbayStore.get(mContext);
        // The current search is switched to the edited position before the view is built, so the
        // category picker opened at 181 receives this search's index.
        PreviousSearch = mEbayStore.getCurrentSearch();
        mEbayStore.setCurrentSearch(mSearchPosition);
        ((MainActivity) getActivity()).ResetBrowser();

        if (mSearchPosition==mEbayStore.getBrowserPosition()) {
            mNewSearch = true;
            mEbaySearch = new EbaySearch(mContext);
            String countryurl = mEbayStore.getCountryObject().getURL();
            // The base URL ends in an empty "_nkw=", so getURLValue("_nkw=") returns "" and the
            // first UpdateEbayURL call for keywords replaces it in place instead of appending.
            mEbaySearch.setSearchUrl(countryurl + "/sch/i.html?_oac=1&_nkw=");
        } else {
            mNewSearch = false;
            mEbaySearch = mEbayStore.getEbaySearches().get(mSearchPosition);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.new_search_layout, null);

        LocationLayout = v.findViewById(R.id.location_layout);
        mNameEditText = v.findViewById(R.id.searchname_edittext);
        mSearchEditText = v.findViewById(R.id.searchinput_edittext);
        mSellerEditText = v.findViewById(R.id.seller_edittext);
        mCategoryEditText = v.findViewById(R.id.category_edittext);
        mLowPriceEditText = v.findViewById(R.id.lowprice_edittext);
        mHighPriceEditText = v.findViewById(R.id.highprice_edittext);
        mPostalEditText = v.findViewById(R.id.post_textview);
        mNoWatchersSwitch = v.findViewById(R.id.zerowatchers_switch);
        mZeroBidSwitch = v.findViewById(R.id.zerobid_switch);
        mNoReserveSwitch = v.findViewById(R.id.noreserve_switch);
        mRatedSellerSwitch = v.findViewById(R.id.ratedseller_switch);
        mCollectionOnlySwitch = v.findViewById(R.id.collectiononly_switch);
        mFreePostageSwitch = v.findViewById(R.id.freepostage_switch);
        mSaveButton = v.findViewById(R.id.save_button);
        mCancelButton = v.findViewById(R.id.cancel_button);
        mAuctionSpinner = v.findViewById(R.id.auctiontime_spinner);
        mSearchTypeSpinner = v.findViewById(R.id.type_spinner);
        mCountrySpinner = v.findViewById(R.id.countrynew_spinner);
        mDistanceSpinner = v.findViewById(R.id.distance_spinner);
        mCurrencyTextView1 = v.findViewById(R.id.currency_textview1);
        mCurrencyTextView2 = v.findViewById(R.id.currency_textview2);
        mNameEditText = v.findViewById(R.id.searchname_edittext);

        // getURLValue decodes "lamp+%22No+Reserve%22" to lamp "No Reserve", and this strips the
        // suffix save appends, leaving "lamp" in the box; the switch at 132 reads the encoded
        // suffix from the raw URL instead.
        mSearchEditText.setText(getURLValue("_nkw=").replace(" \"No Reserve\"", ""));
        mSellerEditText.setText(getURLValue("_sasl="));
        mCategoryEditText.setText(mEbaySearch.getCategoryName());
        mLowPriceEditText.setText(getURLValue("_udlo="));
        mHighPriceEditText.setText(getURLValue("_udhi="));
        mPostalEditText.setText(mEbayStore.getPostalCode());
        mCurrencyTextView1.setText(mEbayStore.getCountryObject(mEbaySearch).getCurrency());
        mCurrencyTextView2.setText(mEbayStore.getCountryObject(mEbaySearch).getCurrency());
        mNameEditText.setText(mEbaySearch.getSearchName());

        //Sets Switch
        mFreePostageSwitch.setChecked(getURLValue("LH_FS=").equals("1"));
        // Collection-only is stored as "2" because UpdateEbayURL turns a "1" for LH_LPickup= into
        // "2".
        mCollectionOnlySwitch.setChecked(getURLValue("LH_LPickup=").equals("2"));
        // The location row is made visible here only when collection-only is already stored.
        if (mCollectionOnlySwitch.isChecked()) {LocationLayout.setVisibility(View.VISIBLE);}
        // Save writes _sabdhi=0 for either the zero-bid or the no-watchers switch, so a search
        // saved with only no-watchers on reopens with this switch on too.
        mZeroBidSwitch.setChecked(getURLValue("_sabdhi=").equals("0"));
        // Checked when the stored feedback meets the 95 percent and score 50 thresholds that save
        // writes for this switch.
        mRatedSellerSwitch.setChecked(mEbaySearch.getFBPer()>=95 && mEbaySearch.getFBScore()>=50);
        mNoReserveSwitch.setChecked(mEbaySearch.getSearchUrl().contains("%22No+Reserve%22"));
        // No-watchers is read from the search object, not from the URL.
        mNoWatchersSwitch.setChecked(mEbaySearch.getNoWatchers());

        //Sets Spinners
        final String[] AuctionSpinnerString = {"New Listing","5 minutes","10 minutes","15 minutes","30 minutes","1 hour",
                "2 hours","3 hours","6 hours","12 hours","1 day"};
        // Parallel to the labels by position; for example "1 hour" at index 5 maps to 60 minutes,
        // and "New Listing" maps to -1.
        Integer[] AuctionSpinnerInteger ={-1,5,10,15,30,60,120,180,360,720,1440};

        final String[] SearchSpinnerString = {"Buy Now & Auction","Buy Now Only","Auction Only"};
        // Parallel to the labels: "Buy Now & Auction" is type 1, "Buy Now Only" type 0 and
        // "Auction Only" type 2, matching the poll flags set at 290 to 298.
        Integer[] SearchSpinnerInteger = {1,0,2};

        // Save picks the country from EbayCountry().getCountriesList() by this array's position,
        // and 174 finds getCountry() by exact text, so both lookups depend on this order and
        // spelling.
        final String[] mCountryNameSpinner = {"Australia","Austria","Belgium(Dutch)","Belgium(French)","Canada(English)",
                "Canada(French)","France","Germany","Hong Kong","India","Ireland","Italy","Malaysia",
                "Motors(US)","Motors(UK)","Netherlands","Philippines","Poland","Singapore","Spain","Switzerland",
                "United Kingdom","United States"};
        final String[] mDistanceNameSpinner = {"Nationwide","1 mile","2 miles","3 miles","5 miles","10 miles",
                "20 miles","30 miles","50 miles","100 miles"};
        // Parallel to the distance labels; "Nationwide" maps to the empty string.
        final String[] mDistanceDataSpinner = {"","1","2","3","5","10","20","30","50","100"};

        ArrayAdapter<String> AuctionArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, AuctionSpinnerString);
        mAuctionSpinner.setAdapter(AuctionArrayAdapter);
        mAuctionSpinner.setSelection(Arrays.asList(AuctionSpinnerInteger).indexOf(mEbaySearch.getRemaingTime()));

        ArrayAdapter<String> SearchTypeArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, SearchSpinnerString);
        mSearchTypeSpinner.setAdapter(SearchTypeArrayAdapter);
        mSearchTypeSpinner.setSelection(Arrays.asList(SearchSpinnerInteger).indexOf(mEbaySearch.getSearchType()));

        int mDistanceSpinnerPosition = 0;
        if (getURLValue("_sadis=")!=""){
            // Maps the stored distance back to its position; for example "_sadis=20" gives index
            // 6, "20 miles".
            mDistanceSpinnerPosition = Arrays.asList(mDistanceDataSpinner).indexOf(getURLValue("_sadis="));
        }

        ArrayAdapter<String> DistanceArrayAdapter =  new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, mDistanceNameSpinner);
        mDistanceSpinner.setAdapter(DistanceArrayAdapter);
        mDistanceSpinner.setSelection(mDistanceSpinnerPosition);

        ArrayAdapter<String> CountryArrayAdapter =  new ArrayAdapter<String>(getActivity(),R.layout.spinner_item, mCountryNameSpinner);
        mCountrySpinner.setAdapter(CountryArrayAdapter);
        // A search without a country takes the store's country before the spinner looks it up.
        if (mEbaySearch.getCountry().equals("")){
            mEbaySearch.setCountry(mEbayStore.getCountry());
        }

        mCountrySpinner.setSelection(Arrays.asList(mCountryNameSpinner).indexOf(mEbaySearch.getCountry()));


        //On click listener for Category
        mCategoryEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category is chosen in a separate dialog; this field's text is refreshed by
                // receiver below.
                TreeViewFragment dialog = TreeViewFragment.newInstance("SearchIndex",
                        EbayStore.get(getActivity()).getCurrentSearch());
                dialog.show(getFragmentManager(), "");
            }
        });

        //Save setting Button Listener
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search is refused once the list holds 21 searches, the number of item
                // tables.
                if (mNewSearch && mEbayStore.getEbaySearches().size()>=21) {
                    // Checks run in order: search limit, then keywords or seller, then postal
                    // code; the first failure shows a toast and leaves the dialog open.
                    Toast.makeText(mContext, "Search limit reached", Toast.LENGTH_LONG).show();
                } else if ((mSearchEditText.getText().toString().trim().equals("") && mSellerEditText.getText().toString().trim().equals("")) ) {
                    Toast.makeText(mContext, "Search or Seller Required", Toast.LENGTH_LONG).show();
                }else if ((mDistanceNameSpinner[mDistanceSpinner.getSelectedItemPosition()].contains("mile")) && mPostalEditText.getText().toString().trim().equals("")){
                    Toast.makeText(mContext, "Postal Code Required", Toast.LENGTH_LONG).show();
                } else{

                    //Sets Search Name generic info
                    if (mNewSearch) {
                        // A new search is named after its keywords, or after the seller when no
                        // keywords are given.
                        if (mSearchEditText.getText().toString().trim().equals("")){
                            mEbaySearch.setSearchName(mSellerEditText.getText().toString().trim());
                        }else{
                            mEbaySearch.setSearchName(mSearchEditText.getText().toString().trim());}
                            mEbaySearch.setCountry(mEbayStore.getCountry());
                    }

                    mEbaySearch.setNoReserve(mNoReserveSwitch.isChecked());
                    mEbaySearch.setNoWatchers(mNoWatchersSwitch.isChecked());
                    // A new search keeps the name made above unless one was typed in place of the
                    // field's "New Search".
                    if (!mNewSearch || !mNameEditText.getText().toString().trim().matches("|New Search")) {
                        mEbaySearch.setSearchName(mNameEditText.getText().toString());
                    }

                    //Saves query words
                    UpdateEbayURL("_nkw=", mSearchEditText.getText().toString().trim());
                    UpdateEbayURL("_sasl=", mSellerEditText.getText().toString().trim());

                    //Sets Prices and Switches
                    UpdateEbayURL("_udlo=", mLowPriceEditText.getText().toString());
                    UpdateEbayURL("_udhi=",mHighPriceEditText.getText().toString());
                    // Switch states arrive as "true" or "false", which UpdateEbayURL turns into
                    // "1" or "0"; an off switch still writes the field with "0".
                    UpdateEbayURL("LH_FS=",String.valueOf(mFreePostageSwitch.isChecked()));
                    UpdateEbayURL("LH_LPickup=",String.valueOf(mCollectionOnlySwitch.isChecked()));
                    UpdateEbayURL("_sacat=",mEbaySearch.getCategoryCodeInt().toString());
                    // Nationwide writes "_sadis=" with an empty value.
                    UpdateEbayURL("_sadis=",mDistanceDataSpinner[mDistanceSpinner.getSelectedItemPosition()]);
                    UpdateEbayURL("_sacat=",mEbaySearch.getCategoryCodeInt().toString());
                    UpdateEbayURL("_stpos=",mPostalEditText.getText().toString().trim());
                    // The store keeps the postal code upper-cased while the URL keeps it as typed.
                    mEbayStore.setPostalCode(mPostalEditText.getText().toString().trim().toUpperCase());

                    //Sets eBay url to include 0 Bid items
                    if (mZeroBidSwitch.isChecked()) {
                        UpdateEbayURL("_sabdhi=", "0");
                    } else {
                        UpdateEbayURL("_sabdhi=", "");
                    }
                    //Sets eBay no Watchers
                    if (mNoWatchersSwitch.isChecked()) {
                        UpdateEbayURL("_sabdhi=", "0");
                    } else if (!mZeroBidSwitch.isChecked()) {
                        UpdateEbayURL("_sabdhi=", "");
                    }
                    // Adds no reserve to end of query
                    if (mNoReserveSwitch.isChecked())
                    {
                        // The untrimmed text gets the suffix and is URL-encoded, so "lamp" becomes
                        // "_nkw=lamp+%22No+Reserve%22".
                        UpdateEbayURL("_nkw=", mSearchEditText.getText().toString()+" \"No Reserve\"");
                    }  else {
                        UpdateEbayURL("_nkw=", mSearchEditText.getText().toString().replace(" \"No Reserve\"",""));
                    }

                    //Sets Feedback requirements
                    if (mRatedSellerSwitch.isChecked())
                    {
                        // Switching rated-seller off clears feedback only when it meets both
                        // thresholds; lower stored values are kept unchanged.
                        mEbaySearch.setFBPer(95.0);
                        mEbaySearch.setFBScore(50);
                    } else if (mEbaySearch.getFBPer()>=95 && mEbaySearch.getFBScore()>=50) {
                        mEbaySearch.setFBPer(0.0);
                        mEbaySearch.setFBScore(0);
                    }

                    if (!mSellerEditText.getText().toString().trim().equals(""))
                    {
                        // "&_saslop=1" is appended to the URL each time a seller is given.
                        mEbaySearch.setSearchUrl(mEbaySearch.getSearchUrl()+"&_saslop=1");
                    }

                    //Adds the LH_NOB=1 flag when the zero bid filter is off
                    if (!mZeroBidSwitch.isChecked() && !mEbaySearch.getSearchUrl().contains("&LH_NOB=1")){
                        mEbaySearch.setSearchUrl(mEbaySearch.getSearchUrl()+"&LH_NOB=1");
                    }

                    //Sets other information
                    mEbaySearch.setRemaingTime(AuctionSpinnerInteger[mAuctionSpinner.getSelectedItemPosition()]);
                    mEbaySearch.setSearchType(SearchSpinnerInteger[mSearchTypeSpinner.getSelectedItemPosition()]);
                    mEbayStore.UpdateCountry(new EbayCountry().getCountriesList().get(mCountrySpinner.getSelectedItemPosition()),mEbaySearch);

                    //Builds the JSON request URLs from the search URL
                    mEbaySearch.setSearchUrlBIN(new JSONUrlCreator().getJSONBINUrl(mEbaySearch.getSearchUrl(),mEbaySearch));
                    mEbaySearch.setSearchUrlAUC(new JSONUrlCreator().getJSONAUCUrl(mEbaySearch.getSearchUrl(),mEbaySearch),true);
                    mEbaySearch.setSearchChanged(true);

                    //Adds new search
                    if (mNewSearch) {
                        // The new search is written to the database, appended to the list and made
                        // current at index size minus 1, e.g. 3 when it becomes the fourth search.
                        new SQLDatabaseAdapter(mContext).UpdateSearch(mEbaySearch);
                        mEbayStore.getEbaySearches().add(mEbaySearch);
                        mEbayStore.setCurrentSearch(mEbayStore.getEbaySearches().size() - 1);
                        mEbayStore.setSearchOn(true);
                        //Tells PollClass to look for new items
                        if (mEbaySearch.getSearchType()==0){
                            mEbaySearch.setBINUpdate(true);
                            mEbaySearch.setAUCUpdate(false);
                                } else if (mEbaySearch.getSearchType()==1){
                            mEbaySearch.setBINUpdate(true);
                            mEbaySearch.setAUCUpdate(true);
                        } else {
                                    mEbaySearch.setBINUpdate(false);
                                    mEbaySearch.setAUCUpdate(true);
                                }
                        // UpdateData is called directly on a new PollServiceClass object with an
                        // intent carrying PollType, rather than the intent being sent to start a
                        // service.
                        Intent intent = new Intent(getActivity(), PollServiceClass.class);
                        intent.putExtra("PollType", "Auto");
                        new PollServiceClass().UpdateData(intent);
                        } else {
                        //Tells PollClass to look for updates on existing item
                        Intent intent = new Intent(getActivity(), PollServiceClass.class);
                        // Types 0 and 1 request a "RefreshBIN" poll and type 2 a "RefreshAUC"
                        // poll, with the edited search's index as SearchNo; each save requests one
                        // refresh.
                        intent.putExtra("SearchNo", mEbayStore.getCurrentSearch());
                        if (mEbaySearch.getSearchType() == 0 || mEbaySearch.getSearchType() == 1) {
                            intent.putExtra("PollType", "RefreshBIN");
                            new PollServiceClass().UpdateData(intent);
                        } else if (mEbaySearch.getSearchType() == 2 || mEbaySearch.getSearchType() == 1) {
                            intent.putExtra("PollType", "RefreshAUC");
                            new PollServiceClass().UpdateData(intent);
                        }
                    }

                    //Update Left and Right Activities
                    if (mEbayStore.getBrowserPosition()==PreviousSearch) {
                        ((MainActivity) getActivity()).CloseBrowser();
                    }
                    ((MainActivity) getActivity()).UpdateRightNavigator();
                    ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
                    ((MainActivity) getActivity()).UpdateRecyclerFragments();
                    // The dialog is dismissed only after MainActivity has refreshed its navigator,
                    // drawer and lists.
                    if (mEbayStore.getFeed()) {((MainActivity) getActivity()).CloseFeed();}
                    dismiss();
                }
            }
        });

        //Sets Listener for when new Category Code is selected
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String mUpdateType = intent.getStringExtra("UpdateType");
                // For a new search the four category fields are copied from the store's browser
                // search; for an existing search nothing is copied and the field is just redrawn
                // from mEbaySearch.
                if (mUpdateType.equals("CatChange")) {
                    if (mNewSearch) {
                        mEbaySearch.setCategoryName(mEbayStore.getBrowserSearch().getCategoryName());
                        mEbaySearch.setCategoryCodeInt(mEbayStore.getBrowserSearch().getCategoryCodeInt());
                        mEbaySearch.setCategoryCodePath(mEbayStore.getBrowserSearch().getCategoryCodePath());
                        mEbaySearch.setCategoryNamePath(mEbayStore.getBrowserSearch().getCategoryNamePath());

                    }
                    mCategoryEditText.setText(mEbaySearch.getCategoryName());
                }
            }
        };

        //Cancel Dialog Listener
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the list holds exactly one search, cancel is refused and the dialog stays
                // open; otherwise the previous current search is restored before dismissing.
                if (mEbayStore.getEbaySearches().size()==1) {
                    Toast.makeText(mContext, "Create your first search", Toast.LENGTH_LONG).show();
                }else{
                    mEbayStore.setCurrentSearch(PreviousSearch);
                    dismiss();
                }
            }
        });

        return v;

    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop keeps receiver listening only while the
        // dialog is started; senders must use this exact action string.
        super.onStart();
        //Starts the Broadcast Receiver
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED"));

    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).UpdateRightNavigator();
        //Stops the Broadcast Receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }


    //Updates the eBay search URL with new search terms and other information
    public String UpdateEbayURL(String fieldToMatch, String data){
        // Rewrites one parameter of the search URL in place, or appends it when absent, then
        // stores and returns the new URL.
        String mSearchUrl = mEbaySearch.getSearchUrl();
        String mStringStart = fieldToMatch;
        // A field not yet in a URL longer than 22 characters is prefixed with "&"; a shorter URL
        // gets it with no separator.
        if (mSearchUrl.length()>22 && !mSearchUrl.contains(fieldToMatch)){
            mStringStart = "&"+mStringStart;
        }
        String mStringToAdd = data;
        // Boolean text becomes "1" or "0", and a "1" for collection-only becomes "2".
        if (mStringToAdd.equals("true")){
            mStringToAdd = "1";
        }else if(mStringToAdd.equals("false")){mStringToAdd = "0";}
        if (mStringToAdd.equals("1") && fieldToMatch.contains("LH_LPickup=")){
            mStringToAdd = "2";
        }
        try {
            // LH_ItemCondition= values are inserted raw, matching getURLValue, which does not
            // decode them; other values are URL-encoded, so "a b" becomes "a+b".
            if (!fieldToMatch.contains("LH_ItemCondition=")) {
                data = URLEncoder.encode(mStringToAdd, "UTF-8");
                mStringToAdd = mStringStart + data;
            } else {
                mStringToAdd = mStringStart + mStringToAdd;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mStringToAdd = mStringStart + mStringToAdd;
        }

        // An existing field is replaced from its name up to the next "&" or the end; for example
        // "…&_udlo=5&_udhi=9" with "_udlo=" and "10" replaces "_udlo=5" with "_udlo=10".
        if(mSearchUrl.contains(mStringStart)) {
            int mStartPos = mSearchUrl.indexOf(mStringStart);
            int mEndPos = mSearchUrl.indexOf("&", mStartPos+1);
            if (mEndPos<0) {mEndPos=mSearchUrl.length();}
            String mStringToReplace = mSearchUrl.substring(mStartPos, mEndPos);
            // String.replace swaps every occurrence of the matched text, not only the first.
            mSearchUrl =mSearchUrl.replace(mStringToReplace,mStringToAdd);
        } else {
            mSearchUrl=mSearchUrl+mStringToAdd;
        }
        // Any doubled "&" is collapsed into one, and any "& " pair is removed entirely.
        mSearchUrl = mSearchUrl.contains("&&")?mSearchUrl.replace("&&","&"):mSearchUrl;
        mSearchUrl = mSearchUrl.contains("& ")?mSearchUrl.replace("& ",""):mSearchUrl;
        mEbaySearch.setSearchUrl(mSearchUrl);
        return mSearchUrl;
    }

    //Looks for value in eBay URL
    public String getURLValue(String fieldToMatch){
        // Returns the decoded value between the field name and the next "&" or the end, or "" when
        // the field is absent or empty; for example "_udhi=25&LH_FS=1" with "_udhi=" gives "25".
        String mSearchUrl = mEbaySearch.getSearchUrl();

        String value ="";
        if (mSearchUrl.contains(fieldToMatch)){
            int mStartPos = mSearchUrl.indexOf(fieldToMatch)+fieldToMatch.length();
            int mEndPos = mSearchUrl.indexOf("&",mStartPos);
            if (mEndPos<0) {mEndPos=mSearchUrl.length();}
            if (mEndPos!=mStartPos) {
                value = mSearchUrl.substring(mStartPos, mEndPos);
                try {
                    if (!(fieldToMatch.equals("LH_ItemCondition="))) {
                        // URL decoding turns "+" back into spaces, so stored keywords display as
                        // typed.
                        value = URLDecoder.decode(value, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

}
