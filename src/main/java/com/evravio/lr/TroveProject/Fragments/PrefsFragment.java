/*
 * Settings screen that syncs the default SharedPreferences with the EbayStore in both directions.
 * On create it writes the store's country into the preferences and selects it in the country list,
 * and it sets up the battery-optimisation button. While the screen is open the preferences hold
 * the edits. On pause every setting is copied back into the store, which is then saved, so changes
 * reach the store only when the screen is left.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;

public class PrefsFragment extends PreferenceFragment {

    EbayStore mEbayStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEbayStore = EbayStore.get(getActivity());

        addPreferencesFromResource(R.xml.preferences);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Overwrites any saved "country" value with the store's current country, so the list
        // starts from the store's setting.
        sharedPref.edit().putString("country", mEbayStore.getCountry()).apply();
        ListPreference listPref = (ListPreference) findPreference("country");
        // Selects the list entry by the country object's position, which must be a valid index
        // into the list's entries. setValueIndex also stores the matching value.
        listPref.setValueIndex(mEbayStore.getCountryObject().getPosition());

        Preference button = findPreference("battery_optimise");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The battery settings actions exist only from API 23. On older versions the click
                // is consumed and nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    // Two activities are started back to back: first the request to ignore
                    // optimisations for this package, then the general optimisation settings list,
                    // which opens on top of it.
                    startActivityForResult(intent, 0);

                    Intent intent2 = new Intent();
                    intent2.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    startActivityForResult(intent2, 0);
                }
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The refresh rate is stored as a string and parsed here, with "120" as the default. A
        // stored value that is not a number would throw NumberFormatException.
        String refreshtime = sharedPref.getString("refresh_rate3", "120");

        mEbayStore.setRefreshRate(Integer.parseInt(refreshtime));
        mEbayStore.setIsWIFIOnly(sharedPref.getBoolean("wifi_only", false));
        mEbayStore.setIsImageOnWIFI(sharedPref.getBoolean("image_on_wifi", false));
        mEbayStore.setRemoveEnded(sharedPref.getBoolean("remove_ended_items", false));
        mEbayStore.setConvertedPrice(sharedPref.getBoolean("converted_price", false));
        mEbayStore.setIncludePostage(sharedPref.getBoolean("include_postage", false));
        mEbayStore.setCombinePrices(sharedPref.getBoolean("combine_pandp", false));
        mEbayStore.setNotify(sharedPref.getBoolean("notifications", true));
        mEbayStore.setHeadsUp(sharedPref.getBoolean("heads_up", true));
        mEbayStore.setRingtoneSound(sharedPref.getString("notification_sound_pref1", "content://settings/system/notification_sound"));
        mEbayStore.setVibrate(sharedPref.getBoolean("vibrate", true));
        mEbayStore.setLED(sharedPref.getBoolean("led_indicator", true));
        // Defaults to the store's current country, so a missing key leaves the country unchanged.
        mEbayStore.setCountry(sharedPref.getString("country", mEbayStore.getCountry()));
        mEbayStore.setPostalCode(sharedPref.getString("postalcode", ""));
        mEbayStore.setClearSearch(sharedPref.getBoolean("clear_items", true));
        mEbayStore.setPerformanceMode(sharedPref.getBoolean("performance_mode", true));

        // Called after all the setters, so the saved state includes every value read above.
        mEbayStore.SaveProject();

    }
}
