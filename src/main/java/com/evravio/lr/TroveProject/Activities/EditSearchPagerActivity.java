/*
 * Lets the user page through, add, delete and save the store's list of eBay searches, one edit
 * page per search. onCreate loads the searches from the EbayStore, sets up the EditPagerAdapter
 * and shows the store's current search. It creates a search at once when the intent asks for one.
 * Add and delete change the store's list first and then refresh or rebuild the adapter. Deleting
 * also removes the search and its items from the database. The page index shown is also the
 * search's index in that list, which is why leaving or deleting writes it back as the store's
 * current search.
 */
package com.evravio.lr.TroveProject.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evravio.lr.TroveProject.Adapters.EditPagerAdapter;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.ImageManager;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.ShowCase;
import com.evravio.lr.TroveProject.WatchManager;

import java.util.ArrayList;

public class EditSearchPagerActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    int CurrentPosition;
    String SearchType;
    private ViewPager mViewPager;
    ArrayList<EbaySearch> mEbaySearches;
    private ArrayList<EbaySearch> mItems;
    EbayStore mEbayStore;
    EbaySearch mEbaySearch;
    EditPagerAdapter mViewPagerAdapter;
    BroadcastReceiver receiver;
    String TAG = "DetailActivityPager";
    Context mContext;
    SQLDatabaseAdapter mSQLiteHelper;
    ImageManager mImageManager;

    int mCount;
    ShowCase mShowCase;

    /**
     * Set true only when the NewSearch extra equals "NewSearch". onCreate then calls CreateSearch
     * once the pager is ready.
     */
    Boolean NewSearch = false;//set from the intent to determine if we need to create a new search

    @Override
    protected void onResume() {
        super.onResume();
        // Get tracker.
        Tracker t = AnalyticsApplication.get().getDefaultTracker();

// Set screen name.
        t.setScreenName("Edit Search");
        t.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the ShowCase.get call in onCreate that was given this activity.
        ShowCase.release(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColourDark));
        }
        mContext = MyApplication.getAppContext();



        mShowCase = ShowCase.get(mContext,this,true);

        /*Check whether a new search was requested*/

        Intent intent = EditSearchPagerActivity.this.getIntent();
        String Search = intent.getStringExtra("NewSearch");
        if (Search != null) {
            if (Search.equals("NewSearch")) {
                NewSearch = true;
            }
        }













        setContentView(R.layout.viewpager_layout);
        mViewPager = findViewById(R.id.View_Pager_new);
        mViewPager.setOffscreenPageLimit(1);

        mEbayStore = EbayStore.get(mContext);
        mEbaySearches = mEbayStore.getEbaySearches();
        mSQLiteHelper = new SQLDatabaseAdapter(mContext);
        mImageManager = new ImageManager(mContext);

        // Keeps the soft keyboard hidden when the screen opens, even though the pages hold edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mViewPagerAdapter = new EditPagerAdapter(getSupportFragmentManager(), mEbaySearches, mContext);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(0);

        // The pager is still on page 0 here, so this takes the first search. The store must hold
        // at least one search or get throws.
        mEbaySearch = mEbaySearches.get(mViewPager.getCurrentItem());

        // SetPosition moves to page 0, then the next call moves to the store's current search, so
        // the store's index decides the first page shown.
        SetPosition();

        //shows the store's current search
        mViewPager.setCurrentItem(mEbayStore.getCurrentSearch());

        mToolbar = findViewById(R.id.app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*NewSearch was passed in the intent*/
        if (NewSearch){
            // Runs after the adapter and toolbar exist, because CreateSearch updates the adapter
            // and moves the pager.
            CreateSearch();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The pager index also indexes mEbaySearches, since the adapter was built from that list.
     */
    public int getCurrentPosition(){
        return mViewPager.getCurrentItem();
    }

    public void SetPosition(){
        Long itemId = EditSearchPagerActivity.this.getIntent().getLongExtra(DetailFragment.EXTRA_EBAY_ID, CurrentPosition);

        // Always selects page 0, whatever id the intent carried.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:

                Intent intent = new Intent(mContext, SetPreferenceActivity.class);
                startActivity(intent);

                return true;

            case android.R.id.home:
                //to handle up button in action bar
                mEbayStore.setCurrentSearch(mViewPager.getCurrentItem());

                // The shown page has just become the store's current search. Refreshing the
                // adapter and saving the searches happen only when a parent activity is declared,
                // right before navigating up.
                if (NavUtils.getParentActivityName(this) != null) {
                    mViewPagerAdapter.UpdateItems(mEbaySearches, true);//new call to update items instead of reloading array
                    mEbayStore.SaveSearches();
                    NavUtils.navigateUpFromSameTask(EditSearchPagerActivity.this);
                }

                return true;

            case R.id.menu_item_add_item:

                CreateSearch();

                return true;

            case R.id.menu_item_delete_item:

                int CurrentViewPosition = mViewPager.getCurrentItem();
                // Deletion steps back one page. For example, with three searches, deleting index 2
                // gives ShiftedPosition 1, while deleting index 0 gives 0 and sets atFirst.
                int ShiftedPosition = CurrentViewPosition - 1;
                Boolean atFirst = false;
                if (ShiftedPosition < 0) {
                    atFirst = true;
                    ShiftedPosition = 0;
                }

                // Captured before removal so both database deletes below act on the search being
                // removed.
                mEbaySearch = mEbaySearches.get(mViewPager.getCurrentItem());

                // Deleting a watch search cancels all notifications through WatchManager, not only
                // those of this search.
                if (mEbaySearch.getWatchSearch()){
                    WatchManager watchManager = new WatchManager();
                    watchManager.CancelAllNotifications();
                }



                mViewPager.setCurrentItem(ShiftedPosition, true);
                final Handler handler = new Handler();



                /*Deleting the search and its items in the database*/
                mSQLiteHelper.DeleteAll(mEbaySearch);//delete items first
                // Order matters here: the items are deleted first, then the search is removed at
                // its pager index, the list reference is refreshed and the search row is deleted.
                mEbayStore.getEbaySearches().remove(CurrentViewPosition);//removes from array
                mEbaySearches = mEbayStore.getEbaySearches();//resets array
                mSQLiteHelper.DeleteSearch(mEbaySearch);//deletes search from database

                mViewPagerAdapter.notifyDataSetChanged();

                // The store's current search becomes the page stepped back to, which is also where
                // the delayed rebuild returns the pager.
                mEbayStore.setCurrentSearch(ShiftedPosition);


                /*If Last Search Has been Deleted*/
                if (mEbaySearches.size() == 0){
                    // An empty list gets a new search at once, named "Search 1" because the list
                    // size is 0. CreateNewSearch also writes it to the database.
                    mEbayStore.getEbaySearches().add(CreateNewSearch());
                    mViewPagerAdapter = new EditPagerAdapter(getSupportFragmentManager(), mEbaySearches, mContext);
                    mViewPager.setAdapter(mViewPagerAdapter);
                }

                // Deleting page 0 rebuilds the adapter immediately. Other positions wait 400 ms
                // after the smooth scroll starts, then rebuild and jump to the store's current
                // search.
                if (atFirst){
                    mViewPagerAdapter = new EditPagerAdapter(getSupportFragmentManager(), mEbaySearches, mContext);
                    mViewPager.setAdapter(mViewPagerAdapter);
                }else {
                    handler.postDelayed(new Runnable() {
                        public void run() {


                            mViewPagerAdapter = new EditPagerAdapter(getSupportFragmentManager(), mEbaySearches, mContext);
                            mViewPager.setAdapter(mViewPagerAdapter);
                            mViewPager.setCurrentItem(mEbayStore.getCurrentSearch());



                        }
                    }, 400);
                }
                mViewPagerAdapter.notifyDataSetChanged();



                return true;

            case R.id.menu_item_save_item:

                // The adapter gets the current list before both store saves run, and a toast
                // confirms the save.
                mViewPagerAdapter.UpdateItems(mEbaySearches, true);//new call to update items instead of reloading array


                mEbayStore.SaveProject();
                mEbayStore.SaveSearches();


                Toast.makeText(mContext, "Search Saved", Toast.LENGTH_SHORT).show();

                return true;


            default:
                return super.onOptionsItemSelected(item);


        }
    }
    public void CreateSearch(){

        // Caps the list at 20 searches. At the cap a toast is shown and nothing is added.
        if (mEbaySearches.size() >= 20){
            Toast.makeText(mContext,"Search Limit Reached",Toast.LENGTH_SHORT).show();
        }else {
            mEbayStore.getEbaySearches().add(CreateNewSearch());//this creates a new search and gives it a searchname
            // The new search is appended, so its index is size - 1. For example, with 4 searches
            // the new one lands at index 4 and is named "Search 5".
            int LatestSearchPosition = mEbayStore.getEbaySearches().size() - 1;//position of the newly created search
            mEbaySearches = mEbayStore.getEbaySearches();
            mViewPagerAdapter.UpdateItems(mEbaySearches, true);

            mViewPager.setCurrentItem(LatestSearchPosition, true);//shows the newly created search
        }





    }

    public EbaySearch CreateNewSearch(){

        /*New search will be added to the database immediately on creation*/
        EbaySearch newSearch = new EbaySearch(mContext);

        // The number comes from the list size alone, which is the count before this search is
        // added.
        String SearchNumber = String.valueOf(mEbaySearches.size() + 1);
        String URL = mEbayStore.getCountryObject().getURL();
        newSearch.setSearchName("Search " + SearchNumber);
        newSearch.setSearchUrl(URL);

        // The new search is written to the database with its default settings before the caller
        // adds it to the list.
        mSQLiteHelper.UpdateSearch(newSearch);//saves the search in the database with default settings

        return newSearch;

    }
}
