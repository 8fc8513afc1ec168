/*
 * Supplies one DetailFragment page per item for a ViewPager, built from a private deep copy of the
 * item list. Edits to the caller's list therefore do not shift pages until UpdateItems or
 * RemoveItem runs. UpdateItems swaps in a fresh copy and briefly raises the Refresh flag, so
 * getItemPosition reports every page as gone and the pager rebuilds them all. RemoveItem instead
 * detaches and reattaches the adapter.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;

import java.util.ArrayList;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Private copy that drives getCount and getItem; RemoveItem edits only this list.
     */
    ArrayList<EbayItem> mEbayItems;
    /**
     * The list as passed in, kept by reference; none of the pager methods read it.
     */
    ArrayList<EbayItem> mEBayItemsLive;
    private long baseId = 0;

    String AUCorBIN = "";
    Context mContext;
    Boolean Refresh = false;


    public DetailPagerAdapter(FragmentManager fm, ArrayList<EbayItem> ebayItems, Context context, String AUCorBIN) {
        super(fm);
        mEbayItems = deepClone(ebayItems);
        mEBayItemsLive = ebayItems;
        notifyDataSetChanged();
        mContext = context;
        this.AUCorBIN = AUCorBIN;
    }

    @Override
    public Fragment getItem(int position) {
        EbayItem item = mEbayItems.get(position);
        // Each page gets only the item's ID and the shared AUCorBIN string, not the item object.
        return DetailFragment.newInstance(item.getItemID(), AUCorBIN);
    }






    @Override
    public int getCount() {
        return mEbayItems.size();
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
        // Detaching first makes the pager drop its pages, so once it is reattached each position
        // is rebuilt from the shortened copy.
        viewPager.setAdapter(null);
        mEbayItems.remove(position);
        viewPager.setAdapter(this);
    }


    public void UpdateItems(ArrayList<EbayItem> ebayItems, boolean Refresh){

        this.mEbayItems = deepClone(ebayItems);
        this.mEBayItemsLive = ebayItems;
        this.Refresh = Refresh;
        try {
            // Any IllegalStateException or NullPointerException raised while the pager reacts is
            // printed and swallowed, so the flag is still reset below.
            notifyDataSetChanged();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Reset so that later ordinary notifications keep the existing fragments.
        this.Refresh = false;

    }

    /**
     * Copies each item through EbayItem's copy constructor; an empty list gives an empty copy.
     */
    public static ArrayList<EbayItem> deepClone(ArrayList<EbayItem> ebayItems){
        ArrayList<EbayItem> result = new ArrayList<EbayItem>();
        for(int i=0; i<ebayItems.size(); i++) {
            result.add(new EbayItem(ebayItems.get(i)));
        }
        return result;
    }


}
