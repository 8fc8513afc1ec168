/*
 * Builds the navigation drawer: a list of EbaySearch entries from the store returned by
 * EbayStore.get, plus buttons and rows for bulk actions, settings, help and battery-optimization
 * exemption. Handlers change that store's searches, persist the changes through
 * SQLDatabaseAdapter, and ask the hosting MainActivity to refresh its recycler fragments, right
 * navigator, browser and feed. A tap on a list row selects that search, and a long press opens a
 * QuickAction menu to rename, edit or delete it. The host must call setUp with the DrawerLayout,
 * since the handlers close the drawer through the reference set there, and it calls UpdateList
 * when store data changes. A private SharedPreferences file records whether the user has ever
 * opened the drawer.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.evravio.lr.TroveProject.Activities.EditSearchPagerActivity;
import com.evravio.lr.TroveProject.Activities.HelpActivity;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Activities.SetPreferenceActivity;
import com.evravio.lr.TroveProject.Adapters.RVAdapter;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JobScheduleManager;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.Services.ForegroundService;
import com.evravio.lr.TroveProject.ShowCase;
import com.evravio.lr.TroveProject.WatchManager;

import java.util.ArrayList;

import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * Must be hosted by MainActivity: the handlers cast getActivity() to it without a check, so any
 * other host would throw ClassCastException on the first click.
 */
public class NavigationDrawerFragment extends Fragment {
    /**
     * Name of the private SharedPreferences file used by both saveToPreferences and
     * readFromPreferences; KEY_USER_LEARNED_DRAWER is the only key this class writes to it.
     */
    public static final String PREF_FILE_NAME = "testpref";
    public static final String KEY_USER_LEARNED_DRAWER = "user_learned_drawer";
    SQLDatabaseAdapter mSQLiteHelper;
    FloatingActionButton mNewSearchFab;
    SpeedDialView mSpeedFAB;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private RVAdapter mRVAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Mirrors the stored flag: false until the drawer is first opened, then true and saved.
     */
    private boolean mUserLearnedDrawer;
    private boolean mFromSavedInstanceState;
    /**
     * Drawer container looked up by fragment id in setUp, and assigned nowhere else.
     */
    private View containerView;

    ImageButton mAllAsRead;
    ImageButton mStopSearch;
    ImageButton mClearAll;
    ImageButton mNewSearch;
    ImageView mHeaderImage;
    TableRow mSettingsRow;
    TableRow mHelpRow;
    TableRow mBatteryRow;
    TextView mLastUpdate;


    /**
     * Holds the search being removed by the Delete action; only written there.
     */
    EbaySearch mEbaySearch;
    EbayStore mEbaystore;
    ShowCase mShowCase;
    Context mContext;
    /**
     * Copied from the store in onCreateView; together with landscape orientation it decides
     * whether the header is collapsed.
     */
    private boolean isTablet;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as a field because the touch listener and CreateNewSearch need a Context.
        mContext = getActivity();
        mSQLiteHelper = new SQLDatabaseAdapter(getActivity());

        mShowCase = ShowCase.get(MyApplication.getAppContext(), getActivity(), false);

        // The flag is stored as the string "true" or "false"; a missing entry reads as the default
        // "false", which Boolean.valueOf turns into false.
        mUserLearnedDrawer = Boolean.valueOf(readFromPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, "false"));

        if (savedInstanceState != null) {
            mFromSavedInstanceState = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The store is fetched and saved before any view is built, and its search list feeds the
        // adapter below.
        mEbaystore = EbayStore.get(getActivity());
        mEbaystore.SaveProject();

        isTablet = mEbaystore.isTablet();

        //Inflate the view.
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mAllAsRead = layout.findViewById(R.id.mark_as_read);
        mStopSearch = layout.findViewById(R.id.stop_search);
        mClearAll = layout.findViewById(R.id.clear_all);
        mNewSearch = layout.findViewById(R.id.new_search);

        mHeaderImage = layout.findViewById(R.id.blue_Image);
        mNewSearchFab = layout.findViewById(R.id.fab2);
        mSpeedFAB = layout.findViewById(R.id.speedview_fab);

        // Action ids 1 to 3 are the values the listener below switches on; the labels are only
        // shown to the user.
        mSpeedFAB.addActionItem(new SpeedDialActionItem.Builder(1, R.drawable.ic_search_white_24dp)
                .setLabel("Open Browser")
                .create());

        mSpeedFAB.addActionItem(new SpeedDialActionItem.Builder(2, R.drawable.add2_white)
                .setLabel("New Search")
                .create());

        mSpeedFAB.addActionItem(new SpeedDialActionItem.Builder(3, R.drawable.messenger_bubble_large_white)
                .setLabel("Feed")
                .create());

        mSpeedFAB.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    // Browser action: closes the feed, makes the browser entry current through
                    // BrowserPosition, then launches it and refreshes the right navigator.
                    case 1:
                        ((MainActivity) getActivity()).CloseFeed();
                        mEbaystore.setCurrentSearch(mEbaystore.BrowserPosition());
                        ((MainActivity) getActivity()).LaunchBrowser();
                        ((MainActivity) getActivity()).UpdateRightNavigator();
                        mDrawerLayout.closeDrawers();
                        return false;

                    // New-search action: shows NewSearchFragment as a dialog for the browser's
                    // position, the same as the standalone FAB further down.
                    case 2:

                        FragmentManager fm = getFragmentManager();
                        NewSearchFragment fragment = new NewSearchFragment().newInstance(mEbaystore.getBrowserPosition());
                        fragment.show(fm, "");
                        mDrawerLayout.closeDrawers();
                        return false;

                    case 3:

                        // Opens the feed only when getFeed reports it closed, so a repeated tap
                        // does not open it twice.
                        if (!mEbaystore.getFeed()) {
                            ((MainActivity) getActivity()).OpenFeed();
                        }
                        mDrawerLayout.closeDrawers();
                        return false;


                    default:
                        return false;
                }

            }
        });


        mSettingsRow = layout.findViewById(R.id.SettingTableRow);
        mHelpRow = layout.findViewById(R.id.HelpTableRow);

        mBatteryRow = layout.findViewById(R.id.BatteryTableRow);

        // isIgnoringBatteryOptimizations exists only from API 23 (M), so the battery row is hidden
        // on older devices and otherwise shown only while the app is still subject to battery
        // optimization.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = MyApplication.getAppContext().getPackageName();
            PowerManager pm = (PowerManager) MyApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
            boolean isWhiteListing = false;
            isWhiteListing = pm.isIgnoringBatteryOptimizations(packageName);

            if (isWhiteListing) {
                mBatteryRow.setVisibility(View.GONE);
            } else {
                mBatteryRow.setVisibility(View.VISIBLE);
            }
        } else {
            mBatteryRow.setVisibility(View.GONE);
        }

        //Set up and get data from recyclerview.
        mRecyclerView = layout.findViewById(R.id.drawerList);
        mLastUpdate = layout.findViewById(R.id.lastUpdate_textView);

        // Store list indices run one ahead of adapter positions; ItemClicker and ItemLongClicker
        // add 1 before indexing the list.
        mRVAdapter = new RVAdapter(getActivity(), mEbaystore.getEbaySearches());
        mRecyclerView.setAdapter(mRVAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // RecyclerView has no item click callback, so RecyclerTouchListener turns taps and long
        // presses into ClickListener calls carrying the adapter position.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(mContext, mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // click on the row
                ItemClicker(view, position);
            }

            @Override
            public void onLongClick(View view, final int position) {
                //long touch on a row
                ItemLongClicker(view, position);

            }
        }));

        AppData.get().setNavClick(true);

        // Settings and help both use request code 100; onActivityResult does not check codes, so
        // returning from either re-syncs the foreground service and the drawer.
        mSettingsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SetPreferenceActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        mHelpRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivityForResult(intent, 100);
            }

        });

        mBatteryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both intents are started one after the other with request code 0: first the
                    // exemption request for this package, then the general battery optimization
                    // settings list.
                    Intent settingsIntent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    settingsIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivityForResult(settingsIntent, 0);

                    settingsIntent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    startActivityForResult(settingsIntent, 0);


                }
            }

        });

        // On a non-tablet in landscape, the header image and last-update text collapse to zero
        // height and the divider row is set to 5 pixels, leaving more room for the list; tablets
        // keep the full header.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet) {
            mHeaderImage.getLayoutParams().height = 0;
            mLastUpdate.getLayoutParams().height = 0;
            TableRow darkLine = layout.findViewById(R.id.tableRow);
            darkLine.getLayoutParams().height = 5;

        }

        mAllAsRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only items whose status is exactly "New" change; each one is set to "Read" and
                // written back with the "Display" tag, for both the AUC and BIN display lists of
                // every search.
                for (EbaySearch eSearch : mEbaystore.getEbaySearches()) {

                    for (EbayItem item : eSearch.getAUCItemsDisplay()) {
                        if (item.getStatus().equals("New")) {
                            item.setStatus("Read");
                            mSQLiteHelper.UpdateItem(item, eSearch, "Display");
                        }
                    }
                    for (EbayItem item : eSearch.getBINItemsDisplay()) {
                        if (item.getStatus().equals("New")) {
                            item.setStatus("Read");
                            mSQLiteHelper.UpdateItem(item, eSearch, "Display");
                        }
                    }

                }

                ((MainActivity) getActivity()).UpdateRecyclerFragments();
                ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
            }
        });

        mStopSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An analytics event is sent before anything is stopped.
                AnalyticsApplication application = AnalyticsApplication.get();
                Tracker mTracker = application.getDefaultTracker();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("All Search Stopped")
                        .build());

                // Stopping clears the global search flag and then both update flags on every
                // search, persisting each search as it goes.
                mEbaystore.setSearchOn(false);

                for (EbaySearch eSearch : mEbaystore.getEbaySearches()) {

                    eSearch.setAUCUpdate(false);
                    eSearch.setBINUpdate(false);
                    mSQLiteHelper.UpdateSearch(eSearch);
                }

                // Scheduled jobs are cancelled before the views refresh and the service stop
                // request is sent.
                new JobScheduleManager().CancelJobs();

                ((MainActivity) getActivity()).UpdateRecyclerFragments();
                ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();


                // The stop request is sent to ForegroundService as an intent action through
                // startService.
                Intent serviceIntent = new Intent(getActivity(), ForegroundService.class);
                serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                getActivity().startService(serviceIntent);


                // The live count is zeroed and the store saved last, after every search has been
                // switched off.
                mEbaystore.setLiveCount(0);
                mEbaystore.SaveProject();

            }
        });

        mClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (EbaySearch eSearch : mEbaystore.getEbaySearches()) {
                    // The loops run over copies from deepClone, so removals cannot disturb the
                    // iteration; remove then finds each stored item by its item ID.
                    for (EbayItem item : deepClone(eSearch.getAUCItemsDisplay())) {
                        remove(item, eSearch);
                    }

                    for (EbayItem item : deepClone(eSearch.getBINItemsDisplay())) {
                        remove(item, eSearch);
                    }

                }
                ((MainActivity) getActivity()).UpdateRecyclerFragments();
                ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();

            }
        });

        // Opens the search editor with the "NewSearch" extra set to "NotNew", under request code
        // 100.
        mNewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), EditSearchPagerActivity.class);
                intent.putExtra("NewSearch", "NotNew");
                startActivityForResult(intent, 100);

            }
        });

        // Shows the same dialog as speed-dial action 2, for the browser's position; closing the
        // drawer needs setUp to have run, as mDrawerLayout is only assigned there.
        mNewSearchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getFragmentManager();
                NewSearchFragment fragment = new NewSearchFragment().newInstance(mEbaystore.getBrowserPosition());
                fragment.show(fm, "");

                mDrawerLayout.closeDrawers();

            }
        });


        return layout;
    }

    //Item click listener for the Navigation drawer.
    public void ItemClicker(final View view, final int position) {

        ((MainActivity) getActivity()).CloseFeed();

        // Example: tapping the first row (position 0) selects list index 1.
        final int mPosition = position + 1;    //right navigator button is at 1.
        mEbaystore.setCurrentSearch(mPosition);

        // CloseFeed was already called above; this second call runs only if getFeed still reports
        // the feed open.
        if (mEbaystore.getFeed()) {
            ((MainActivity) getActivity()).CloseFeed();
        }

        ((MainActivity) getActivity()).UpdateRecyclerFragments();
        ((MainActivity) getActivity()).RefreshRecyclerFragments();
        ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
        ((MainActivity) getActivity()).UpdateRightNavigator();

        if (mEbaystore.getEbaySearches().get(mPosition).getSearchID() == 1) {    //If clicked on browser launch it, otherwise close it.
            ((MainActivity) getActivity()).LaunchBrowser();
        } else {
            ((MainActivity) getActivity()).CloseBrowser();
        }
        // The drawer closes last, after the views have been refreshed for the new current search.
        mDrawerLayout.closeDrawers();
    }

    //Popup menu for when user long presses on search in Navdrawer.
    public void ItemLongClicker(final View view, final int position) {
        // Same +1 offset as ItemClicker; this index is captured once and reused by every action
        // chosen from the menu.
        final int mPosition = position + 1;

        QuickAction.setDefaultColor(ResourcesCompat.getColor(getResources(), R.color.orange, null));
        QuickAction.setDefaultTextColor(Color.BLACK);

        // Dispatch below is by title string, so these titles must match the switch cases exactly;
        // the numeric ids are not consulted.
        ActionItem deleteItem = new ActionItem(1, "Delete", R.drawable.ic_delete_white_24dp);
        ActionItem settingsItem = new ActionItem(2, "Settings", R.drawable.ic_settings_white_24dp);
        ActionItem renameItem = new ActionItem(3, "Rename", R.drawable.ic_mode_edit_white_24dp);

        final QuickAction mQuickAction = new QuickAction(getActivity(), 0);
        mQuickAction.setColorRes(R.color.primaryColour);
        mQuickAction.setTextColorRes(R.color.white);
        mQuickAction.addActionItem(deleteItem);
        mQuickAction.addActionItem(settingsItem);
        mQuickAction.addActionItem(renameItem);

        mQuickAction.setTextColor(Color.YELLOW);

        //setup the action item click listener
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ActionItem item) {
                String mItemTitle;
                mItemTitle = item.getTitle();
                // The entry is looked up when an action is picked, not when the menu was opened.
                final EbaySearch mSearch = mEbaystore.getEbaySearches().get(mPosition);

                switch (mItemTitle) {
                    // Rename fills the field with the current name; OK writes the edited text onto
                    // the entry at mPosition and refreshes the adapter, drawer and right
                    // navigator, and Cancel only closes the dialog. The text is not checked, so an
                    // empty name is accepted.
                    case "Rename": {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Rename Search");

                        final EditText input = new EditText(getActivity());
                        String mName = mSearch.getSearchName();
                        input.setText(mName);
                        builder.setView(input);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String newName = input.getText().toString();
                                mEbaystore.getEbaySearches().get(mPosition).setSearchName(newName);
                                mRVAdapter.notifyDataSetChanged();
                                ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
                                ((MainActivity) getActivity()).UpdateRightNavigator();


                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                        break;
                    }

                    // Opens NewSearchFragment for this entry's own index, unlike the FABs, which
                    // use the browser's position.
                    case "Settings": {
                        FragmentManager fm = getFragmentManager();
                        NewSearchFragment fragment = new NewSearchFragment().newInstance(mPosition);
                        fragment.show(fm, "");
                        break;
                    }


                    case "Delete": {

                        // newPos is the index the current search will have once mPosition is
                        // removed. Deleting an entry after the current one leaves it unchanged;
                        // deleting the current one or an earlier one moves it down by one.
                        // Example: current 3, delete 2 gives 2, the same search shifted down;
                        // current 3, delete 5 gives 3.
                        int newPos = mPosition;

                        if (mPosition > mEbaystore.getCurrentSearch()) {
                            newPos = mEbaystore.getCurrentSearch();
                        } else if (mPosition <= mEbaystore.getCurrentSearch()) {
                            newPos = mEbaystore.getCurrentSearch() - 1;
                        }


                        // Index 0 is not chosen while at least two entries will remain; it becomes
                        // 1 instead. Example: current 1, delete 1 gives 0, which is raised to 1 if
                        // the list held three or more entries.
                        if (newPos == 0 && mEbaystore.getEbaySearches().size() > 2) {
                            newPos = 1;
                        }


                        // newPos indexes the list after the removal below, so the entry it will
                        // name is looked up past the one being deleted.
                        if (mEbaystore.getEbaySearches().get(newPos < mPosition ? newPos : newPos + 1).getSearchID() == 1) {    //If clicked on browser launch it, otherwise close it.
                            mEbaystore.setCurrentSearch(mEbaystore.BrowserPosition());
                            ((MainActivity) getActivity()).LaunchBrowser();
                        } else {
                            ((MainActivity) getActivity()).CloseBrowser();
                        }

                        // The entry is read before removal so its name, watch flag and database
                        // rows can still be used.
                        mEbaySearch = mEbaystore.getEbaySearches().get(mPosition);

                        Toast.makeText(getActivity(), mEbaySearch.getSearchName() + " deleted", Toast.LENGTH_SHORT).show();

                        // Deleting a search flagged as a watch search also calls WatchManager's
                        // CancelAllNotifications.
                        if (mEbaySearch.getWatchSearch()) {
                            WatchManager watchManager = new WatchManager();
                            watchManager.CancelAllNotifications();
                        }

                        // The search's items and its row are deleted from the database before the
                        // entry leaves the in-memory list.
                        mSQLiteHelper.DeleteAll(mEbaySearch);
                        mSQLiteHelper.DeleteSearch(mEbaySearch);

                        mEbaystore.getEbaySearches().remove(mPosition);

                        mSQLiteHelper.DeleteSearch(mEbaySearch);

                        // The current search is set to newPos only after the removal, because
                        // newPos indexes the shortened list.
                        mEbaystore.setCurrentSearch(newPos);

                        // The list is never left empty. Example: deleting the only entry leaves
                        // size 0, so a default named "Search 1" is created, persisted and added.
                        if (mEbaystore.getEbaySearches().size() == 0) {
                            mEbaystore.getEbaySearches().add(CreateNewSearch());
                        }

                        // The live count is updated after the removal, then the fragments, right
                        // navigator and adapter are refreshed.
                        mEbaystore.updateLiveCount();
                        ((MainActivity) getActivity()).UpdateRecyclerFragments();
                        ((MainActivity) getActivity()).UpdateRightNavigator();
                        mRVAdapter.notifyDataSetChanged();

                        break;
                    }


                }

            }
        });

        //setup on dismiss listener
        mQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // The menu is anchored to the long-pressed row's view.
        mQuickAction.show(view);
    }

    /**
     * The name comes from the list size plus one, so with two entries the new one is "Search 3".
     * The URL is the country's base URL followed by a search path with an empty keyword. The
     * search is written to the database before it is returned, and the caller adds it to the list.
     */
    public EbaySearch CreateNewSearch() {
        EbaySearch newSearch = new EbaySearch(mContext);

        String mSearchNumStr = String.valueOf(mEbaystore.getEbaySearches().size() + 1);
        String url = null;

        url = mEbaystore.getCountryObject().getURL();
        newSearch.setSearchName("Search " + mSearchNumStr);
        newSearch.setSearchUrl(url + "/sch/i.html?_oac=1&_nkw=");
        mSQLiteHelper.UpdateSearch(newSearch);
        return newSearch;
    }

    /**
     * Inflates nav_context_menu into the menu built for a view registered for a context menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.nav_context_menu, menu);
    }

    /**
     * Runs when any activity this fragment launched returns, whatever the request or result code.
     * While searching is on, performance mode decides whether ForegroundService is told to start
     * or to stop; the drawer is refreshed in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (mEbaystore.isSearchOn()) {
            if (mEbaystore.isPerformanceMode()) {
                Intent serviceIntent = new Intent(getActivity(), ForegroundService.class);
                serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                getActivity().startService(serviceIntent);
            } else {
                Intent serviceIntent = new Intent(getActivity(), ForegroundService.class);
                serviceIntent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
                getActivity().startService(serviceIntent);
            }


        }


        ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
    }

    /**
     * Needs onCreateView to have run, since it writes to mLastUpdate and mRVAdapter. It also
     * replaces the store reference, hands the adapter the store's current list, and then redraws.
     */
    public void UpdateList(EbayStore mEbaystore) {
        this.mEbaystore = mEbaystore;
        mLastUpdate.setText("Last Update: " + this.mEbaystore.getLastUpdate());
        mRVAdapter.UpdateList(this.mEbaystore.getEbaySearches());
        mRVAdapter.notifyDataSetChanged();

    }

    /**
     * Must be called by the host once the fragment is attached, because it uses getActivity(). It
     * is the only place mDrawerLayout is assigned, and every handler that closes the drawer
     * depends on it.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolBar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolBar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The first open sets the learned flag and saves it as the string "true"; later
                // opens skip the write.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    saveToPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, mUserLearnedDrawer + "");

                }
                // The activity's options menu is rebuilt on both open and close.
                getActivity().invalidateOptionsMenu();

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

        };

        boolean test = mUserLearnedDrawer;


        // The toggle is registered as the drawer listener so that the open and close callbacks
        // above fire.
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);


        // syncState is posted to the drawer's message queue, so it runs after the current setup
        // and the toolbar icon matches the drawer's open state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is ignored.
     */
    public static void saveToPreferences(Context context, String preferenceName, String preferenceValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceName, preferenceValue);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key has never been written.
     */
    public static String readFromPreferences(Context context, String preferenceName, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(preferenceName, defaultValue);
    }

    /**
     * Callback used by RecyclerTouchListener; the fragment's implementation forwards to
     * ItemClicker and ItemLongClicker.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Builds a new list with one new EbayItem, made by its copy constructor, for each element in
     * order, and leaves the input list unchanged. An empty input gives an empty list.
     */
    public static ArrayList<EbayItem> deepClone(ArrayList<EbayItem> original) {

        ArrayList<EbayItem> copy = new ArrayList<EbayItem>();

        for (int i = 0; i < original.size(); i++) {
            EbayItem mEbayItem = new EbayItem(original.get(i));
            copy.add(mEbayItem);
        }
        return copy;
    }

    /**
     * Searches the AUC list when the item's auction type is "Auction" and the BIN list otherwise.
     * Matching is by item ID because callers pass copies, not the stored objects.
     */
    public void remove(EbayItem item, EbaySearch search) {

        int pos = -1;

        ArrayList<EbayItem> listToSearch;
        if (item.getAuctionType().equals("Auction")) {
            listToSearch = search.getAUCItemsDisplay();
        } else {
            listToSearch = search.getBINItemsDisplay();
        }

        // The scan does not stop early, so pos ends at the last matching index; below, only
        // whether a match exists is used.
        for (int i = 0; i < listToSearch.size(); i++) {
            long mItemID = item.getItemID();
            if (listToSearch.get(i).getItemID() == mItemID) {
                pos = i;
            }
        }

        // Nothing happens when no match is found. Otherwise the store deletes the item and the
        // recycler fragments refresh, once per removed item.
        if (pos > -1) {
            mEbaystore.DeleteItem(item, search, false);
            ((MainActivity) getActivity()).UpdateRecyclerFragments();

        }
    }

    /**
     * Turns raw touches on the list into tap and long-press callbacks through a GestureDetector.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clicklistener;

        public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

            this.clicklistener = clicklistener;
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent reports true for
            // the up event of a tap, and that is when onInterceptTouchEvent fires onClick.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive through the detector's own callback, so the row is found
                    // here from the press coordinates.
                    View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clicklistener != null) {
                        clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Because of the short-circuit, events reach the detector only when a row lies under
            // the touch and a listener exists. Returning false never takes the gesture, so the
            // RecyclerView still handles scrolling.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }

        /**
         * Left empty because onInterceptTouchEvent never returns true, so no events are routed
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }


}
