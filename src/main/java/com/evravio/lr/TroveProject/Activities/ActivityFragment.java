package com.evravio.lr.TroveProject.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evravio.lr.TroveProject.R;

/**
 * Base for activities that show one fragment under a toolbar. The layout holds the toolbar
 * (app_bar_toolbar), which subclasses set as their action bar, and the fragment container.
 */
public abstract class ActivityFragment extends AppCompatActivity {

    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // After a restore the fragment manager has put the fragment back already.
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
    }
}
