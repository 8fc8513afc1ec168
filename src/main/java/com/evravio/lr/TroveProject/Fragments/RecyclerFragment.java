package com.evravio.lr.TroveProject.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.Activities.HelpActivity;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Activities.SetPreferenceActivity;
import com.evravio.lr.TroveProject.Adapters.RVMainAdapter;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.HidingScrollListener;
import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JobScheduleManager;
import com.evravio.lr.TroveProject.MyDialog;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.Services.ForegroundService;
import com.evravio.lr.TroveProject.Services.PollServiceClass;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * RecyclerFragment for populating RecyclerView with items,
 * RecyclerView has layoutmanager chosen dependent on the device and orientation,
 * Has a HidingScrollListener for hiding the on/off search button,
 * ItemTouchHelper for managing swipe to dismiss and swipe to unread features.
 */

public class RecyclerFragment extends Fragment implements View.OnClickListener, RVMainAdapter.ClickListener {

    private String TAG = "JSONTest";
    private static final String ARG_LIST_TYPE = "param1";
    private static final String ARG_PARAM2 = "param2";
    Boolean ShouldTurnOn = true;

    AppData mAppData;

    private String mListType; //TYPEBIN,AUC etc
    private String mParam2;

    private RecyclerView mRecyclerView;
    private ArrayList<EbayItem> mEbayItems;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EbayStore mEbayStore;
    private EbaySearch mEbaySearch;
    private Boolean isTablet;
    SQLDatabaseAdapter mSQLiteHelper;
    TextView mBackgroundText;
    Context mContext;
    Resources mResources;
    ImageButton editImageButton;
    ImageButton allReadImageButton;
    Button mOnOffButton;
    BroadcastReceiver receiver;
    private RVMainAdapter mRVMainAdapter;
    private Boolean SetToolBar;
    MenuItem favouriteItem;
    MenuItem allReadItem;
    View favouriteView;
    ArrayList<EbaySearch> mEbaySearches;
    ImageView mHelpImage;

    public RecyclerFragment() {
        // Required empty public constructor
    }

    public static RecyclerFragment newInstance(String listType, String param2) {
        RecyclerFragment fragment = new RecyclerFragment();
        Bundle args = new Bundle();

        //Set arguments to the bundle
        args.putString(ARG_LIST_TYPE, listType);
        // listType chooses the tab ("BIN" or "AUC") and is read in onCreate.
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mListType = getArguments().getString(ARG_LIST_TYPE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        setHasOptionsMenu(true);
        SetToolBar = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outPersistentState) {
        super.onSaveInstanceState(outPersistentState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //Inflate menu from xml resource
        menu.clear();

        //If on a feed view & searchtype = BIN use the feed menu
        if (mEbayStore.getFeed() && mListType.equals("BIN")) {
            inflater.inflate(R.menu.feed_menu, menu);

            //If on a feed view & searchtype = AUC & search type is auction only use the feed menu
        } else if (mEbayStore.getFeed() && mListType.equals("AUC") && mEbaySearch.getSearchType() == 2) {
            inflater.inflate(R.menu.feed_menu, menu);
        } else {
            if (!mEbayStore.getFeed()) { //If not on a feed view the standard menu items
                inflater.inflate(R.menu.fragment_list, menu);
                favouriteItem = menu.findItem(R.id.favourite);
                allReadItem = menu.findItem(R.id.all_as_read);

                //Get the actionview of the all as read item
                View allReadView = menu.findItem(R.id.all_as_read).getActionView();
                allReadImageButton = (ImageButton) allReadView;

                //If current displayed search is the browser search
                if (EbayStore.get(getActivity()).getCurrentSearchObject().getSearchID() == 1) {
                    //Hide ALL AS READ & SHOW FAVOURITES ICON
                    favouriteItem.setVisible(true);
                    allReadItem.setVisible(false);
                } else {
                    //Dont show favourites button and show AA READ
                    favouriteItem.setVisible(false);
                    allReadItem.setVisible(true);
                }
            }
        }
    }

    //Toggles visibility of the favourite and all as read menu items
    public void Browser(Boolean isBrowser) {
        // If this is called before the menu is inflated, the menu items are null and the catch
        // turns the call into a no-op.
        try {
            if (isBrowser) { //If in the browser
                //Show FAV and hide AA READ
                favouriteItem.setVisible(true);
                allReadItem.setVisible(false);
            } else { //Anywhere else show AA READ and hide FAV
                favouriteItem.setVisible(false);
                allReadItem.setVisible(true);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Initiate variables
        mContext = getActivity();
        mSQLiteHelper = new SQLDatabaseAdapter(getActivity());

        mEbayStore = EbayStore.get(getActivity()); //Get instance of  singleton data
        mAppData = AppData.get(); //Get instance of  appdata
        //Check whether the searches are unexpired
        mEbayStore.CheckTimeOut();

        isTablet = mEbayStore.isTablet(); //Whether the device is a tablet or phone

        mEbaySearches = mEbayStore.getEbaySearches(); //Get a list of searches
        mResources = getResources();

        //Get the ebaysearch & items dependent on trype
        mEbaySearch = mEbayStore.getEbaySearches().get(mEbayStore.getCurrentSearch());
        // mListType must be "BIN" or "AUC"; any other value leaves mEbayItems unset, and many
        // methods call mListType.equals, so it must not be null.
        if (mListType.equals("BIN")) {
            mEbayItems = mEbaySearch.getBINItemsDisplay();
        } else if (mListType.equals("AUC")) {
            mEbayItems = mEbaySearch.getAUCItemsDisplay();
        }

        //Inflate the recyclerView layout and create adapter
        View view = inflater.inflate(R.layout.fragment_binrv, container, false);
        mRecyclerView = view.findViewById(R.id.RecyclerView);
        mBackgroundText = view.findViewById(R.id.backgroundtext_textview);
        mHelpImage = view.findViewById(R.id.trovehelp_image);
        mRVMainAdapter = new RVMainAdapter(getActivity());
        mRVMainAdapter.setClickListener(this); //Set the on click listener for the adapter which is listened for in the itemCLicked() method
        mRVMainAdapter.setEbayList(mEbayItems, mEbaySearch, mListType); //Initialise adapter
        mRecyclerView.setAdapter(mRVMainAdapter);

        //Update the background text
        UpdateBackgroundText();

        //Setup SwipeRefreshListener
        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.accentColour, R.color.primaryColour
        );

        //Setup the ScrollListener for hiding the on/off control button
        mRecyclerView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });

        mOnOffButton = view.findViewById(R.id.btn_on_off); //Setup on/off button


        //Update tool bar colour based on button state
        if (mEbayStore.isConnectionGood()) {
            ((MainActivity) getActivity()).setButtonColour(R.color.accentColour);
        } else {
            ((MainActivity) getActivity()).setButtonColour(R.color.red);
        }

        UpdateButton(); //Update  button text

        /*  Receiver is paired to the Copa Service
         when the view needs to be update a broadcast is sent
         and caught by UpdateList() to refresh view*/
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {

                String newStatus = i.getStringExtra("com.controlj.copame.backend.COPAService.COPA_MSG");
                String updateType = i.getStringExtra("UpdateType");

                // Missing extras are replaced with empty strings, so the equals checks below never
                // run on null.
                if (newStatus == null) newStatus = ""; //Initialse Status
                if (updateType == null) updateType = ""; //Initalise update type

                //Creation of toast message for connection alerts
                if (updateType.equals("Toast"))
                    Toast.makeText(mContext, newStatus, Toast.LENGTH_SHORT).show();

                if (newStatus.equals("RefreshView")) { //Refresh view
                    UpdateList();
                    try {
                        //Update nav drawer
                        ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                //If searching show refresh icon and update nav
                if (newStatus.equals("SearchStart")) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    try {
                        ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                if (newStatus.equals("SearchEnd")) {
                    mSwipeRefreshLayout.setRefreshing(false); //Stop the refresh spinner
                }
                if (newStatus.equals("ConnectionGood")) {
                    //Nothing to change when the connection is good
                }
                if (newStatus.equals("ConnectionBad")) { //Set TOolbar to red to flag no connection
                    ((MainActivity) getActivity()).setButtonColour(R.color.red);
                }
            }
        };

        //Set Layout manager based on orientaiton and device type
        int mOrientation = getResources().getConfiguration().screenLayout;
        // Portrait uses 2 grid columns on a tablet and a single list on a phone. Landscape uses 3
        // columns on a tablet and 2 on a phone.
        if (mResources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isTablet) {
                //If tablet in portrait
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                //Tablet layout manager
            } else {
                //If phone in portrait
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity())); //Phone LayoutManager
            }
        } else {
            //Device is in landscape
            if (isTablet) {
                //If device is a tablet in landscape
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3)); //Tablet LayoutManager
            } else {
                //If device is a phone in landscape
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2)); //Phone LayoutManager
            }
        }

        //Initialise itmtouchhelper
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.LEFT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                //Dismiss item from swipe to dismiss gesture
                if (swipeDir == ItemTouchHelper.LEFT) {
                    SQLDatabaseAdapter mSQLiteHelper = new SQLDatabaseAdapter(getActivity());
                    int position = viewHolder.getAdapterPosition(); //getView position from adapter
                    Long mID = mRVMainAdapter.remove(position); //Remove ebay item from adapter
                    // getPositionfromID returns -1 when the ID is absent, so the removed item must
                    // still be in mEbayItems for the get below to succeed. The index is looked up
                    // by ID rather than reusing the adapter position.
                    final int ArrayPos = getPositionfromID(mID); //Find the item position in the list

                    //Delete the item from array and database
                    mEbayStore.DeleteItem(mEbayItems.get(ArrayPos), mEbaySearch, true);

                    //Update navigation drawer
                    ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();

                } else if (swipeDir == ItemTouchHelper.RIGHT) {//Swipe to mark as unread
                    // The adapter shows the filtered list, so the item is found in mEbayItems by
                    // its ID. Only "Read" items go back to "New"; any other status is left as it
                    // is, but the fragments are still refreshed.
                    int position = getPositionfromID(mRVMainAdapter.GetIDFromPosition(viewHolder.getAdapterPosition()));
                    if (mEbayItems.get(position).getStatus().equals("Read")) {
                        mEbayItems.get(position).setStatus("New"); //Set read item back to new
                        mSQLiteHelper.UpdateItem(mEbayItems.get(position), mEbaySearch, "Display");
                    }
                    //Upadate recyclerllist
                    ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();

                    ((MainActivity) getActivity()).UpdateRecyclerFragments();

                }
            }
        });

        itemTouchHelper.attachToRecyclerView(mRecyclerView); //Attach item touch helper to recyclerview

        //On Refresh listener needed to overide SwipeRefresh
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // Build and send an Event.
                AnalyticsApplication.get().getDefaultTracker()
                        .send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Swipe Refresh").build());
                RefreshSearch(false); //Refresh this search

            }
        });

        //Set listener for on/off button
        mOnOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Toggle search on or off
                searchToggle();
            }
        });


        return view;
    }

    public void UpdateBackgroundText() {
        // The help image is hidden on every call, so no branch below can leave it showing.
        mHelpImage.setVisibility(View.GONE);
        if (mEbaySearch.getSearchID() != 1) {
            if (mListType.equals("AUC")) {
                if (mEbaySearch.getAUCItemsDisplay().isEmpty()) {
                    // Remaining time is in minutes. -1 means no limit, 1440 means one day and 60
                    // means one hour. Values of 30 or less are shown as minutes, and anything else
                    // is shown as whole hours by integer division, e.g. 180 gives "3 Hours" and 90
                    // gives "1 Hours".
                    if (mEbaySearch.getRemaingTime() == -1) {
                        mBackgroundText.setText("No Matching Auctions Available");
                    } else if (mEbaySearch.getRemaingTime() == 1440) {
                        mBackgroundText.setText("No Matching Auctions Ending Within 1 Day");
                    } else if (mEbaySearch.getRemaingTime() == 60) {
                        mBackgroundText.setText("No Matching Auctions Ending Within 1 Hour");
                    } else if (mEbaySearch.getRemaingTime() <= 30) {
                        mBackgroundText.setText("No Matching Auctions Ending Within " + mEbaySearch.getRemaingTime() + " Minutes");
                    } else {
                        mBackgroundText.setText("No Matching Auctions Ending Within " + mEbaySearch.getRemaingTime() / 60 + " Hours");
                    }
                } else {
                    mBackgroundText.setText("");
                }
            } else if (mListType.equals("BIN")) {
                if (mEbaySearch.getBINItemsDisplay().isEmpty()) {
                    mBackgroundText.setText("No Matching Items Available");
                } else {
                    mBackgroundText.setText("");
                }
            } else {
                mBackgroundText.setText("");
            }
        } else {
            // For the browser search (ID 1), the text is cleared only when its list is empty;
            // otherwise the existing text is left unchanged.
            if (mListType.equals("AUC") && mEbaySearch.getAUCItemsDisplay().isEmpty()) {
                mHelpImage.setVisibility(View.GONE);
                mBackgroundText.setText("");
            } else if (mListType.equals("BIN") && mEbaySearch.getBINItemsDisplay().isEmpty()) {
                mHelpImage.setVisibility(View.GONE);
                mBackgroundText.setText("");
            }
        }
    }

    //Method to start search or stop if already running
    public void searchToggle() {


        //Check if already on
        Boolean TurnOn;
        // The on/off choice follows MainActivity's global search state, not this search's own
        // BIN/AUC flags.
        if (!((MainActivity) getActivity()).isSearchOn()) { //If off turn on the other way around
            TurnOn = true;
        } else {
            TurnOn = false;
        }

        //Dont turn search on if search url is empty
        if (mEbaySearch.getSearchUrl().length() < 23) {
            Toast.makeText(getActivity(), "Search: " + mEbaySearch.getSearchName() + " is Empty", Toast.LENGTH_SHORT).show();
        } else {

            int LiveCountPos = 0;

            if (TurnOn) {
                mEbayStore.setSearchOn(true); //Search on in EbayData Structure
                //Check that no other searches running
                for (EbaySearch s : mEbaySearches) {
                    if (s.getAUCUpdate() || s.getBINUpdate()) {
                        //Other search running so search on button already on
                        ShouldTurnOn = false;
                    }
                }

                //Set the appropriate search type dependent on the search type
                if (mEbaySearch.getSearchType() == 0) {
                    mEbaySearch.setBINUpdate(true);
                    mEbaySearch.setAUCUpdate(false);
                    LiveCountPos = 1;
                } else if (mEbaySearch.getSearchType() == 1) {
                    mEbaySearch.setBINUpdate(true);
                    mEbaySearch.setAUCUpdate(true);
                    LiveCountPos = 2;
                } else {
                    mEbaySearch.setBINUpdate(false);
                    mEbaySearch.setAUCUpdate(true);
                    LiveCountPos = 1;
                }

                mEbayStore.setLiveCount(mEbayStore.getLiveCount() + LiveCountPos);
                ((MainActivity) getActivity()).setButtonColour(R.color.accentColour);
                ((MainActivity) getActivity()).setTextColour(mContext.getResources().getColor(R.color.primaryColourDark));

                ((MainActivity) getActivity()).setButtonText("ALERTS - ON");


                //Refresh This search
                if (ShouldTurnOn) {
                    RefreshSearch(true); //Refresh and set search to on
                    Log.d("Reloader", "Search Started");
                    Toast.makeText(getActivity(), "Search Activated", Toast.LENGTH_SHORT).show();

                    // Build and send an Event.
                    AnalyticsApplication.get().getDefaultTracker()
                            .send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Search Activated").build());

                    // The foreground service is started only in performance mode and only when
                    // this toggle actually starts automatic polling.
                    if (EbayStore.get(mContext).isPerformanceMode()) {
                        Intent serviceIntent = new Intent(getActivity(), ForegroundService.class);
                        serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                        getActivity().startService(serviceIntent);
                    }
                } else {
                    RefreshSearch(false);
                }
                // ShouldTurnOn is a field, so it is reset here; otherwise a false value would
                // carry over to the next toggle.
                ShouldTurnOn = true;
            } else {
                ((MainActivity) getActivity()).setButtonColour(R.color.lightgreytext);
                ((MainActivity) getActivity()).setTextColour(mContext.getResources().getColor(R.color.greybackground));

                ((MainActivity) getActivity()).setButtonText("ALERTS - OFF");


                //Toggle all search off and check if other searches already running
                mEbaySearch.setBINUpdate(false);
                mEbaySearch.setAUCUpdate(false);

                //Used to only turn of service if no other list turning it on
                Boolean mAllOff = true;
                for (EbaySearch s : mEbaySearches) {
                    if (s.getAUCUpdate() || s.getBINUpdate()) {
                        mAllOff = false;
                    }
                }

                if (mAllOff) {
                    mEbayStore.setSearchOn(false);
                    CancelJob();
                    Toast.makeText(getActivity(), "All Searches Closed", Toast.LENGTH_SHORT).show();

                    // Build and send an Event.
                    AnalyticsApplication.get().getDefaultTracker()
                            .send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Search De-Activated").build());


                    //Reset all searches settings
                    for (EbaySearch s : mEbayStore.getEbaySearches()) {
                        s.setAUCUpdate(false);
                        s.setBINUpdate(false);
                        new SQLDatabaseAdapter(getActivity()).UpdateSearch(s);
                    }
                    //INITIALISE /  CANCEL JOB
                    new JobScheduleManager().CancelJobs();
                    // The stop action is sent whether or not performance mode started the service.
                    Intent serviceIntent = new Intent(getActivity(), ForegroundService.class);
                    serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                    getActivity().startService(serviceIntent);

                }
                // The live count is recomputed here rather than decremented, unlike the increment
                // used when turning on.
                mEbayStore.updateLiveCount();
            }

            //Show thw search is on
            ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
            mSQLiteHelper.UpdateSearch(mEbaySearch); //Update changes to database with current search
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        // The list is rebuilt before super.onResume, so the current search, button and background
        // text are up to date each time the fragment returns.
        this.UpdateList();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register to receive messages from the poll service.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED")
        );
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void itemClicked(View view, int position) {
        //Show the detail activity pager or tablet view of the detail activity
        EbayItem e = mEbayItems.get(position);

        // The pager receives the adapter's ID for this position, not an index, so it can find the
        // item even if the list order changes.
        Long mID = mRVMainAdapter.GetIDFromPosition(position);
        Intent i = new Intent(getActivity(), DetailActivityPager.class);
        i.putExtra(DetailFragment.EXTRA_EBAY_ID, mID); //Add ebayID to intent
        i.putExtra("AUCorBIN", mListType);
        startActivityForResult(i, 100); //Start pager deatil activity
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked, so returning from settings or help (102) runs the same
        // refresh as returning from the detail pager (100).
        super.onActivityResult(requestCode, resultCode, intent);
        //Called when returning from the detail pager
        mSQLiteHelper = new SQLDatabaseAdapter(mContext);

        mRVMainAdapter.setEbayList(mEbayItems, mEbaySearch, mListType); //Initialise adapter

        mSwipeRefreshLayout.setRefreshing(false); //Set swipelayout to false, stops spinner showing
        //For loop used to update all read positions
        for (EbaySearch search : mEbayStore.getEbaySearches()) {
            mSQLiteHelper.UpdateSearch(search);
        }

        //Update all fragments to afford changes made in the detail pager
        ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
        ((MainActivity) getActivity()).UpdateRecyclerFragments();
        //Check timeouts, re-sort auction items and save the project data
        mEbayStore.CheckTimeOut();

        if (mListType.equals("AUC")) {
            mEbaySearch.setAUCItemsDisplay(mEbayStore.SortEbayItemList(mEbayItems, mEbaySearch));
        }
        mEbayStore.SaveProject(); //Save the data
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;

        switch (item.getItemId()) {
            case R.id.action_settings:
                i = new Intent(getActivity(), SetPreferenceActivity.class);
                startActivityForResult(i, 102);
                return true;
            case R.id.action_help:
                i = new Intent(getActivity(), HelpActivity.class);
                startActivityForResult(i, 102);
                return true;
            case R.id.all_as_read:
                //Update to show read items

                try {
                    //Set all items as read
                    for (EbayItem e : mEbayItems) {
                        // Ended items keep their status. If the list changes during the loop, the
                        // exception stops it, and items already marked stay Read in memory and in
                        // the database.
                        if (!e.getStatus().equals("Ended")) {
                            e.setStatus("Read");
                            mSQLiteHelper.UpdateItem(e, mEbaySearch, "Display");
                        }
                    }

                } catch (ConcurrentModificationException ex) {
                    ex.printStackTrace();
                }

                ((MainActivity) getActivity()).UpdateRecyclerFragments();
                ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
                return true;
            case R.id.menu_item_undo:
                EbayItem mEbayItem = mEbayStore.Undo(mEbaySearch, mListType);
                if (mEbayItem != null) {


                    // The restored item goes before the first item it ranks higher than. If it
                    // ranks higher than none, mPos stays at the list size and it is added at the
                    // end; on an empty list it is added at index 0.
                    int mPos = mEbayItems.size();
                    for (int x = 0; x < mEbayItems.size(); x++) {
                        if (mEbayStore.IsHigherThan(mEbayItem, mEbayItems.get(x), mEbaySearch, false)) {
                            mPos = x;
                            break;
                        }
                    }

                    mEbayItems.add(mPos, mEbayItem);
                    mSQLiteHelper.insertData(mEbayItem, mEbaySearch, "Display");

                    this.UpdateList();
                } else {
                    Toast.makeText(mContext, "No Actions to Undo", Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.menu_item_filter:
                final FragmentManager fm = getFragmentManager();
                MyDialog m = MyDialog.newInstance(mListType, mEbayStore.getCurrentSearch());
                m.show(fm, "");
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public void RefreshSearch(boolean isAutoPoll) {
        // isFirstError is set before each refresh. When the network status is 0, it is detected
        // once and checked again before reporting no connection.
        mEbayStore.isFirstError = true;

        //Search Type: 0=BIN only, 1=BIN & AUC, 2-AUC ONLY

        if (mEbayStore.getNetworkStatus() == 0) {
            mEbayStore.DetectNetworkStatus();
        }


        if (mEbayStore.getNetworkStatus() == 0) { //No network available
            Toast.makeText(mContext, "Network not available, please check connection", Toast.LENGTH_SHORT).show();
            mEbayStore.DetectNetworkStatus();
            mSwipeRefreshLayout.setRefreshing(false); //Stop the refresh spinner
            Log.d("Reloader", "No Connection for Service");
        } else {
            Intent i = new Intent(getActivity(), PollServiceClass.class);

            // indexOf gives -1 if mEbaySearch is no longer in the store's list. The index is only
            // sent for manual refreshes.
            int SearchIndex = mEbayStore.getEbaySearches().indexOf(mEbaySearch);
            // true requests an automatic poll across searches. false refreshes only this search,
            // and any tab other than BIN is treated as AUC.
            if (isAutoPoll) {
                i.putExtra("PollType", "Auto");
            } else {
                i.putExtra("SearchNo", SearchIndex);
                if (mListType.equals("BIN")) {
                    i.putExtra("PollType", "RefreshBIN");
                } else {
                    i.putExtra("PollType", "RefreshAUC");
                }


            }


            new PollServiceClass().UpdateData(i);
        }
    }

    public void UpdateList() {
        // The current search is re-read on every call, because the selected search can change
        // while this fragment is kept alive.
        mEbaySearch = mEbayStore.getEbaySearches().get(mEbayStore.getCurrentSearch());

        UpdateButton(); //Update button colour & text
        if (mEbaySearch.getSearchID() == mEbayStore.getCurrentSearchID() || true) {
        }
        if (mListType.equals("BIN")) {
            mEbayItems = mEbaySearch.getBINItemsDisplay();


        } else {
            mEbayItems = mEbaySearch.getAUCItemsDisplay();
        }
        //show on off button
        this.showViews();

        //Set items to display on this page
        if (mEbaySearch.getSearchID() == mEbayStore.getCurrentSearchID()) {
            mRVMainAdapter.setEbayList(mEbayItems, mEbaySearch, mListType);
        }
        //Update search in database
        mSQLiteHelper.UpdateSearch(mEbaySearch); //Update with current search
        UpdateBackgroundText();
    }

    public void UpdateButton() {

        //Set Text Positon depending on button state and BIN/AUC update
        if (mEbaySearch.getBINUpdate() || mEbaySearch.getAUCUpdate()) { //If on

            ((MainActivity) getActivity()).setButtonColour(R.color.accentColour);
            ((MainActivity) getActivity()).setTextColour(mContext.getResources().getColor(R.color.primaryColourDark));

            ((MainActivity) getActivity()).setButtonText("ALERTS - ON");

            if (mEbaySearch.getSearchType() == 0) { //Set automatic update ONLY
                mEbaySearch.setBINUpdate(true);
                mEbaySearch.setAUCUpdate(false);
            } else if (mEbaySearch.getSearchType() == 1) {
                mEbaySearch.setBINUpdate(true);
                mEbaySearch.setAUCUpdate(true);
            } else { //Auction only
                mEbaySearch.setBINUpdate(false);
                mEbaySearch.setAUCUpdate(true);
            }

        } else {

            ((MainActivity) getActivity()).setButtonColour(R.color.lightgreytext);
            ((MainActivity) getActivity()).setTextColour(mContext.getResources().getColor(R.color.greybackground));

            // The "click to turn on" hint is shown only while mOnOffClick is false.
            if (mAppData.mOnOffClick){
                ((MainActivity) getActivity()).setButtonText("ALERTS - OFF");
            } else {
                ((MainActivity) getActivity()).setButtonText("ALERTS - OFF \n ClICK TO TURN ON");

            }

            mEbaySearch.setBINUpdate(false);
            mEbaySearch.setAUCUpdate(false);
        }
    }

    public void CancelJob() {
        new JobScheduleManager().CancelJobs();
    }

    private void hideViews() {
        // The browser search (ID 1) never hides or shows the on/off button on scroll.
        if (mEbaySearch.getSearchID() != 1) {
            ((MainActivity) getActivity()).hideButton();
        }
    }

    private void showViews() {
        if (mEbaySearch.getSearchID() != 1) {
            ((MainActivity) getActivity()).showButton();
        }
    }

    //Get the position of ebay item from the arraylist from ID
    private int getPositionfromID(Long mID) {
        int mRef = 0;
        for (EbayItem e : mEbayItems) {
            if (e.getItemID().longValue() == mID.longValue()) {
                return mRef;
            } else {
                mRef++;
            }
        }
        return -1;
    }

}
