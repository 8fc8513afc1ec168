/*
 * Hosts the main screen: a main fragment with the search bar and on/off button, a feed fragment
 * shown over it, and a left and a right navigation drawer, all working on the EbayStore singleton
 * and its current search. onCreate sets up analytics, crash reporting and the image loader, then
 * adds or reuses the main fragment by tag and picks the current search. It then calls CreateStuff,
 * which shows the one-time dialogs, restarts polling when searching is on, finds both drawer
 * fragments, attaches drawer listeners and opens the feed on a fresh start. Most other public
 * methods pass calls on to mMainFragment, so they need onCreate to have run first.
 */
package com.evravio.lr.TroveProject.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.Fragments.FeedFragment;
import com.evravio.lr.TroveProject.Fragments.MainFragment;
import com.evravio.lr.TroveProject.Fragments.NavigationDrawerFragment;
import com.evravio.lr.TroveProject.Fragments.NavigationDrawerFragmentR;
import com.evravio.lr.TroveProject.Fragments.NewSearchFragment;
import com.evravio.lr.TroveProject.Fragments.RightNavListFragment;
import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.JobScheduleManager;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.Services.ForegroundService;
import com.evravio.lr.TroveProject.Services.PollServiceClass;
import com.evravio.lr.TroveProject.Services.PollServiceNew;
import com.evravio.lr.TroveProject.ToolTipsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Button mOnOffButton;
    EbayStore mEbayStore;
    AppData mAppData;
    /**
     * Holds the application context rather than the activity; it is used for the database adapter,
     * toasts and tooltips, while the dialogs are built on the activity itself.
     */
    Context mContext;
    Tracker mTracker;
    /**
     * Kept so that onCreateOptionsMenu can tell a fresh start from a recreation.
     */
    Bundle mSavedInstanceState;
    NavigationDrawerFragment mLeftDrawFragment;
    NavigationDrawerFragmentR mRightDrawFragment;
    DrawerLayout mDrawerLayout;
    MainFragment mMainFragment;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The search that getURLValue reads its URL from; it is reassigned in onCreate, in the
     * favourite action and when the right drawer closes.
     */
    EbaySearch mEbaySearch;
    FeedFragment mFeedFragment;


    /**
     * The feed menu is inflated only when the activity started without saved state, so a recreated
     * activity adds no items here.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mSavedInstanceState==null) {
            getMenuInflater().inflate(R.menu.feed_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view hit is sent on every resume, including returns from other activities.
        mTracker.setScreenName("MainActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.edit_search:

               mDrawerLayout.openDrawer(Gravity.RIGHT);

                break;

            // Favourite acts only when the current search has ID 1; for any other ID the item does
            // nothing and still reports itself handled.
            case R.id.favourite:
                mEbaySearch = mEbayStore.getCurrentSearchObject();
                if(mEbaySearch.getSearchID()==1) {

                    // New searches are capped: a copy is made only while fewer than 21 searches
                    // exist. For example, with 20 searches the copy becomes the 21st, and with 21
                    // a toast is shown instead.
                    if (mEbayStore.getEbaySearches().size() < 21) {
                        EbaySearch search = new EbaySearch(mContext);

                        search.setSearchUrl(mEbaySearch.getSearchUrl());
                        search.setSearchUrlAUC(mEbaySearch.getSearchUrlAUC());
                        search.setSearchUrlBIN(mEbaySearch.getSearchUrlBIN());
                        search.setAUCUrlDataArray(mEbaySearch.getAUCUrlDataArray());
                        search.setBINUrlDataArray(mEbaySearch.getBINUrlDataArray());
                        search.setBINItemsBuffer(mEbaySearch.getBINItemsBuffer());
                        search.setAUCItemsBuffer(mEbaySearch.getAUCItemsBuffer());
                        search.setBINItemsDisplay(mEbaySearch.getBINItemsDisplay());
                        search.setAUCItemsDisplay(mEbaySearch.getAUCItemsDisplay());
                        search.setAUCUrlDataArray(mEbaySearch.getAUCUrlDataArray());
                        search.setBINUrlDataArray(mEbaySearch.getBINUrlDataArray());
                        // The name comes from the _nkw parameter of mEbaySearch's URL, and it is
                        // empty if that parameter is absent or has no value.
                        search.setSearchName(getURLValue("_nkw="));
                        search.setCountry(mEbaySearch.getCountry());
                        search.setAttributeData(mEbaySearch.getAttributeData());
                        search.setCategoryName(mEbaySearch.getCategoryName());
                        search.setCategoryCodeInt(mEbaySearch.getCategoryCodeInt());
                        search.setCategoryCodePath(mEbaySearch.getCategoryCodePath());
                        search.setCategoryNamePath(mEbaySearch.getCategoryNamePath());
                        search.setFBScore(mEbaySearch.getFBScore());
                        search.setFBPer(mEbaySearch.getFBPer());
                        search.setMisspell(mEbaySearch.getMisspell());
                        search.setAUCJSONData(mEbaySearch.getAUCJSONData());
                        search.setBINJSONData(mEbaySearch.getBINJSONData());
                        search.setRemaingTime(mEbaySearch.getRemaingTime());
                        search.setSearchChanged(false);
                        // The copy gets a random ID from 0 to 99,999,999, which takes it out of
                        // the ID-1 case checked above.
                        search.setSearchID(new Random().nextInt(100000000));

                        SQLDatabaseAdapter adapter = new SQLDatabaseAdapter(mContext);
                        // The search row is written before its item rows are inserted below.
                        adapter.UpdateSearch(search);
                        // The copy's cards go to its own item tables, as a poll writes them.
                        for (EbayItem card : search.getBINItemsDisplay()) {
                            adapter.insertData(card, search, "Display");
                        }
                        for (EbayItem card : search.getAUCItemsDisplay()) {
                            adapter.insertData(card, search, "Display");
                        }

                        mEbayStore.getEbaySearches().add(search);

                        // The copy is appended and made current by its index; with 5 searches
                        // before the add, it lands at index 5 and index 5 becomes current.
                        mEbayStore.setCurrentSearch(mEbayStore.getEbaySearches().size() - 1);

                        // The drawers and lists are refreshed to show the new search before the
                        // browser view is closed.
                        UpdateNavigationDrawerFromMain();
                        UpdateRecyclerFragments();
                        CloseBrowser();
                    } else {
                        Toast.makeText(mContext, "Search Limit Reached", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Passes the call to the main fragment, which must already exist.
     */
    public void LaunchBrowser()
    {
        mMainFragment.LaunchBrowser();
    }

    public void CloseBrowser()
    {
        mMainFragment.CloseBrowser();
    }


    /**
     * Unlike its neighbours, this one also tolerates a null main fragment, and it ignores a
     * NullPointerException thrown inside the fragment's reset.
     */
    public void ResetBrowser()
    {
        try{

            if(mMainFragment!=null){mMainFragment.ResetBrowser();}
        }
        catch (NullPointerException e)
        {

        }

    }

    /**
     * Back first pops the right drawer's own child stack while it holds more than one entry, even
     * with both drawers closed. Only after that does an open drawer close, and only with both
     * closed does back leave the feed, or else the activity handle it.
     */
    public void onBackPressed() {

        Boolean leftDrawerOpen = mDrawerLayout.isDrawerOpen(Gravity.START);
        Boolean rightDrawerOpen = mDrawerLayout.isDrawerOpen(Gravity.END);

        // Pops only while more than one entry is stacked, so the lowest child entry is never
        // popped here.
        if(mRightDrawFragment.getChildFragmentManager().getBackStackEntryCount()>1){mRightDrawFragment.getChildFragmentManager().popBackStack();}
        else if (!(leftDrawerOpen || rightDrawerOpen) && mEbayStore.getFeed()) {
            CloseFeed();
            // After leaving the feed, the right drawer's list is redrawn so it no longer shows
            // feed mode.
            UpdateRightNavigator();
        }
        else if (!(leftDrawerOpen || rightDrawerOpen)) {
            super.onBackPressed();

        } else {
            mDrawerLayout.closeDrawers();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle){
       // A ClassCastException thrown while the framework saves state is printed and not rethrown.
       try {
           super.onSaveInstanceState(bundle);
       }catch(ClassCastException e){e.printStackTrace();}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mContext = MyApplication.getAppContext();
        mAppData = AppData.get();
        // The store singleton holds the searches, the feed flag, the tooltip stage and the saved
        // settings that the rest of this class reads.
        mEbayStore = EbayStore.get(this);
        mSavedInstanceState = savedInstanceState;
        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(configuration);

        mTracker = AnalyticsApplication.get().getDefaultTracker();

        // The previous handler is wrapped, so uncaught exceptions are reported through the tracker
        // and still passed on to it. A recreated activity keeps the reporter already in place.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter)) {
            // The current default handler is read and passed in as the one to forward to.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(
                    mTracker,
                    Thread.getDefaultUncaughtExceptionHandler(),
                    mContext));
        }

        setContentView(R.layout.activity_switch_fragment);


        FragmentManager fm = this.getSupportFragmentManager();
        // Fragments are looked up by tag, so a recreated activity reuses the ones the
        // FragmentManager restored instead of adding second copies.
        mMainFragment = (MainFragment) fm.findFragmentByTag("MainFragment");
        mFeedFragment = (FeedFragment)  fm.findFragmentByTag("FeedFragment");

        //OPEN UP FRAGMENTS

        if (mMainFragment == null) {
            mMainFragment = new MainFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.frameLayout_main, mMainFragment, "MainFragment");
            ft.commit();
            // Only on a fresh main fragment does the current search move to the browser position;
            // after recreation the stored current search is kept.
            mEbaySearch = mEbayStore.getEbaySearches().get(mEbayStore.BrowserPosition());

            mEbayStore.setCurrentSearch(mEbayStore.BrowserPosition());
        }
        else
        {
            mEbaySearch = mEbayStore.getCurrentSearchObject();

        }

        if(mFeedFragment==null)
        {
            // A new feed fragment is only constructed here; OpenFeed adds it to the container.
            mFeedFragment = new FeedFragment();
        }



        // This must follow setContentView, because CreateStuff finds the drawer layout and drawer
        // fragments by ID.
        CreateStuff(savedInstanceState);

    }

    /**
     * The feed is added over the hidden main fragment; back leaves it through CloseFeed. The feed
     * flag is set before the drawers update so they render in feed mode.
     */
    public void OpenFeed()
    {

        // Adding the feed and hiding the main fragment are done in one transaction, so the
        // container never shows both.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frameLayout_main, mFeedFragment, "FeedFragment");
        ft.hide(mMainFragment);
        ft.commit();



        mEbayStore.setFeed(true);
        // mLeftDrawFragment must already be set, which CreateStuff does before it calls this.
        mLeftDrawFragment.UpdateList(mEbayStore);
        // The right drawer may have no child list yet, or show another level (the category
        // tree), so feed mode is only pushed to a list that exists.
        if(!mRightDrawFragment.getChildFragmentManager().getFragments().isEmpty() && mRightDrawFragment.getChildFragmentManager().getFragments().get(0) instanceof RightNavListFragment){((RightNavListFragment)mRightDrawFragment.getChildFragmentManager().getFragments().get(0)).ShowFeed(true);}

    }

    public  void CloseFeed()
    {
        // Does nothing outside feed mode, so a second call is harmless.
        if(mEbayStore.getFeed()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // show undoes the hide from OpenFeed, and replace takes the feed fragment out of
            // frameLayout_main while the main fragment stays.
            ft.show(mMainFragment);
            ft.replace(R.id.frameLayout_main, mMainFragment, "MainFragment");
            ft.commit();

            mEbayStore.setFeed(false);
            // Unlike OpenFeed, this reads the first child of the right drawer without an emptiness
            // check, so the right drawer must hold at least one child fragment here.
            if (mRightDrawFragment.getChildFragmentManager().getFragments().get(0) instanceof RightNavListFragment) ((RightNavListFragment) mRightDrawFragment.getChildFragmentManager().getFragments().get(0)).ShowFeed(false);

            // The support action bar and the left drawer toggle are linked again to the main
            // fragment's toolbar.
            SetUpToolbar(mMainFragment.mToolbar);
        }

    }

    /**
     * Runs once from onCreate: it makes sure a search exists, shows the first-launch and one-time
     * dialogs, restarts polling, wires the drawers and, on a fresh start, opens the feed.
     */
    public void CreateStuff(Bundle savedInstanceState)
    {


        // The list is never left empty, because later code reads the current search from it.
        if(mEbayStore.getEbaySearches().isEmpty()){mEbayStore.getEbaySearches().add(CreateNewSearch());}
        // First launch: the click flags are reset, and the launch flag is cleared and saved before
        // the welcome dialog shows, so the dialog appears only once.
        if(mEbayStore.getLaunchNew()) {
            mAppData.setAucClick(false);
            mAppData.setNavClick(false);
            mAppData.setOnOFFClick(false);

            mEbayStore.setLaunchNew(false);
            mEbayStore.SaveProject();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();

            View dialogView = inflater.inflate(R.layout.welcome_screen, null);
            final Button newSearchBTN = dialogView.findViewById(R.id.getstarted_button);
            builder.setView(dialogView);
            builder.setCancelable(false);
            final AlertDialog dialog  =builder.create();
            dialog.show();


            FragmentManager fmfirst = getSupportFragmentManager();

            newSearchBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The welcome button opens the new-search dialog for the current search index
                    // and then dismisses the welcome dialog.
                    DialogFragment dialogFrag = new NewSearchFragment().newInstance(mEbayStore.getCurrentSearch());
                    dialogFrag.show(fmfirst, "");
                    dialog.dismiss();
                }
            });

        }
        else {mEbayStore.setToolTips(3);}





        // This dialog cannot be cancelled, so it stays until one of its two buttons sets the shown
        // flag and saves. On a first launch it can appear together with the welcome dialog.
        if (!mEbayStore.isTrove2Shown()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();

            View dialogView = inflater.inflate(R.layout.trove2_screen, null);
            final Button newSearchBTN = dialogView.findViewById(R.id.getstarted_button);
            final Button closeBTN = dialogView.findViewById(R.id.close);
            builder.setView(dialogView);
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();

            newSearchBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Uri uri = Uri.parse("market://details?id=com.example.trove_flutter");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(intent);
                    // The flag is saved after the view intent starts, so the dialog will not
                    // return on later launches.
                    mEbayStore.setTrove2Shown(true);
                    mEbayStore.SaveProject();

                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "trove_2_clicked");
                    mFirebaseAnalytics.logEvent("trove2_click", bundle);

                    dialog.dismiss();

                }
            });

            closeBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mEbayStore.setTrove2Shown(true);
                    mEbayStore.SaveProject();


                    Bundle bundle = new Bundle();
                    // Only the dismissal event carries the user tag as the item ID.
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, mEbayStore.getUserTag());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "trove_2_dismissed");
                    mFirebaseAnalytics.logEvent("trove_2_dismissed", bundle);


                    dialog.dismiss();

                }
            });
        }


        mEbayStore.updateLiveCount();

        if(mEbayStore.isSearchOn()) {

            // When searching is on, scheduled jobs are cancelled and one automatic poll runs at
            // once. The intent is only handed to UpdateData as a carrier for PollType and is not
            // started as a service.
            new JobScheduleManager().CancelJobs();

            Intent intent = new Intent(mContext, PollServiceNew.class);
            intent.putExtra("PollType", "Auto");
            new PollServiceClass().UpdateData(intent);

            // Performance mode also starts the foreground service.
            if(mEbayStore.isPerformanceMode()) {
                Intent startIntent = new Intent(this, ForegroundService.class);
                startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                startService(startIntent);
            }


        }


        mEbayStore.SaveProject();
        // The drawer fragments are declared in the layout and found by ID; OpenFeed, SetUpToolbar
        // and onBackPressed all depend on these fields.
        mLeftDrawFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        mRightDrawFragment = (NavigationDrawerFragmentR) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer_right);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerLayout.addDrawerListener(
                new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        // Left drawer shows the tooltips, right drawer refreshes the feed view
                        if(!drawerView.toString().contains("app:id/fragment_navigation_drawer_right")) {

                            // The tooltip stages run 0 to 3. At 0, opening the left drawer shows
                            // its tips and moves to 1. At 1, closing the left drawer shows the
                            // on/off tip and moves to 2. At 2, the next opening of the left drawer
                            // shows three tips and moves to 3, after which nothing more is shown.
                            if(mEbayStore.getToolTips()==0) {
                                View anchorView = drawerView.findViewById(R.id.speedview_fab);
                                ToolTipsManager toolTipManager = new ToolTipsManager(mContext);
                                toolTipManager.ShowToolTip(anchorView, "Feed, New Search and Browser");

                                RecyclerView drawerList = drawerView.findViewById(R.id.drawerList);

                                // If the list has no visible first row yet, the stage stays 0 and
                                // the tips are tried again on the next opening.
                                if(drawerList.getChildAt(0)!=null) {
                                    toolTipManager = new ToolTipsManager(mContext);
                                    toolTipManager.ShowToolTip(drawerList.getChildAt(0), "Long Click to Edit");
                                    mEbayStore.setToolTips(1);
                                }


                            }
                            else if(mEbayStore.getToolTips()==2){
                                ToolTipsManager toolTipManager = new ToolTipsManager(mContext);
                                toolTipManager.ShowToolTip(drawerView.findViewById(R.id.mark_as_read), "Read All");
                                toolTipManager = new ToolTipsManager(mContext);
                                toolTipManager.ShowToolTip(drawerView.findViewById(R.id.stop_search), "Stop All");
                                toolTipManager = new ToolTipsManager(mContext);
                                toolTipManager.ShowToolTip(drawerView.findViewById(R.id.clear_all), "Clear All");
                                mEbayStore.setToolTips(3);
                            }

                        }
                        else if(mEbayStore.getFeed() && mRightDrawFragment.getChildFragmentManager().getFragments().get(0) instanceof RightNavListFragment){((RightNavListFragment)mRightDrawFragment.getChildFragmentManager().getFragments().get(0)).ShowFeed(true);}

                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Closing the right drawer commits an edited search: the BIN and AUC URLs
                        // are rebuilt from the search URL, saved, and the search bar is reset to
                        // the _nkw value.
                        if (drawerView.toString().contains("app:id/fragment_navigation_drawer_right")) {
                            // mEbaySearch is set first because getURLValue below reads its URL.
                            mEbaySearch = mEbayStore.getCurrentSearchObject();
                            JSONUrlCreator urlCreator = new JSONUrlCreator();
                            mEbaySearch.setSearchUrlBIN(urlCreator.getJSONBINUrl(mEbaySearch.getSearchUrl(), mEbaySearch));
                            mEbaySearch.setSearchUrlAUC(urlCreator.getJSONAUCUrl(mEbaySearch.getSearchUrl(), mEbaySearch), true);
                            mEbayStore.SaveSearches();

                            mMainFragment.mSearchBarEditText.setText(getURLValue("_nkw="));

                        }
                        else if(mEbayStore.getToolTips() == 1)
                        {
                            // The on/off tip is shown only for a search whose ID is not 1 and
                            // outside the feed; otherwise the stage stays at 1.
                            if(!(mEbayStore.getCurrentSearchObject().getSearchID()==1) && !mEbayStore.getFeed())
                            {
                                ToolTipsManager toolTipManager = new ToolTipsManager(mContext);
                                toolTipManager.ShowToolTip(mMainFragment.mOnOffButton, "Click to Toggle Auto Search");
                                mEbayStore.setToolTips(2);
                            }
                        }
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                    }
                }
        );

        // Only forwards to ActionBarDrawerToggle, which updates the toolbar's drawer indicator as
        // a drawer slides.
        class LeftDrawerToggle extends ActionBarDrawerToggle {

            /**
             * Constructs a new ActionBarDrawerToggle.
             *
             * @param activity          The {@link Activity} hosting the drawer.
             * @param drawerLayout      The {@link DrawerLayout} to link to the given
             *                          {@code activity}'s ActionBar.
             * @param openDrawerContentDescRes A {@link String} resource to use for the
             *                          "open drawer" descriptor.
             * @param closeDrawerContentDescRes A {@link String} resource to use for the
             *                          "close drawer" descriptor.
             */
            public LeftDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
                super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }


        }

        // setDrawerListener replaces only the listener set through that method, so the listener
        // added above keeps receiving events as well.
        mDrawerLayout.setDrawerListener(new LeftDrawerToggle(
                this,
                mDrawerLayout,
                R.string.drawer_open,
                R.string.drawer_close
        ));

        // On a fresh start the app opens in the feed; after recreation the restored fragments and
        // feed flag are left as they are.
        if(savedInstanceState == null) {
            OpenFeed();
        }

    }

    /**
     * Refreshes the left drawer's list and then lets the main fragment refresh its own view.
     */
    public void UpdateNavigationDrawerFromMain() {



        mLeftDrawFragment.UpdateList(mEbayStore);
        mMainFragment.UpdateNavigationDrawerFromMain();
    }

    public void UpdateRightNavigator()
    {
        // A ClassCastException is ignored when the right drawer shows something other than the
        // list, but the drawer must still hold at least one child.
        try {
            ((RightNavListFragment) mRightDrawFragment.getChildFragmentManager().getFragments().get(0)).UpdateView();
            mRightDrawFragment.UpdateText();
        }
        catch (ClassCastException e)
        {
        }

    }

    public void SetUpToolbar(Toolbar toolbar)
    {
        // Set a Toolbar to replace the ActionBar.

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mLeftDrawFragment.setUp(R.id.fragment_navigation_drawer, mDrawerLayout, toolbar);

    }

    @Override
    public void onClick(View view) {

    }










    public void setButtonColour(int colour)
    {

        mMainFragment.setButtonColour(colour);

    }

    public void setTextColour(int colour)
    {
        mMainFragment.mOnOffButton.setTextColor(colour);
    }

    public void setButtonText(String text)
    {
        mMainFragment.mOnOffButton.setText(text);
    }

    public void hideButton()
    {
        mMainFragment.hideButton();
    }

    public void showButton()
    {
        // Slides the button back to its resting position; hiding it is left to the main fragment.
        mMainFragment.mOnOffButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    public Boolean isSearchOn()
    {
        // Read from the button label, not from the store: any text without "OFF" counts as on, so
        // "AUTO OFF" gives false and "AUTO ON" gives true.
        return !mMainFragment.mOnOffButton.getText().toString().contains("OFF");
    }

    public void RefreshRecyclerFragments()
    {
        mMainFragment.RefreshRecyclerFragments();
    }

    public void UpdateRecyclerFragments()
    {
        mMainFragment.UpdateRecyclerFragments();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every activity result refreshes both drawers and the lists, whatever its request or
        // result code.
        UpdateNavigationDrawerFromMain();
        mMainFragment.UpdateRecyclerFragments();
        UpdateRightNavigator();
    }


    /**
     * Every search made here is named "Search 1" and starts from the current country's base URL.
     * It is written to the database, and the caller adds it to the list.
     */
    public EbaySearch CreateNewSearch()
    {
        SQLDatabaseAdapter sqlDatabaseAdapter = new SQLDatabaseAdapter(mContext);
        EbaySearch Search = new EbaySearch(mContext);
        String searchUrl = mEbayStore.getCountryObject().getURL();
        Search.setSearchName("Search " + 1);
        Search.setSearchUrl(searchUrl);
        sqlDatabaseAdapter.UpdateSearch(Search);
        return Search;

    }

    /**
     * Returns the value after key in mEbaySearch's URL, or an empty string when the key is absent
     * or its value is empty.
     */
    public String getURLValue(String key) {
        String searchURLString = mEbaySearch.getSearchUrl();

        // Position in the searchUrl right after the key
        int startPosition = searchURLString.indexOf(key) + key.length();
        // Check if the searchUrl contains the requested key
        if (searchURLString.contains(key)) {
            // Check if there are more values in the URL

            int endPosition = searchURLString.indexOf("&", startPosition);
            // A value with no "&" after it runs to the end of the URL.
            if(endPosition <0){endPosition = searchURLString.length();}
            // For example, with "_nkw=red+shoes&_sacat=0" the value is "red+shoes", which decodes
            // to "red shoes"; with "_nkw=&x=1" start equals end and the method returns "".
            if (endPosition!=startPosition) {
                //Return the substring from the startPosition to the endPosition, which is the end of the value depending on it's size



                String returnVal = searchURLString.substring(startPosition, endPosition);
                try {
                    // Item condition values are returned as they appear in the URL, without
                    // decoding.
                    if (!key.equals("LH_ItemCondition=")) {
                        returnVal = URLDecoder.decode(returnVal, "UTF-8");
                    }
                    return returnVal;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return returnVal;
                }




            }
        }

        return "";
    }



}
