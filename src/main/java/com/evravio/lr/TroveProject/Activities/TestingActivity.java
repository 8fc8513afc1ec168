/*
 * Hosts the testing fragment that ActivityFragment asks for through createFragment, under a
 * toolbar with an up button. Going up saves the store first, and the delete item clears the stored
 * search log.
 */
package com.evravio.lr.TroveProject.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.Fragments.TestingFragment;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;

public class TestingActivity extends ActivityFragment {
    Toolbar mToolbar;
    EbayStore mEbayStore;

    /**
     * ActivityFragment calls this to get the fragment it hosts.
     */
    public Fragment createFragment()
    {
        return new TestingFragment();
    }

    public boolean onCreateOptionsMenu(Menu menu) {

            getMenuInflater().inflate(R.menu.edit_search, menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected  void onCreate(Bundle savInstanceState)
    {
        super.onCreate(savInstanceState);
        // The toolbar must be in the layout that super.onCreate sets up, because it is looked up
        // by ID right after.
        mToolbar =findViewById(R.id.app_bar_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEbayStore = EbayStore.get(MyApplication.getAppContext());

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The store is saved before navigating up, so changes made here persist.
                mEbayStore.SaveProject();

                NavUtils.navigateUpFromSameTask(this);

                return true;
            case R.id.menu_item_delete_item:
                // Clears the search log by setting it to an empty string.
                mEbayStore.setSearchLog("");



                return true;
            // Refresh and settings are consumed without any action.
            case R.id.menu_item_refresh:


                return true;
            case R.id.action_settings:


                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }





}
