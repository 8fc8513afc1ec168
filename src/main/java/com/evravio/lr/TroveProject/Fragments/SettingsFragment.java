/*
 * An app-wide settings screen bound to EbayStore. It offers on/off switches, a refresh-rate
 * spinner and an eBay country spinner. Each switch writes straight to the store when toggled. The
 * fragment itself listens to both spinners and tells them apart by the parent view id. Refresh
 * labels are turned into seconds by getRateInt and mapped back to spinner positions by
 * getRatePosition. Only a refresh-rate change calls SaveProject here.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.EbayCountry;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    EbayStore mEbayStore;
    EbaySearch mEbaySearch;
    ArrayList<String> mRefreshRates;
    ArrayAdapter<String> mRefreshAdapter;
    ArrayList<String> mNames;
    ArrayList<EbayCountry> mCountriesList;
    ArrayAdapter<String> mCountryAdapter;
    Spinner mCountrySpinner;
    Spinner mRefreshSpinner;
    Switch mNotify, mRingtone, mVibrate, mLED, mCombine, mRemoveEnded, mWIFIOnly, mHeadsUp, mPostage, mConvert, mImageOnWifiSwitch;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = MyApplication.getAppContext();
        View v = inflater.inflate(R.layout.settings, container, false);
        mEbayStore = EbayStore.get(getActivity());
        mCountriesList = new EbayCountry().getCountriesList();
        mEbaySearch = mEbayStore.getEbaySearches().get(mEbayStore.getCurrentSearch());

        // The order of this list fixes the positions returned by getRatePosition, e.g. "10
        // minutes" sits at index 3.
        mRefreshRates = new ArrayList<>();
        mRefreshRates.add("1 minute");
        mRefreshRates.add("2 minutes");
        mRefreshRates.add("5 minutes");
        mRefreshRates.add("10 minutes");
        mRefreshRates.add("15 minutes");
        mRefreshRates.add("30 minutes");
        mRefreshRates.add("1 hour");

        mNames = new ArrayList<>();
        // The country names are added in the same order as mCountriesList, so spinner index and
        // list index line up.
        for (EbayCountry ec : mCountriesList)
            mNames.add(ec.getName());


        mNotify = v.findViewById(R.id.Notify_switch);
        mRingtone = v.findViewById(R.id.Ringtone_switch);
        mVibrate = v.findViewById(R.id.Vibrate_switch);
        mLED = v.findViewById(R.id.LED_switch);
        mRemoveEnded = v.findViewById(R.id.remove_ended_switch);
        mWIFIOnly = v.findViewById(R.id.wifi_refresh);
        mHeadsUp = v.findViewById(R.id.HeadsUp_Switch);
        mPostage = v.findViewById(R.id.Postage_switch);
        mConvert = v.findViewById(R.id.Convert_switch);
        mCombine = v.findViewById(R.id.Combine_switch);


        // All initial states are set before any change listener is attached, so loading the screen
        // does not write values back to the store.
        mNotify.setChecked(mEbayStore.isNotify());
        mRingtone.setChecked(mEbayStore.isRingtone());
        mVibrate.setChecked(mEbayStore.isVibrate());
        mLED.setChecked(mEbayStore.isLED());
        mRemoveEnded.setChecked(mEbayStore.isRemoveEnded());
        mCombine.setChecked(mEbayStore.isCombinePrices());
        mWIFIOnly.setChecked(mEbayStore.isWIFIOnly());
        mHeadsUp.setChecked(mEbayStore.isHeadsUp());
        mConvert.setChecked(mEbayStore.isConvertedPrice());
        mPostage.setChecked(mEbayStore.isIncludePostage());
        mImageOnWifiSwitch = v.findViewById(R.id.image_on_wifi_switch);
        mImageOnWifiSwitch.setChecked(mEbayStore.isImageOnWIFI());

        mRefreshSpinner = v.findViewById(R.id.refresh_spinner);

        mRefreshAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, mRefreshRates);

        mRefreshSpinner.setAdapter(mRefreshAdapter);
        // Because this listener is set before setSelection, the spinner's first selection reaches
        // onItemSelected and writes the current rate back, with a save.
        mRefreshSpinner.setOnItemSelectedListener(this);

        getRatePosition(mEbayStore.getRefreshRate());

        // The stored seconds pick the row, e.g. 900 selects position 4, "15 minutes".
        mRefreshSpinner.setSelection(getRatePosition(mEbayStore.getRefreshRate()));


        mCountrySpinner = v.findViewById(R.id.country_spinner);

        mCountryAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.support_simple_spinner_dropdown_item, mNames);

        mCountrySpinner.setAdapter(mCountryAdapter);
        mCountrySpinner.setOnItemSelectedListener(this);
        // The country's stored position is used directly as the spinner index.
        mCountrySpinner.setSelection(mEbayStore.getCountryObject().getPosition());


        mImageOnWifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setIsImageOnWIFI(isChecked);
            }
        });


        mConvert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setConvertedPrice(isChecked);
            }
        });
        mWIFIOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setIsWIFIOnly(isChecked);
            }
        });

        mHeadsUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setHeadsUp(isChecked);
            }
        });

        mPostage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setIncludePostage(isChecked);
            }
        });
        mCombine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setCombinePrices(isChecked);
            }
        });
        mNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setNotify(isChecked);
            }
        });
        mRingtone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setRingtone(isChecked);
            }
        });
        mVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setVibrate(isChecked);
            }
        });
        mLED.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setLED(isChecked);
            }
        });
        mRemoveEnded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEbayStore.setRemoveEnded(isChecked);
            }
        });

        return v;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // The selected view can be null, and in that case nothing is written.
        TextView select = (TextView) view;
        if (select == null)
            return;
        // Both spinners share this callback, so the parent id decides which setting changes.
        if (parent.getId() == mCountrySpinner.getId()) {
            // The country is looked up by its displayed name. Its stored position is then used as
            // an index into mCountriesList, which expects positions to match list order.
            int site = getCountryPosition(select.getText().toString());
            EbayCountry ec = mCountriesList.get(site);

            mEbayStore.setCountry(ec.getName());

        }
        if (parent.getId() == mRefreshSpinner.getId()) {


            // The label is converted to seconds, e.g. "15 minutes" gives 900, and that value is
            // saved at once.
            int rateSeconds = getRateInt(select.getText().toString());
            mEbayStore.setRefreshRate(rateSeconds);
            mEbayStore.SaveProject();
        }

    }

    // Converts a refresh label to seconds
    public int getRateInt(String rate) {


        // Labels not listed here, including "5 minutes", fall to the default and return 300.
        switch (rate) {
            case "30 seconds":
                return 30;
            case "1 minute":
                return 60;
            case "2 minutes":
                return 120;
            case "10 minutes":
                return 600;
            case "15 minutes":
                return 900;
            case "30 minutes":
                return 1800;
            case "1 hour":
                return 3600;
            case "2 hours":
                return 7200;
            default:
                return 300;
        }
    }

    /**
     * Returns the stored position of the country with exactly this name, or 0 when no name
     * matches.
     */
    public int getCountryPosition(String sCountry) {

        for (EbayCountry ec : mCountriesList)
            if (ec.getName().equals(sCountry))
                return ec.getPosition();


        return 0;
    }

    // Maps a refresh rate in seconds to its spinner position
    public int getRatePosition(int iRate) {
        // Rates not listed here, such as 600, go to position 3, the "10 minutes" row.
        switch (iRate) {
            case 60:
                return 0;
            case 120:
                return 1;
            case 300:
                return 2;
            case 900:
                return 4;
            case 1800:
                return 5;
            case 3600:
                return 6;
            default:
                return 3;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
