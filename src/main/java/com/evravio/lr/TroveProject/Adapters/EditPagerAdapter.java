/*
 * Supplies one edit page per saved search for a ViewPager. The search named "Watched Items" gets
 * an EditSearchFragmentWatch page and every other search gets an EditSearchFragmentNew page, each
 * created with only its position. Unlike the detail pager, it holds the caller's list itself, so
 * RemoveItem also removes the entry from that list. UpdateItems raises Refresh around
 * notifyDataSetChanged so that every page is recreated.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evravio.lr.TroveProject.Fragments.EditSearchFragmentNew;
import com.evravio.lr.TroveProject.Fragments.EditSearchFragmentWatch;
import com.evravio.lr.TroveProject.Items.EbaySearch;

import java.util.ArrayList;

public class EditPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<EbaySearch> mEbaySearches;
    ArrayList<EbaySearch> mEbaySearchesLive;
    private long baseId = 0;

    Context mContext;
    Boolean Refresh = false;

    public EditPagerAdapter(FragmentManager fm, ArrayList<EbaySearch> ebaySearches, Context context) {
        super(fm);
        mEbaySearches = ebaySearches;
        mEbaySearchesLive = ebaySearches;
        notifyDataSetChanged();
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments receive only the index, so they must find their search by that same position
        // in the same ordering.
        EbaySearch ebaySearch = mEbaySearches.get(position);
        String name = ebaySearch.getSearchName();
        // The match is exact and case-sensitive, and getSearchName must not return null here.
        if(name.equals("Watched Items"))
            return EditSearchFragmentWatch.newInstance(position);
        else
            return EditSearchFragmentNew.newInstance(position);
    }








    @Override
    public int getCount() {
        return mEbaySearches.size();
    }


    @Override
    public int getItemPosition(Object object) {
        if (Refresh) {// force all fragments to be recreated on refresh
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    public void RemoveItem(int position, ViewPager viewPager) {
        // Detaching and reattaching rebuilds the pages, which matters because each fragment was
        // created with its old index.
        viewPager.setAdapter(null);
        mEbaySearches.remove(position);
        viewPager.setAdapter(this);
    }


    public void UpdateItems(ArrayList<EbaySearch> ebaySearches, boolean Refresh){

        this.mEbaySearches = ebaySearches;
        this.mEbaySearchesLive = ebaySearches;
        this.Refresh = Refresh;
        notifyDataSetChanged();
        // Reset so that ordinary notifications keep the existing pages.
        this.Refresh = false;

    }

    public void Refresh()
    {

    }

}
