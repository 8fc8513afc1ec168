package com.evravio.lr.TroveProject.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evravio.lr.TroveProject.R;

/**
 * Plain help screen: a scrolling page of text telling how the app is used.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
