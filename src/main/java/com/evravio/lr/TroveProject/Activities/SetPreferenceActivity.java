package com.evravio.lr.TroveProject.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evravio.lr.TroveProject.Fragments.PrefsFragment;

/**
 * Settings screen. PrefsFragment is a framework PreferenceFragment, so it goes in through the
 * framework fragment manager, filling the whole content area. Callers read no result; returning
 * is what makes them refresh.
 */
public class SetPreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PrefsFragment())
                .commit();
    }
}
