package com.evravio.lr.TroveProject.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.evravio.lr.TroveProject.Fragments.WebViewFragment;
import com.evravio.lr.TroveProject.R;

/**
 * Hosts WebViewFragment, where the user builds a search on the eBay site. Back steps through the
 * page history before leaving.
 */
public class WebViewActivity extends AppCompatActivity {

    WebViewFragment mWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        FragmentManager fm = getSupportFragmentManager();
        mWebViewFragment = (WebViewFragment) fm.findFragmentById(R.id.webview_container);
        if (mWebViewFragment == null) {
            mWebViewFragment = new WebViewFragment();
            fm.beginTransaction()
                    .add(R.id.webview_container, mWebViewFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment finishes this activity itself when there is no page to go back to.
        mWebViewFragment.goBack();
    }
}
