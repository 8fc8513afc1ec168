/*
 * A developer screen that shows the search log held by EbayStore and offers a button to clear it.
 * The log text is read once, when the view is created.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;

public class TestingFragment extends Fragment {
    AppData mAppData;
    EbayStore mEbayStore;
    TextView mTestTextView;
    Button mResetButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.devtesting_fragment, container, false);
        // The soft keyboard is kept hidden while this screen is shown.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEbayStore = EbayStore.get(getActivity());
        mAppData = AppData.get();
        mTestTextView = v.findViewById(R.id.testlog_textView);
        mResetButton = v.findViewById(R.id.reset_Button);
        mTestTextView.setText(mEbayStore.getSearchLog());
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored log is cleared; the text view keeps whatever it showed when the
                // view was created.
                mEbayStore.setSearchLog("");
            }
        });


        return v;
    }

}
