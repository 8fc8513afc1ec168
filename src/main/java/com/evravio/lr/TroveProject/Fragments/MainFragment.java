/*
 * Runs an eBay search screen with a toolbar, a search bar that drops down and collapses, an on/off
 * button and a two-page pager holding "BIN" (page 0) and "AUC" (page 1) RecyclerFragment
 * instances. The current EbaySearch from EbayStore is the shared state: UpdateEbayURL edits its
 * search URL in place, getURLValue reads values back from it, and the search actions rebuild the
 * AUC/BIN JSON URLs and empty the item buffers before page 0 is asked to refresh. The adapter's
 * instantiateItem and destroyItem keep registeredFragments up to date, so a page lookup can return
 * null before the pager has built that page. When the current search has ID 1 the screen enters
 * browser mode; otherwise the bar collapses and the browser search is reset.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.Tracker;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.PagerFiles.SlidingTabLayout;
import com.evravio.lr.TroveProject.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Must be hosted by MainActivity, because onCreateView casts the activity to it to install the
 * toolbar.
 */
public class MainFragment extends Fragment {

    // FRAGMENTS \\
    RecyclerFragment mBINFragment;
    /**
     * The adapter's getItem sets this field and mBINFragment whenever it creates a page; page
     * lookups elsewhere in the class go through registeredFragments.
     */
    RecyclerFragment mAUCFragment;
    /**
     * Pages currently attached by the pager, keyed by position. It is rebuilt empty on every
     * onCreateView, so a position has an entry only after instantiateItem has run for it.
     */
    SparseArray<RecyclerFragment> registeredFragments;

    // BUTTON \\
    public Toolbar mToolbar;
    public EditText mSearchBarEditText;
    private ViewPager mPager;
    public SlidingTabLayout mTabs;
    public Button mOnOffButton;
    MenuItem mReadAllMenuItem;
    MenuItem mFavouriteMenuItem;
    ImageButton mSearchButton;
    int mSearchHeight;
    LinearLayout mSearchLayout;
    DrawerLayout mDrawerLayout;

    // ITEMS \\
    EbaySearch mEbaySearch;
    EbayStore mEbayStore;
    AppData mAppData;
    MyPagerAdapter mMyPagerAdapter;

    Context mContext;

    // GOOGLE ANALYTICS \\
    Tracker mTracker;

    /**
     * The pager index stored under "Key" is read back in onCreateView to reopen the same tab after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try{
            super.onSaveInstanceState(outState);
            outState.putInt("Key", mPager.getCurrentItem());
            outState.putBoolean("New?", false);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context, used later for EbayStore.get and for the drawables in
        // setButtonColour; onCreate runs before onCreateView, so it is set by the time those need
        // it.
        mContext = MyApplication.getAppContext();
        mAppData = AppData.get();

    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.main_fragment, container, false);
        registeredFragments = new SparseArray<RecyclerFragment>();

        // INITIATE \\'
        mEbayStore = EbayStore.get(mContext);
        // All URL edits and reads in this fragment act on this object, so it must be the store's
        // current search before any listener fires.
        mEbaySearch = mEbayStore.getCurrentSearchObject();

        // FIX ME - ACTION BAR \\

        mToolbar = v.findViewById(R.id.app_bar_toolbar);

        // BUTTON \\

        mSearchLayout = v.findViewById(R.id.search_layout);
        mTabs = v.findViewById(R.id.tabs_spidetab_layout);
        mTabs.setDistributeEvenly(true);
        mOnOffButton = v.findViewById(R.id.btn_on_off);
        mSearchBarEditText = v.findViewById(R.id.searchbar_edittext);
        // Prefills the field with the decoded keyword, for example "red shoes" from
        // "_nkw=red+shoes".
        mSearchBarEditText.setText(getURLValue("_nkw="));
        mSearchBarEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The typed text is written into the URL on focus loss only for the browser search
                // (ID 1), so leaving the field does not change any other search.
                if (!hasFocus) {
                    if (mEbaySearch.getSearchID() == 1) {
                        UpdateEbayURL("_nkw=", mSearchBarEditText.getText().toString().trim());
                    }
                }
            }
        });
        mSearchBarEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    UpdateEbayURL("_nkw=", mSearchBarEditText.getText().toString().trim());

                    // The AUC and BIN request URLs are derived from the search URL that
                    // UpdateEbayURL just rewrote, so that call must come first. The buffers,
                    // display lists and JSON arrays are then emptied so results from the old query
                    // are not mixed with the new one.
                    mEbaySearch.setSearchUrlAUC(new JSONUrlCreator().getJSONAUCUrl(mEbaySearch.getSearchUrl(), mEbaySearch), true);
                    mEbaySearch.setSearchUrlBIN(new JSONUrlCreator().getJSONBINUrl(mEbaySearch.getSearchUrl(), mEbaySearch));
                    mEbaySearch.setAUCItemsBuffer(new ArrayList<>());
                    mEbaySearch.setBINItemsBuffer(new ArrayList<>());
                    mEbaySearch.setAUCItemsDisplay(new ArrayList<>());
                    mEbaySearch.setBINItemsDisplay(new ArrayList<>());
                    mEbaySearch.setAUCJSONData(new JSONArray());
                    mEbaySearch.setBINJSONData(new JSONArray());
                    mMyPagerAdapter.getRegisteredFragment(0).RefreshSearch(false);
                    // Unlike the search button, this path also re-selects the page for the search
                    // type and refreshes the toolbar and tab titles.
                    UpdateRecyclerFragments();
                    UpdateNavigationDrawerFromMain();
                    return true;
                }
                return false;
            }
        });

        mSearchButton = v.findViewById(R.id.search_button);
        // Same steps as the keyboard search action, except that the pager page, toolbar title and
        // tab titles are not refreshed here.
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                UpdateEbayURL("_nkw=", mSearchBarEditText.getText().toString().trim());

                mEbaySearch.setSearchUrlAUC(new JSONUrlCreator().getJSONAUCUrl(mEbaySearch.getSearchUrl(), mEbaySearch), true);
                mEbaySearch.setSearchUrlBIN(new JSONUrlCreator().getJSONBINUrl(mEbaySearch.getSearchUrl(), mEbaySearch));
                mEbaySearch.setAUCItemsBuffer(new ArrayList<>());
                mEbaySearch.setBINItemsBuffer(new ArrayList<>());
                mEbaySearch.setAUCItemsDisplay(new ArrayList<>());
                mEbaySearch.setBINItemsDisplay(new ArrayList<>());
                mEbaySearch.setAUCJSONData(new JSONArray());
                mEbaySearch.setBINJSONData(new JSONArray());
                mMyPagerAdapter.getRegisteredFragment(0).RefreshSearch(false);
            }
        });
        mOnOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling works only outside the browser search. The AppData flag is set before
                // searchToggle is called, and nothing is toggled if page 0 has not been
                // instantiated yet.
                if (mEbaySearch.getSearchID() != 1) {
                    RecyclerFragment recyclerFragment = mMyPagerAdapter.getRegisteredFragment(0);
                    mAppData.setOnOFFClick(true);
                    if (recyclerFragment != null) {
                        recyclerFragment.searchToggle();
                    }
                }
            }
        });

        // Add to main activity
        mToolbar.setTitle(mEbaySearch.getSearchName());
        mToolbar.setSubtitleTextColor(getResources().getColor(R.color.primaryColour));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.primaryColour));

        ((MainActivity) getActivity()).SetUpToolbar(mToolbar);

        // PAGER \\
        mPager = v.findViewById(R.id.pager_viewpager);
        // The pager uses the activity's fragment manager, not this fragment's child manager.
        mMyPagerAdapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
        mPager.setAdapter(mMyPagerAdapter);

        //'=======================================================================================================================
        // Set the page to go all to
        if (mEbaySearch.getSearchType().intValue() == 2){
            // Search type 2 opens on the auction page and type 0 on Buy It Now; any other type
            // keeps the pager's default page.
            mPager.setCurrentItem(1); // Default out
        }else if(mEbaySearch.getSearchType().intValue() == 0){
            mPager.setCurrentItem(0); // Default out
        }

        // getPageTitle shows the "(Click)" hint only while mAucClick is false and the search type
        // is not 2, and repopulating the strip rebuilds the titles from it.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Opening the auction tab clears its "(Click)" hint.
                if (position == 1 && !mAppData.mAucClick) {
                    mAppData.setAucClick(true);
                    mTabs.populateTabStrip();
                }
            }
        });
        // Attached after the adapter is set, because the strip reads its titles from the pager's
        // adapter.
        mTabs.setViewPager(mPager);
        mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.accentColour));
        //'=======================================================================================================================
        if (savedInstanceState != null){
            // This runs after the search-type default above, so a restored page index overrides
            // it.
            try{
                int position = savedInstanceState.getInt("Key");
                mPager.setCurrentItem(position);
            }catch (NullPointerException e){
            }
        }
        //'=======================================================================================================================

        UpdateNavigationDrawerFromMain();

        //'=======================================================================================================================
        // Quick check on the browser
        if (mEbaySearch.getSearchID() == 1) {
            // Browser mode is picked from the current search's ID each time the view is built.
            LaunchBrowser();
        }else{
            CloseBrowser();
        }

        return v;
    }

    public void RefreshRecyclerFragments() {
        // The null check covers the period before the pager has instantiated page 0.
        if (mMyPagerAdapter.getRegisteredFragment(0) != null) {
            mMyPagerAdapter.getRegisteredFragment(0).RefreshSearch(false);
        }
    }

    public void UpdateRecyclerFragments() {
        // The page is chosen before the fragment check so it still applies while the pages are
        // being built, and again afterwards in case updating the lists or tab strip changed it.
        if (mEbaySearch.getSearchType().intValue() == 2){
            mPager.setCurrentItem(1); // Default out
        }else if(mEbaySearch.getSearchType().intValue() == 0){
            mPager.setCurrentItem(0); // Default out
        }
        RecyclerFragment recyclerFragment = mMyPagerAdapter.getRegisteredFragment(0);
        if (recyclerFragment != null) { // First while building and restarting

            //Main
            recyclerFragment.UpdateList();
            mMyPagerAdapter.getRegisteredFragment(1).UpdateList();
            // The title is read from the store's current index rather than from mEbaySearch, so it
            // follows the store even if that field is out of date.
            mToolbar.setTitle(mEbayStore.getEbaySearches().get(mEbayStore.getCurrentSearch()).getSearchName());
            mTabs.populateTabStrip();

            if (mEbaySearch.getSearchType().intValue() == 2){
                mPager.setCurrentItem(1); // Default out
            }else if(mEbaySearch.getSearchType().intValue() == 0){
                mPager.setCurrentItem(0); // Default out
            }
        }
    }

    /**
     * Sets or replaces one parameter in the current search URL and returns the new URL. Example:
     * with "…/sch/i.html?_oac=1&_nkw=", param "_nkw=" and value "red shoes", the param is found,
     * so no "&" is added. The value is encoded to "red+shoes" and joined to "_nkw=red+shoes". No
     * "&" follows, so the end is the URL length. The old "_nkw=" is then replaced, giving
     * "…_oac=1&_nkw=red+shoes".
     */
    public String UpdateEbayURL(String param, String value) {

        String url = mEbaySearch.getSearchUrl();

        // Get the substring of the two params and replace
        if (url.length() > 22) { // Presume this is the start.
            // A missing parameter gets a leading "&" only when the URL is longer than 22
            // characters; shorter URLs get the bare parameter appended.
            if (!url.contains(param)) { // Not there, need to add section
                param = "&" + param;
            }
        }

        // Boolean strings become "1"/"0", and for LH_LPickup= a "1" becomes "2". Example:
        // "LH_BIN=" with "true" on a URL that lacks it gives "&LH_BIN=1" appended.
        if (value.equals("true")) {
            value = "1";
        } else if (value.equals("false")) {
            value = "0";
        }

        if (value.equals("1")) {
            if (param.contains("LH_LPickup=")) {
                value = "2";
            }
        }

        // Encode
        try {
            // LH_ItemCondition= values are stored unencoded, and getURLValue likewise skips
            // decoding them.
            if (!param.contains("LH_ItemCondition=")){
                value = URLEncoder.encode(value, "UTF-8");
            }
            value = param + value;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = param + value;
        }

        // Apply Changes
        if (url.contains(param)) {
            int startIndex = url.indexOf(param);
            // The search for the next "&" starts one past startIndex, so a param that now begins
            // with "&" is not taken as its own end.
            int endIndex = url.indexOf("&", startIndex + 1);
            if (endIndex < 0) {
                endIndex = url.length();
            }

            String subUrl = url.substring(startIndex, endIndex);

            // String.replace swaps every occurrence of the old segment, not only the one found at
            // startIndex.
            url = url.replace(subUrl, value);
        } else {
            url = url + value;
        }
        // Appending "&param=" to a URL that already ends in "&" leaves "&&", which is collapsed
        // here.
        if (url.contains("&&")) {
            url = url.replace("&&", "&");
        }
        // Removes both characters of "& ", not just the space.
        if (url.contains("& ")) {
            url = url.replace("& ", "");
        }

        // The rewritten URL is stored back on the shared search object, and later getURLValue
        // calls read from it.
        mEbaySearch.setSearchUrl(url);

        return url;

    }

    /**
     * Returns the text between param and the next "&" (or the end), URL-decoded except for
     * LH_ItemCondition=. Example: "…&_nkw=red+shoes&LH_BIN=1" with "_nkw=" gives "red shoes". An
     * absent param gives "".
     */
    public String getURLValue(String param) {

        String value = "";
        String url = mEbaySearch.getSearchUrl();

        //find start and end
        if (url.contains(param)) {
            int startIndex = url.indexOf(param)+param.length();
            int endIndex = url.indexOf("&", startIndex);
            if (endIndex < 0) {
                endIndex = url.length();
            }
            // A parameter with nothing after it, such as a trailing "_nkw=", makes the two indexes
            // equal and leaves the value "".
            if (endIndex != startIndex){
                value = url.substring(startIndex, endIndex);

                try {
                    if (!param.equals("LH_ItemCondition=")){
                        value = URLDecoder.decode(value, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    public void UpdateNavigationDrawerFromMain() {
        // Repopulating the tab strip makes getPageTitle recompute the new-item counts.
        mToolbar.setTitle(mEbayStore.getEbaySearches().get(mEbayStore.getCurrentSearch()).getSearchName());
        mTabs.populateTabStrip();
    }

    public void setButtonColour(int colour){
        // Takes a colour resource id and maps it to a button selector drawable; any other id
        // leaves the background unchanged.
        switch (colour){
            case R.color.red:
                mOnOffButton.setBackground(mContext.getResources().getDrawable(R.drawable.button_selector_red));
                break;
            case R.color.accentColour:
                mOnOffButton.setBackground(mContext.getResources().getDrawable(R.drawable.button_selector_orange));
                break;
            case R.color.lightgreytext:
                mOnOffButton.setBackground(mContext.getResources().getDrawable(R.drawable.button_selector_grey));
                break;
        }
    }

    public void LaunchBrowser() { // Shows the bar and moves all the other recycler views to browser mode
        // translationYBy is relative, so each call moves the button another 250 pixels down, while
        // showButton returns it to exactly 0.
        hideButton();

        // The bar only drops down when the store's current search is the browser position;
        // setCurrentSearch is given that same position before the pages and titles are refreshed.
        if (mEbayStore.getCurrentSearch() == mEbayStore.BrowserPosition()) {
            DropDownAnim anim = new DropDownAnim(mSearchLayout, 300, true);
            anim.setDuration(300);
            mSearchLayout.startAnimation(anim);
            mEbayStore.setCurrentSearch(mEbayStore.BrowserPosition());
            UpdateRecyclerFragments();
            UpdateNavigationDrawerFromMain();
        }
        // Every registered page is switched to browser mode; pages not yet instantiated are
        // skipped.
        for (int i=0; i < mMyPagerAdapter.getCount(); i++){
            RecyclerFragment recyclerFragment = mMyPagerAdapter.getRegisteredFragment(i);
            if (recyclerFragment != null) {
                recyclerFragment.Browser(true);
            }
        }
    }

    public void CloseBrowser() { // Hides the bar and takes all the other recycler views out of browser mode
        mSearchLayout.getMeasuredHeight();
        showButton();
        // Collapses the bar from 280 pixels to 0 over 300 ms.
        DropDownAnim anim = new DropDownAnim(mSearchLayout, 1, false);
        anim.setDuration(300);
        mSearchLayout.startAnimation(anim);
        // The browser search is reset before the pages leave browser mode.
        ResetBrowser();
        for (int i=0; i < mMyPagerAdapter.getCount(); i++){
            RecyclerFragment recyclerFragment = mMyPagerAdapter.getRegisteredFragment(i);
            if (recyclerFragment != null) {
                recyclerFragment.Browser(false);
            }
        }
    }

    /**
     * Restores the browser search to an empty query for the store's country and clears its
     * results, category, feedback and misspell fields. The text field is cleared only when the
     * browser search is the current one.
     */
    public void ResetBrowser() {
        // FIX ME - Delete search box \\
        mEbayStore = EbayStore.get(mContext);
        if (mEbayStore.getCurrentSearch() == mEbayStore.getBrowserPosition()) {
            mSearchBarEditText.setText("");
        }
        EbaySearch browserSearch = mEbayStore.getBrowserSearch();
        // The default URL ends in an empty "_nkw=", so getURLValue returns "" for it and the next
        // UpdateEbayURL replaces it in place.
        browserSearch.setSearchUrl(mEbayStore.getCountryObject().getURL() + "/sch/i.html?_oac=1&_nkw=");
        browserSearch.setSearchUrlAUC("");
        browserSearch.setSearchUrlBIN("");
        browserSearch.setAUCItemsBuffer(new ArrayList<>());
        browserSearch.setBINItemsBuffer(new ArrayList<>());
        browserSearch.setAUCItemsDisplay(new ArrayList<>());
        browserSearch.setBINItemsDisplay(new ArrayList<>());
        browserSearch.setAUCJSONData(new JSONArray());
        browserSearch.setBINJSONData(new JSONArray());
        browserSearch.setCategoryName("All Categories");
        browserSearch.setCategoryCodeInt(-1);
        browserSearch.setCategoryCodePath("");
        browserSearch.setCategoryNamePath("");
        browserSearch.setFBScore(0);
        browserSearch.setFBPer(0.0);
        browserSearch.setMisspell("");
        browserSearch.setCountry(mEbayStore.getCountry());


    }

    public void hideButton() {
        mOnOffButton.animate().translationYBy(250).start();
    }

    public void showButton() {
        // The decelerate interpolator with factor 2 slows the button sharply as it reaches its
        // resting position.
        mOnOffButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------

    public class DropDownAnim extends Animation {
        /**
         * Heights in this animation come from the fixed value 280, not from targetHeight.
         */
        private final int targetHeight;
        private final View view;
        private final boolean down;

        public DropDownAnim(View view, int targetHeight, boolean down) {
            this.view = view;
            this.targetHeight = targetHeight;
            this.down = down;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // interpolatedTime runs from 0 to 1. Dropping down at 0.5 gives 140 pixels, collapsing
            // at 0.25 gives 210 pixels, and the int cast truncates fractions.
            int newHeight;
            if (down) {
                newHeight = (int) (280 * interpolatedTime);
            } else {
                newHeight = (int) (-280 * interpolatedTime + 280);
            }
            view.getLayoutParams().height = newHeight;
            // Needed because changing the layout params alone does not re-lay out the view.
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Reported as true because each frame changes the view's layout height.
            return true;
        }
    }

    //-------------------------------------------------------------------------------------------------------------------------------------------------------

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public RecyclerFragment getItem(int position) {
            switch (position) {
                case 0:
                    return mBINFragment = RecyclerFragment.newInstance("BIN", "");
                case 1:
                    return mAUCFragment = RecyclerFragment.newInstance("AUC", "");
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Calling this also resets the outer mEbaySearch to the store's current search each
            // time the tab strip is populated.
            mEbaySearch = mEbayStore.getCurrentSearchObject();
            String aucNewCount = String.valueOf(mEbayStore.getCurrentSearchObject().countNew("AUC"));
            String binNewCount = String.valueOf(mEbayStore.getCurrentSearchObject().countNew("BIN"));
            // For search type 2 the auction tab always shows its count; for other types it shows
            // "(Click)" until the auction page has been opened once.
            if (mEbaySearch.getSearchType().intValue() == 2) {
                if (position == 1) {
                    return "Auction (" + aucNewCount + ")";
                } else {
                    return "Buy It Now (" + binNewCount + ")";
                }
            } else {
                if (position == 0) {
                    return "Buy It Now (" + binNewCount + ")";
                } else {
                    if (!mAppData.mAucClick) {
                        return "Auction (Click)";
                    } else {
                        return "Auction (" + aucNewCount + ")";
                    }
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Registers the fragment whether the fragment manager created it or reattached an
            // existing one, so lookups work after recreation too.
            RecyclerFragment fragment = (RecyclerFragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry makes getRegisteredFragment return null for this position until
            // the pager instantiates it again.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public RecyclerFragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }

}
