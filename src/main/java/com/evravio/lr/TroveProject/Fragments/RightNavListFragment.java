/*
 * Shows one level of the right-drawer menu. It reads its item list and level name from its
 * arguments and shows them in a RecyclerView. A second feed list replaces it when the current
 * search is named "Browser" or when ShowFeed(true) is called. Clicks are routed by level name and
 * item position: most open a deeper level through the parent NavigationDrawerFragmentR's
 * nextFragment, and others edit the current search, show a dialog or start an activity. It must be
 * a child of NavigationDrawerFragmentR, because it casts getParentFragment to that type.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Activities.WebViewActivity;
import com.evravio.lr.TroveProject.Adapters.FeedRightAdapter;
import com.evravio.lr.TroveProject.Adapters.RVAdapterRightMenu;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.DataSearch.GetAttributeData;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Items.NavItem;
import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class RightNavListFragment extends Fragment implements Serializable {

    RecyclerView mRecyclerView;
    RecyclerView mRecyclerViewFeed;
    EbayStore mEbayStore;
    EbaySearch mEbaySearch;
    RVAdapterRightMenu mAdapter;
    EditText mSearchNameEditText;

    ArrayList<NavItem> mNavItems;
    public String mMenuName;

    AdapterView.OnItemClickListener mListener;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both argument keys must be set by whoever creates this fragment. A missing bundle throws
        // here, and a missing key leaves the list or name null.
        mNavItems = (ArrayList<NavItem>) getArguments().getSerializable("navItems");
        mMenuName = getArguments().getString("fragName");

        mEbayStore = EbayStore.get(getActivity());
        // This is the search that is current when the fragment is created. The click handler and
        // UpdateView fetch it again, because the current search can change.
        mEbaySearch = mEbayStore.getCurrentSearchObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_recylerview, container, false);

        String searchurl = EbayStore.get(getActivity()).getCurrentSearchObject().getSearchUrl();

        mRecyclerViewFeed = layout.findViewById(R.id.listView2);
        mRecyclerViewFeed.setHasFixedSize(true);
        LinearLayoutManager layoutManager2Feed = new LinearLayoutManager(getActivity());
        mRecyclerViewFeed.setLayoutManager(layoutManager2Feed);
        FeedRightAdapter adapterFeed = new FeedRightAdapter(getActivity());
        mRecyclerViewFeed.setAdapter(adapterFeed);

        mRecyclerView = layout.findViewById(R.id.listView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the level name together with the items, so it can show each level
        // differently.
        mAdapter = new RVAdapterRightMenu(mMenuName, mNavItems);
        mAdapter.setClickListener(new RecyclerClickListener());
        mRecyclerView.setAdapter(mAdapter);


        // A search named exactly "Browser" shows the feed list in place of the menu.
        if (mEbaySearch.getSearchName().equals("Browser")) {
            mRecyclerViewFeed.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        return layout;
    }

    public void UpdateView() {

        mEbaySearch = mEbayStore.getCurrentSearchObject();
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes the menu after any result, such as a return from WebViewActivity with request
        // code 100.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Showing the feed also sets the parent's name box to a fixed label and locks it. Hiding the
     * feed only swaps the lists and leaves the name box as it is.
     */
    public void ShowFeed(Boolean show) {

        if (show) {
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerViewFeed.setVisibility(View.VISIBLE);
            mRecyclerViewFeed.getAdapter().notifyDataSetChanged();
            ((NavigationDrawerFragmentR) getParentFragment()).mSearchNameEditText.setText("Display in Feed");
            ((NavigationDrawerFragmentR) getParentFragment()).mSearchNameEditText.setEnabled(false);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerViewFeed.setVisibility(View.GONE);
        }
    }

    public class RecyclerClickListener implements RVAdapterRightMenu.ClickListener {
        @Override
        public void itemClicked(View view, int position) {
            // Fetches the current search again, so edits go to whichever search is current at
            // click time.
            mEbaySearch = mEbayStore.getCurrentSearchObject();
            // Only the "Main", "Attributes" and "Location" levels act on clicks here. Clicks on
            // any other level do nothing in this listener.
            switch (mMenuName) {
                case "Main":
                    switch (position) {
                        // Positions 0 and 1 behave the same way: both clear the attribute data and
                        // open the "Name & Price" level.
                        case 0:
                            mEbaySearch.setAttributeData("");
                            ArrayList<NavItem> nameItems = new NavItem().getNameItems();
                            ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(nameItems, "Name & Price", new RightNavListFragment());
                            break;
                        case 1:
                            mEbaySearch.setAttributeData("");
                            ArrayList<NavItem> nameItems2 = new NavItem().getNameItems();
                            ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(nameItems2, "Name & Price", new RightNavListFragment());
                            break;
                        case 2:
                            mEbaySearch.setAttributeData("");
                            // A network status of 0 shows a toast and stays on this level. Any
                            // other value opens the category tree.
                            if (mEbayStore.getNetworkStatus() == 0) {
                                Toast.makeText(getActivity(), "Network not available, please check connection", Toast.LENGTH_SHORT).show();
                            } else {
                                // The tree fragment carries its own arguments, and nextFragment
                                // adds navItems and fragName on top of them. Here the list it
                                // receives is the name items.
                                TreeViewFragment treeFrag = TreeViewFragment.newInstance("SearchIndex", EbayStore.get(getActivity()).getCurrentSearch());
                                ArrayList<NavItem> categoryItems = new NavItem().getNameItems();
                                ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(categoryItems, "Category", treeFrag);
                            }
                            break;
                        case 3:
                            // Unlike positions 0, 1, 2 and 4, opening Condition keeps the existing
                            // attribute data.
                            ArrayList<NavItem> conditionItems = new NavItem().getConditionItems();
                            ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(conditionItems, "Condition", new RightNavListFragment());
                            break;
                        case 4:
                            mEbaySearch.setAttributeData("");
                            ArrayList<NavItem> locationItems = new NavItem().getLocationItems();
                            ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(locationItems, "Location", new RightNavListFragment());
                            break;
                        case 5:
                            if (mEbayStore.getNetworkStatus() == 0) {
                                Toast.makeText(getActivity(), "Network not available, please check connection", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONUrlCreator jsonUrlCreator = new JSONUrlCreator();
                                // Builds the BIN and AUC JSON URLs from the current search URL,
                                // and both are set before checkAttributes runs.
                                mEbaySearch.setSearchUrlBIN(jsonUrlCreator.getJSONBINUrl(mEbaySearch.getSearchUrl(), mEbaySearch));
                                mEbaySearch.setSearchUrlAUC(jsonUrlCreator.getJSONAUCUrl(mEbaySearch.getSearchUrl(), mEbaySearch), true);
                                new GetAttributeData().checkAttributes();

                                ArrayList<NavItem> attributeItems = new NavItem().getAttributeItems();
                                ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(attributeItems, "Attributes", new RightNavListFragment());
                            }
                            break;
                        case 6:
                            ArrayList<NavItem> filterItems = new NavItem().getFilterItems();
                            ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(filterItems, "Filters", new RightNavListFragment());
                            break;
                        case 7:
                            ArrayList<NavItem> advancedItems = new NavItem().getAdvancedItems();
                            ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(advancedItems, "Advanced", new RightNavListFragment());
                            break;
                        case 8:
                            // For a child fragment this returns the parent's child fragment
                            // manager, so the dialog is shown within the drawer fragment.
                            FragmentManager fm = getFragmentManager();
                            NewSearchFragment newSearchFragment = NewSearchFragment.newInstance(mEbayStore.getCurrentSearch());
                            newSearchFragment.show(fm, "");
                            break;
                        case 9:
                            // Google Analytics Event
                            Tracker mTracker = AnalyticsApplication.get().getDefaultTracker();

                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Action")
                                    .setAction("Search Edit")
                                    .build());

                            // The result comes back to onActivityResult, which refreshes the menu
                            // list.
                            Intent i = new Intent(getActivity(), WebViewActivity.class);
                            startActivityForResult(i, 100);
                            break;
                        case 10:
                            // Resets the search to a blank query for the store's country. The URL
                            // becomes the country's base URL plus "/sch/i.html?_oac=1&_nkw=", with
                            // an empty keyword. Item buffers, display lists and JSON data are
                            // emptied, the category returns to "All Categories" with code -1, and
                            // the feedback filters go back to zero.
                            String countryUrl = mEbayStore.getCountryObject().getURL();

                            String searchUrl = countryUrl + "/sch/i.html?_oac=1&_nkw=";
                            mEbaySearch.setSearchUrl(searchUrl);
                            mEbaySearch.setSearchUrlAUC("");
                            mEbaySearch.setSearchUrlBIN("");
                            mEbaySearch.setAUCItemsBuffer(new ArrayList<>());
                            mEbaySearch.setBINItemsBuffer(new ArrayList<>());
                            mEbaySearch.setAUCItemsDisplay(new ArrayList<>());
                            mEbaySearch.setBINItemsDisplay(new ArrayList<>());
                            mEbaySearch.setAUCJSONData(new JSONArray());
                            mEbaySearch.setBINJSONData(new JSONArray());
                            mEbaySearch.setCategoryName("All Categories");
                            mEbaySearch.setCategoryCodeInt(-1);
                            mEbaySearch.setCategoryCodePath("");
                            mEbaySearch.setCategoryNamePath("");
                            mEbaySearch.setCountry(mEbayStore.getCountry());
                            mEbaySearch.setFBPer(0.0);
                            mEbaySearch.setFBScore(0);
                            mEbaySearch.setMisspell("");

                            // The local list is refreshed first, then the activity refreshes its
                            // lists and the drawer. The host must be a MainActivity.
                            mAdapter.notifyDataSetChanged();
                            ((MainActivity) getActivity()).UpdateRecyclerFragments();
                            ((MainActivity) getActivity()).UpdateNavigationDrawerFromMain();
                            break;
                    }
                    break;
                case "Attributes":

                    // The attribute's value string is split on ", ", so "Red, Blue" becomes two
                    // items, "Red" and "Blue". A value with no ", " gives one item. Each item
                    // records the attribute name with the value 1. The new level's name is "***"
                    // followed by the attribute name, for example "***Colour".
                    NavItem navItem = mNavItems.get(position);
                    String[] attributes = navItem.mValue.split(", ");
                    ArrayList<NavItem> menuItems = new ArrayList<>();
                    for (String s : attributes) {
                        menuItems.add(new NavItem(s, navItem.mName, 1));
                    }

                    ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(menuItems, "***" + navItem.mName, new RightNavListFragment());

                    break;
                // Position 0 opens "Site" and position 1 opens "Item Location". Other positions do
                // nothing.
                case "Location":
                    switch (position) {
                        case 0:
                            ArrayList<NavItem> sitesEntries = new NavItem().getSiteItems();
                            ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(sitesEntries, "Site", new RightNavListFragment());
                            break;
                        case 1:
                            ArrayList<NavItem> locationEntries = new NavItem().getSearchLocationItems();
                            ((NavigationDrawerFragmentR) getParentFragment()).nextFragment(locationEntries, "Item Location", new RightNavListFragment());
                            break;
                    }
                    break;
            }
        }
    }
}
