/*
 * Shows the displayable items of one saved search as swipeable detail pages, either its BIN list
 * or its AUC list as picked by the launching intent. onCreate chooses the search, filters its list
 * through filterList, builds the pager adapter and jumps to the requested item. Opening a page
 * marks that item Read and writes it to the database. While the activity is started, a local
 * broadcast receiver rebuilds the list on a RefreshView message. The delete action removes the
 * shown item and rebuilds the pages shortly after. mItems is the list the pager indexes, so each
 * path that reloads data replaces it and passes it to the adapter.
 */
package com.evravio.lr.TroveProject.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evravio.lr.TroveProject.Adapters.DetailPagerAdapter;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;

import java.util.ArrayList;

public class DetailActivityPager extends AppCompatActivity {
    private Toolbar mToolbar;
    /**
     * Not assigned in this class, so it keeps the int default 0 and serves only as the fallback id
     * in SetPosition.
     */
    int CurrentPosition;
    /**
     * Holds "BIN" or "AUC" from the AUCorBIN extra and picks which of the search's display lists
     * backs the pager.
     */
    String SearchType;
    private ViewPager mViewPager;
    /**
     * Holds only items whose getDisplay() is true, so page index x means mItems.get(x), not an
     * index into the search's own list.
     */
    private ArrayList<EbayItem> mItems;
    EbayStore mEbayStore;
    EbaySearch mEbaySearch;
    DetailPagerAdapter mViewPagerAdapter;
    BroadcastReceiver receiver;
    String TAG = "DetailActivityPager";



    /**
     * Each resume sends a "Details" screen view to the analytics tracker, so returning to the
     * screen counts again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Get tracker.
        Tracker t = AnalyticsApplication.get().getDefaultTracker();

// Set screen name.
        t.setScreenName("Details");
        t.send(new HitBuilders.ScreenViewBuilder().build());

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar colouring needs API 21 or higher; older devices keep the theme default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColourDark));
        }
        Intent intent = getIntent();
        SearchType = intent.getStringExtra("AUCorBIN");


        setContentView(R.layout.viewpager_layout);
        mViewPager = findViewById(R.id.View_Pager_new);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the page the user lands on is marked Read and saved. Items whose status is
                // "Ended" keep that status.
                if (!mItems.get(position).getStatus().equals("Ended")) {
                    mItems.get(position).setStatus("Read");
                    new SQLDatabaseAdapter(getApplicationContext()).UpdateItem(mItems.get(position), mEbaySearch, "Display");
                }
                }




            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mEbayStore = EbayStore.get(this);
        // A notification names the item's search, which becomes the current one.
        mEbayStore.setCurrentSearch(intent.getIntExtra("SearchNo", mEbayStore.getCurrentSearch()));
        // The current search index must be inside getEbaySearches(). This search supplies both
        // item lists and the toolbar title.
        mEbaySearch = mEbayStore.getEbaySearches().get(mEbayStore.getCurrentSearch());
        mEbayStore.CheckTimeOut();

        // When the AUCorBIN extra is missing, SearchType is null and equals throws. The catch then
        // falls back to BIN, so SearchType is set before the adapter and the receiver read it.
        try {
            if (SearchType.equals("BIN")) {
                mItems = filterList(mEbaySearch.getBINItemsDisplay());
            } else if (SearchType.equals("AUC")) {
                mItems = filterList(mEbaySearch.getAUCItemsDisplay());
            }

        }catch (NullPointerException e){
            SearchType = "BIN";
            mItems = filterList(mEbaySearch.getBINItemsDisplay());

        }

        // The adapter receives the same filtered list and the search type, so its page count
        // matches mItems.size().
        mViewPagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), mItems, DetailActivityPager.this,SearchType);

        mViewPager.setAdapter(mViewPagerAdapter);

        //translate intent given from ebaypagerfragment to its index in viewpager


        SetPosition();

        // Reloads the pager when a RefreshView message is broadcast
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                /* Guard against intents without a message */
                String result = intent.getStringExtra("com.controlj.copame.backend.COPAService.COPA_MSG");
                if (result == null) {
                    result = "";
                }

                // Only a RefreshView message triggers a reload. Missing messages were turned into
                // "", which fails this test.
                if (result.equals("RefreshView")) {
                    EbayItem item = new EbayItem();
                    int CurrentViewPosition = mViewPager.getCurrentItem();
                    // The item on screen is captured before reloading so its page can be found
                    // again. If the display list is empty, or the index is out of range and the
                    // exception is caught, item stays the fresh EbayItem built above.
                    try{
                        if (SearchType.equals("BIN")){
                            if (mEbaySearch.getBINItemsDisplay().size() != 0) {
                                item = mItems.get(CurrentViewPosition);
                            }

                        }else if (SearchType.equals("AUC")){
                            if (mEbaySearch.getAUCItemsDisplay().size() != 0) {
                                item = mItems.get(CurrentViewPosition);
                            }
                        }
                    }catch (IndexOutOfBoundsException e){
                        e.printStackTrace();
                    }

                    //Reload array data
                    if (SearchType.equals("BIN")){
                        mItems = filterList(mEbaySearch.getBINItemsDisplay());
                    }else if (SearchType.equals("AUC")){
                        mItems = filterList(mEbaySearch.getAUCItemsDisplay());
                    }
                    // The adapter gets the new filtered list instead of being recreated, so the
                    // pager keeps its adapter.
                    mViewPagerAdapter.UpdateItems(mItems, true);//new call to update items

                    //restore the pager position of the previously shown item
                    int ItemPosition = mItems.indexOf(item);
                    // indexOf returns -1 when the captured item is not in the new list. In that
                    // case the pager stays where UpdateItems left it.
                    if (ItemPosition != -1) {
                        mViewPager.setCurrentItem(ItemPosition, false);
                    }

                }

            }
        };

        mToolbar = findViewById(R.id.app_bar);

        // Title comes from the selected search's name, so mEbaySearch must already be resolved.
        mToolbar.setTitle(mEbaySearch.getSearchName());
        mToolbar.setTitleTextColor(getResources().getColor(R.color.darkgreytext));//this changes the color of the name
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fragment_detail, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        // The receiver built in onCreate is registered here and unregistered in onStop, so
        // refreshes are only handled while the activity is started.
        super.onStart();

        /*
         * Register a broadcast receiver to hear about RequestProcessed events
         */
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED"));
    }

    @Override
    protected void onStop() {
        /* When stopped, we will stop listening for updates to our data. */
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        super.onStop();
    }

    public void SetPosition(){
        // Reads the clicked item's id from the intent. Without the extra it falls back to
        // CurrentPosition, which is 0 here.
        Long itemId = getIntent().getLongExtra(DetailFragment.EXTRA_EBAY_ID, CurrentPosition);

        for (int x = 0; x < mItems.size(); x++)
        {
            if (mItems.get(x).getItemID().equals(itemId))
            {
                // The first item with a matching id is selected, and the loop stops there. If no
                // item matches, the pager stays on page 0.
                mViewPager.setCurrentItem(x);
                // The first page shown may not fire onPageSelected, so SetPosition marks and saves
                // it Read itself, with the same "Ended" exception.
                if (!mItems.get(x).getStatus().equals("Ended")){
                mItems.get(x).setStatus("Read");
                new SQLDatabaseAdapter(DetailActivityPager.this).UpdateItem(mItems.get(x),mEbaySearch,"Display");
                }
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:

                Intent intent = new Intent(DetailActivityPager.this, SetPreferenceActivity.class);
                startActivity(intent);

                return true;

            case android.R.id.home:
                //to handle up button in action bar
                if (NavUtils.getParentActivityName(DetailActivityPager.this) != null) {
                    NavUtils.navigateUpFromSameTask(DetailActivityPager.this);
                }

                return true;

            case R.id.menu_item_delete_item:
                int CurrentViewPosition = mViewPager.getCurrentItem();
                // The pager steps back one page and stops at 0. For example, deleting on page 3
                // moves to page 2, and deleting on page 0 stays on 0.
                int ShiftedPosition = CurrentViewPosition - 1;
                if (ShiftedPosition < 0) ShiftedPosition = 0;
                EbayItem deletedItem;


                final Handler handler = new Handler();

                if (SearchType.equals("BIN")){
                    if(mItems.size() != 0){
                        deletedItem = mItems.get(CurrentViewPosition);
                        // The item is removed from the store first, then the pager animates to
                        // ShiftedPosition.
                        mEbayStore.DeleteItem(deletedItem,mEbaySearch,true);
                        mViewPager.setCurrentItem(ShiftedPosition, true);

                        // Rebuilds the list 400 ms after the smooth scroll starts, reading the
                        // search's BIN display list again and filtering it. Between these steps
                        // the adapter still holds the old list.
                        handler.postDelayed(new Runnable() {
                            public void run() {



                                mItems = filterList(mEbaySearch.getBINItemsDisplay());
                                mViewPagerAdapter.UpdateItems(mItems, true);
                            }
                        }, 400);

                    }
                }else if (SearchType.equals("AUC")){
                    if(mItems.size() != 0){
                        deletedItem = mItems.get(CurrentViewPosition);
                        mEbayStore.DeleteItem(deletedItem,mEbaySearch,true);
                        mViewPager.setCurrentItem(ShiftedPosition, true);

                        handler.postDelayed(new Runnable() {
                            public void run() {


                                mItems = filterList(mEbaySearch.getAUCItemsDisplay());
                                mViewPagerAdapter.UpdateItems(mItems, true);
                            }
                        }, 400);

                    }
                }


                return true;


            default:
                return super.onOptionsItemSelected(item);


        }
    }
    /**
     * Returns a new list holding the items whose getDisplay() is true, in their original order.
     * The input is left as it is, an empty input gives an empty list, and a null input throws from
     * the for-each loop.
     */
    public static ArrayList<EbayItem> filterList(ArrayList<EbayItem> arrayList) {

        ArrayList<EbayItem> filteredArrList = new ArrayList<EbayItem>();
        for(EbayItem item : arrayList){
            if(item.getDisplay()) filteredArrList.add(item);
        }


        return filteredArrList;
    }
}
