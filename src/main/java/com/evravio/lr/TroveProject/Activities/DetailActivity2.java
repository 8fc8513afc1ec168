/*
 * Hosts a DetailFragmentNew inside the ActivityFragment base and adds an up-enabled toolbar and
 * the edit_search menu. Its menu actions act on the shared EbayStore fetched in onCreate.
 */
package com.evravio.lr.TroveProject.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.Fragments.DetailFragmentNew;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;

public class DetailActivity2 extends ActivityFragment {
    Toolbar mToolbar;
    EbayStore mEbayStore;

    /**
     * Overrides the base hook that supplies the hosted fragment; each call builds a new
     * DetailFragmentNew.
     */
    @Override
    public Fragment createFragment() {
        return new DetailFragmentNew();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_search, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar = findViewById(R.id.app_bar_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The menu handlers below use this store reference; onCreate runs before any menu item can
        // be chosen, so it is set by then.
        mEbayStore = EbayStore.get(MyApplication.getAppContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            // Settings and refresh return true with no action, so the base class never handles
            // them.
            case R.id.action_settings:
                return true;

            case android.R.id.home:
                // The project is saved before navigateUpFromSameTask leaves this screen, so the
                // write happens first.
                mEbayStore.SaveProject();
                //to handle up button in action bar
                NavUtils.navigateUpFromSameTask(DetailActivity2.this);
                return true;

            case R.id.menu_item_delete_item:
                // Delete only sets the store's search log to an empty string; no item is removed
                // here.
                mEbayStore.setSearchLog("");
                return true;

            case R.id.menu_item_refresh: {
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }

        }
    }


}
