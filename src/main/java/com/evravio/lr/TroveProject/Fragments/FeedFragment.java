/*
 * Builds a feed of five horizontal lists by sorting the display items of every feed-enabled search
 * into buckets: new buy-it-now items, auctions with no watchers, with zero bids, with both
 * watchers and bids, and auctions whose description says no reserve. UpdateEbayItems rebuilds the
 * bucket lists, and UpdateList hands them to the adapters and hides headers of empty sections.
 * They must run in that order, because UpdateEbayItems replaces the list objects and adapters see
 * them only after UpdateList. RefreshSearch checks the network through EbayStore and asks
 * PollServiceClass for new data. A local broadcast receiver reacts to poll messages by rebuilding
 * the lists and toggling the refresh spinner.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Adapters.FeedAdapter;
import com.evravio.lr.TroveProject.CustomSwipeToRefresh;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.Services.PollServiceClass;

import java.util.ArrayList;

public class FeedFragment extends Fragment implements FeedAdapter.ClickListener,View.OnClickListener,FeedAdapter.OnLongClickListener {

    Context mContext;
    private EbaySearch mEbaySearch;
    private EbayStore mEbayStore;
    private ArrayList<EbayItem> mEbayItems;
    private ArrayList<EbaySearch> mEbaySearches;

    /**
     * Bucket lists are replaced with new objects on every UpdateEbayItems call, so an adapter
     * keeps the old list until UpdateList passes it the new one.
     */
    private ArrayList<EbayItem> mNewItems;
    private ArrayList<EbayItem> mEndingItems;
    private ArrayList<EbayItem> mZeroBidItems;
    private ArrayList<EbayItem> mNoReserveItems;
    private ArrayList<EbayItem> mNoWatchersItems;

    FeedAdapter mNewItemsAdapter;
    FeedAdapter mEndingItemsAdapter;
    FeedAdapter mZeroBidsAdapter;
    FeedAdapter mNoReserveAdapter;
    FeedAdapter mNoWatchersAdapter;

    TextView mNewItemsText;
    TextView mEndingItemsText;
    TextView mZeroBidsText;
    TextView mNoReserveText;
    TextView mNoWatchersText;

    CustomSwipeToRefresh mSwipeRefreshLayout;

    /**
     * Created in onCreateView; onStart runs after onCreateView in the fragment lifecycle, so it is
     * set before registration.
     */
    BroadcastReceiver receiver;
    Toolbar mToolbar;


    @Override
    public void onStart() {
        super.onStart();
        // Only local broadcasts with this exact action string reach the receiver, and only between
        // onStart and onStop.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(receiver, new IntentFilter("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem favsToggle;
        MenuItem allAsRead;
        favsToggle = menu.findItem(R.id.favourite);
        allAsRead = menu.findItem(R.id.all_as_read);
        favsToggle.setVisible(false);
        allAsRead.setVisible(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mEbayStore = EbayStore.get(mContext);
        // The first search is passed to every adapter; this needs at least one search in the
        // store, or get(0) throws.
        mEbaySearch = mEbayStore.getEbaySearches().get(0);
        mEbayItems = mEbaySearch.getBINItemsDisplay();

        mEbaySearches = mEbayStore.getEbaySearches();

        mNewItems = new ArrayList<>();
        mEndingItems = new ArrayList<>();
        mZeroBidItems = new ArrayList<>();
        mNoReserveItems = new ArrayList<>();
        mNoWatchersItems = new ArrayList<>();

        // Adapters are created once per fragment instance and rebound to new views in each
        // onCreateView.
        mNewItemsAdapter = new FeedAdapter(getActivity());
        mEndingItemsAdapter = new FeedAdapter(getActivity());
        mZeroBidsAdapter = new FeedAdapter(getActivity());
        mNoReserveAdapter = new FeedAdapter(getActivity());
        mNoWatchersAdapter = new FeedAdapter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a poll, then rebuilds the feed from what the store holds now; later data reaches
        // the screen through the receiver's RefreshView message.
        RefreshSearch();
        UpdateEbayItems();
        UpdateList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Buckets are filled before the adapters are bound, so the lists have data when first
        // shown; this relies on mEbaySearches being set in onCreate.
        UpdateEbayItems();


        View v = inflater.inflate(R.layout.feed_layout,container,false);
        mSwipeRefreshLayout = v.findViewById(R.id.feed_swiperefresh);

        RecyclerView newItemsRecycler = v.findViewById(R.id.newitems_recycleview);
        mNewItemsText = v.findViewById(R.id.newitem_text);
        mEndingItemsText = v.findViewById(R.id.ending_text);
        mZeroBidsText = v.findViewById(R.id.nobids_text);
        mNoReserveText = v.findViewById(R.id.noreserve_text);
        mNoWatchersText = v.findViewById(R.id.nowatcher_text);


        mNewItemsAdapter.setClickListener(this);
        mNewItemsAdapter.setEbayList(mNewItems,mEbaySearch,"");
        newItemsRecycler.setAdapter(mNewItemsAdapter);
        newItemsRecycler.setLongClickable(true);
        newItemsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));


        RecyclerView endingItemsRecycler = v.findViewById(R.id.endingitems_recycleview);
        mEndingItemsAdapter.setClickListener(this);
        mEndingItemsAdapter.setEbayList(mEndingItems,mEbaySearch,"Ending Soon");
        endingItemsRecycler.setAdapter(mEndingItemsAdapter);
        endingItemsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        RecyclerView zeroBidsRecycler = v.findViewById(R.id.zerobids_recycleview);
        mZeroBidsAdapter.setClickListener(this);
        mZeroBidsAdapter.setEbayList(mZeroBidItems,mEbaySearch,"Dunno");
        zeroBidsRecycler.setAdapter(mZeroBidsAdapter);
        zeroBidsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        RecyclerView noReserveRecycler = v.findViewById(R.id.noreserve_recycleview);
        mNoReserveAdapter.setClickListener(this);
        mNoReserveAdapter.setEbayList(mNoReserveItems,mEbaySearch,"Dunno");
        noReserveRecycler.setAdapter(mNoReserveAdapter);
        noReserveRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        RecyclerView noWatchersRecycler = v.findViewById(R.id.nowatchers_recycleview);
        mNoWatchersAdapter.setClickListener(this);
        mNoWatchersAdapter.setEbayList(mNoWatchersItems,mEbaySearch,"Dunno");
        noWatchersRecycler.setAdapter(mNoWatchersAdapter);
        noWatchersRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        mToolbar = v.findViewById(R.id.feed_toolbar);
        ((MainActivity)getActivity()).SetUpToolbar(mToolbar);

        // Pull-to-refresh starts a poll; RefreshSearch stops the spinner itself only when there is
        // no network, otherwise the SearchEnd message stops it.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        RefreshSearch();
                    }
                }
        );

        // The horizontal lists send no nested scroll events to their parent.
        ViewCompat.setNestedScrollingEnabled(newItemsRecycler, false);
        ViewCompat.setNestedScrollingEnabled(endingItemsRecycler, false);
        ViewCompat.setNestedScrollingEnabled(zeroBidsRecycler, false);
        ViewCompat.setNestedScrollingEnabled(noReserveRecycler, false);
        ViewCompat.setNestedScrollingEnabled(noWatchersRecycler, false);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra is treated as an empty string so the equals checks below cannot
                // throw.
                String resultValue = intent.getStringExtra("com.controlj.copame.backend.COPAService.COPA_MSG");
                if(resultValue==null) resultValue = "";
                if (resultValue.equals("RefreshView")) {
                    UpdateEbayItems();
                    UpdateList();
                }
                if(resultValue.equals("SearchStart")) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                if(resultValue.equals("SearchEnd")) {
                    mSwipeRefreshLayout.setRefreshing(false);

                }
                // ConnectionGood and ConnectionBad are received but change nothing.
                if(resultValue.equals("ConnectionGood")) {

                }
                if(resultValue.equals("ConnectionBad")) {

                }


            }
        };

        return v;
    }

    /**
     * Item taps do nothing on this screen.
     */
    @Override
    public void itemClicked(View view, int position) {

    }

    /**
     * Rebinds all five adapters to the current bucket lists, then hides each section header whose
     * list is empty and shows it otherwise.
     */
    public void UpdateList() {
        mNewItemsAdapter.setEbayList(mNewItems,mEbaySearch,"Dunno");
        mEndingItemsAdapter.setEbayList(mEndingItems,mEbaySearch,"EndingSoon");
        mZeroBidsAdapter.setEbayList(mZeroBidItems,mEbaySearch,"Dunno");
        mNoReserveAdapter.setEbayList(mNoReserveItems,mEbaySearch,"Dunno");
        mNoWatchersAdapter.setEbayList(mNoWatchersItems,mEbaySearch,"Dunno");

        if(mNewItems.isEmpty()) {
            mNewItemsText.setVisibility(View.GONE);
        }
        else mNewItemsText.setVisibility(View.VISIBLE);
        if(mEndingItems.isEmpty()) {
            mEndingItemsText.setVisibility(View.GONE);
        }
        else mEndingItemsText.setVisibility(View.VISIBLE);
        if(mZeroBidItems.isEmpty()) {
            mZeroBidsText.setVisibility(View.GONE);
        }
        else mZeroBidsText.setVisibility(View.VISIBLE);
        if(mNoReserveItems.isEmpty()) {
            mNoReserveText.setVisibility(View.GONE);
        }
        else mNoReserveText.setVisibility(View.VISIBLE);
        if(mNoWatchersItems.isEmpty()) {
            mNoWatchersText.setVisibility(View.GONE);
        }
        else mNoWatchersText.setVisibility(View.VISIBLE);


    }

    /**
     * Rebuilds all five buckets from scratch. Searches not shown in the feed, and the search with
     * ID 1, are skipped, and items with status "Ended" are left out. Each auction goes to exactly
     * one of no watchers, zero bids or ending, checked in that order, so watchers "0" with bids
     * "4" lands in no watchers, while watchers "3" with bids "0" lands in zero bids. Counts are
     * compared as strings, so only an exact "0" matches.
     */
    public void UpdateEbayItems() {
        mNewItems = new ArrayList<>();
        mEndingItems = new ArrayList<>();
        mZeroBidItems = new ArrayList<>();
        mNoReserveItems = new ArrayList<>();
        mNoWatchersItems = new ArrayList<>();
        for(EbaySearch ebaySearch : mEbaySearches) { //Go through Ebay Searches
            if(ebaySearch.getShowInFeed() && ebaySearch.getSearchID() != 1) { //Show in feed & search ID is not 1
                for(EbayItem ebayItem : ebaySearch.getBINItemsDisplay()) { //Go through items
                    // Records the search's position in the store list on each item; indexOf
                    // returns the first equal search.
                    ebayItem.setParentSearch(mEbaySearches.indexOf(ebaySearch));
                    if(!ebayItem.getStatus().equals("Ended")) { //Show Non Ended BIN items in new items section
                        mNewItems.add(ebayItem);
                    }
                }
                for(EbayItem ebayItem : ebaySearch.getAUCItemsDisplay()) { //Go through items
                    ebayItem.setParentSearch(mEbaySearches.indexOf(ebaySearch));
                    if(!ebayItem.getStatus().equals("Ended")) { //Only sort non ended auction items
                        if (ebayItem.getWatchers().equals("0")) //Show Auction with no watchers in no watchers section
                        mNoWatchersItems.add(ebayItem);
                        else if(ebayItem.getBidCount().equals("0")) { //No Bids go to zero bids
                            mZeroBidItems.add(ebayItem);
                        } else //Otherwise goes to ending soon (auction with watchers & bids)
                            mEndingItems.add(ebayItem);
                        // Lower-casing matches "No Reserve" in any case, and such an auction also
                        // stays in its other bucket, so it appears twice in the feed.
                        if(ebayItem.getDescription().toLowerCase().contains("no reserve")) { // If auction with description containing no reserve is present, add to no reserve items
                            mNoReserveItems.add(ebayItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets isFirstError on the store before each refresh. A network status of 0 is re-detected
     * once and checked again; if it is still 0, a toast is shown, detection runs again and the
     * spinner is stopped. Otherwise an intent with PollType "All" is passed straight to UpdateData
     * on a new PollServiceClass object, not started as a service.
     */
    public void RefreshSearch() {

        mEbayStore.isFirstError = true;
        if(mEbayStore.getNetworkStatus() == 0) {
            mEbayStore.DetectNetworkStatus();
        }
        if(mEbayStore.getNetworkStatus() == 0 ) {
            Toast.makeText(mContext,"Network not available, please check connection",Toast.LENGTH_SHORT).show();
            mEbayStore.DetectNetworkStatus();
            mSwipeRefreshLayout.setRefreshing(false);
            Log.d("Reloader","No Connection for Service");
        } else {
            Intent intent = new Intent(getActivity(), PollServiceClass.class);
            intent.putExtra("PollType","All");
            new PollServiceClass().UpdateData(intent);

        }

    }

    /**
     * Clicks on views registered with this listener do nothing.
     */
    @Override
    public void onClick(View view) {

    }
}
