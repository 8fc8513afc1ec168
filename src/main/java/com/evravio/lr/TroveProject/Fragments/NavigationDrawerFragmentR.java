/*
 * Runs the right-hand drawer that edits the current search. When its view is built it takes the
 * current search from the EbayStore, keeps a temp copy of its URL, fills a blank country from the
 * store, sets up the name box, and loads the top menu level as a RightNavListFragment in the child
 * frame. Child list fragments call nextFragment on this fragment to swap in deeper levels, and
 * each swap goes on the child back stack. setUp connects an ActionBarDrawerToggle to the drawer
 * and records in a private preferences file that the drawer has been opened. UpdateText reloads
 * the name box from the current search and depends on onCreateView having run.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Items.NavItem;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class NavigationDrawerFragmentR extends Fragment implements Serializable {
    /**
     * Name of the private SharedPreferences file that saveToPreferences writes to.
     */
    public static final String PREF_FILE_NAME = "testpref";
    public static final String KEY_USER_LEARNED_DRAWER = "user_learned_drawer";
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    /**
     * Starts false in each instance. The first drawer open in this instance sets it to true and
     * writes it to preferences.
     */
    private boolean mUserLearnedDrawer;
    private View containerView;
    private DrawerLayout mDrawerLayout;
    SQLDatabaseAdapter mSQLiteHelper;

    EbayStore mEbaystore;
    EbaySearch mEbaySearch;
    EditText mSearchNameEditText;
    FrameLayout mFragmentLayout;
    /**
     * Name of the menu level now shown in the frame. onCreateView sets it to "Main" and
     * nextFragment replaces it.
     */
    String mCurrentFragment;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity, because the helper is built from getActivity().
        mSQLiteHelper = new SQLDatabaseAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mEbaystore = EbayStore.get(getActivity());
        mEbaySearch = mEbaystore.getCurrentSearchObject();
        // Runs on every view rebuild, so the temp URL always matches the search URL as it was when
        // the drawer was last built.
        mEbaySearch.setSearchUrlTemp(mEbaySearch.getSearchUrl());

        // Only an empty country is replaced with the store-wide one. getCountry must not return
        // null here, because equals is called on its result.
        if (mEbaySearch.getCountry().equals("")) {
            mEbaySearch.setCountry(mEbaystore.getCountry());
        }

        View layout = inflater.inflate(R.layout.fragment_navigation_drawer_right, container, false);

        mFragmentLayout = layout.findViewById(R.id.frameLayout);
        mSearchNameEditText = layout.findViewById(R.id.search_name_edittext);
        mCurrentFragment = "Main";

        // In feed mode the name box shows a fixed label instead of the search's name.
        if (mEbaystore.getFeed()) {
            mSearchNameEditText.setText("Display in Feed");
        } else {
            mSearchNameEditText.setText(mEbaySearch.getSearchName());
        }

        // The search with ID 1 has its name box locked. Every other search can be renamed.
        if (mEbaySearch.getSearchID() == 1) {
            mSearchNameEditText.setEnabled(false);
        } else {
            mSearchNameEditText.setEnabled(true);
        }

        mSearchNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The name is written back only when focus leaves the box and feed mode is off. In
                // feed mode the box holds "Display in Feed", which would otherwise overwrite the
                // search's name. The host activity must be a MainActivity or the casts below
                // throw.
                if (hasFocus == false && mEbaystore.getFeed() == false) {

                    mEbaySearch.setSearchName(mSearchNameEditText.getText().toString());

                    ((MainActivity) getActivity()).UpdateRecyclerFragments();
                    ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
                }
            }
        });

        // The "navItems" and "fragName" keys must match what RightNavListFragment reads in
        // onCreate. fragName is stored as a Serializable String, which getString still reads.
        NavItem navItem = new NavItem();
        ArrayList<NavItem> mainNavItems = navItem.getTopLevel();

        Bundle args = new Bundle();
        args.putSerializable("navItems", mainNavItems);
        args.putSerializable("fragName", "Main");
        mCurrentFragment = "Main";

        // The child fragment manager keeps the menu levels inside frameLayout, with their back
        // stack owned by this fragment and not the activity.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        RightNavListFragment nextFrag = new RightNavListFragment();
        nextFrag.setArguments(args);
        fragmentTransaction.replace(R.id.frameLayout, nextFrag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        return layout;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.nav_context_menu, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The host calls this once the fragment is attached, because it uses getActivity() to find the
     * drawer's container view by fragmentId.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    // The boolean is stored as the string "true" through string concatenation.
                    saveToPreferences(getActivity(), KEY_USER_LEARNED_DRAWER, mUserLearnedDrawer + "");
                }
                // Causes the activity to rebuild its options menu for the drawer's new open or
                // closed state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };

        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);

        // syncState is posted so it runs after the drawer layout's pending layout pass. This keeps
        // the toolbar icon in line with the drawer's actual state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });
    }

    public static void saveToPreferences(Context context, String preferenceName,
                                         String preferenceValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                PREF_FILE_NAME,
                Context.MODE_PRIVATE
        );
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceName, preferenceValue);
        // commit writes to disk synchronously and blocks the caller until it finishes, unlike
        // apply.
        editor.commit();
    }

    /**
     * Replaces the visible menu level with the given fragment and records its name as the current
     * level. The "navItems" and "fragName" arguments are what RightNavListFragment reads in
     * onCreate; they are added to the arguments the fragment already carries.
     */
    public void nextFragment(ArrayList<NavItem> navList, String name, Fragment fragment) {
        mCurrentFragment = name;
        Bundle args = new Bundle();
        // The existing arguments are copied first, so navItems and fragName overwrite any keys
        // with the same names. For example, the arguments that TreeViewFragment.newInstance sets
        // are kept.
        if (fragment.getArguments() != null) {args.putAll(fragment.getArguments());}
        args.putSerializable("navItems", navList);
        args.putSerializable("fragName", name);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment nextFrag = fragment;
        // Arguments must be set before the transaction adds the fragment. Callers pass in fresh
        // instances that have not been added yet.
        nextFrag.setArguments(args);
        fragmentTransaction.replace(R.id.frameLayout, nextFrag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Unlike onCreateView, this shows the search's real name even in feed mode. It needs
     * mEbaystore and mSearchNameEditText to have been set by onCreateView.
     */
    public void UpdateText() {

        mEbaySearch = mEbaystore.getCurrentSearchObject();

        mSearchNameEditText.setText(mEbaySearch.getSearchName());

        if (mEbaySearch.getSearchID() == 1) {
            mSearchNameEditText.setEnabled(false);
        } else {
            mSearchNameEditText.setEnabled(true);
        }
    }
}
