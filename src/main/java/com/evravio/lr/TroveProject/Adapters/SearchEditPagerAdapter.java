/*
 * Provides one edit page per search in a list to a fragment pager. UpdateItems swaps the list and,
 * when asked, makes getItemPosition return POSITION_NONE during its notifyDataSetChanged call, so
 * the pager rebuilds every page before the flag is cleared.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evravio.lr.TroveProject.Fragments.EditSearchFragmentNew;
import com.evravio.lr.TroveProject.Items.EbaySearch;

import java.util.ArrayList;

public class SearchEditPagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<EbaySearch> mEbaySearchesLive;
    Context mContext;
    private long baseId = 0;
    Boolean Refresh=false;

    public SearchEditPagerAdapter(FragmentManager fm, ArrayList<EbaySearch> list, Context context) {

        super(fm);

        mEbaySearchesLive = list;
        notifyDataSetChanged();
        mContext = context;

    }

    @Override
    public Fragment getItem(int position) {

        EbaySearch searchItem = mEbaySearchesLive.get(position);

        // Each page is created from its index alone; the fragment is given no search object.
        return EditSearchFragmentNew.newInstance(position);

    }

    @Override
    public int getCount() {

        return mEbaySearchesLive.size();

    }

    @Override
    public int getItemPosition(Object object){

                if (Refresh){
                return POSITION_NONE;
                }
                else {
                    return super.getItemPosition(object);
                }

    }

    /**
     * The refresh flag is true only during notifyDataSetChanged, because the pager calls
     * getItemPosition synchronously inside that call.
     */
    public void UpdateItems(ArrayList<EbaySearch> searches, Boolean Refresh){

        mEbaySearchesLive = searches;
        this.Refresh = Refresh;

        notifyDataSetChanged();
        this.Refresh = false;

    }

    }
