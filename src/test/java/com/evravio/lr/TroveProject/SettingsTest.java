/*
 * Opens the settings screen from the main activity's drawer rows and checks what each starts. The
 * first test changes preferences, returns a cancelled result to the main activity and expects the
 * foreground service to be told to stop, then restarts and reads the values back from the store.
 * The second checks that the battery row and the battery preference each start the same pair of
 * system settings intents. Robolectric shadows record the activities and services started instead
 * of running them.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.Settings;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Activities.SetPreferenceActivity;
import com.evravio.lr.TroveProject.Fragments.PrefsFragment;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set by TestSupport.start and used to fetch the EbayStore singleton.
     */
    Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
    }

    @Test
    public void settingsFromDrawerAreSavedAndStopThePerformanceService() throws Exception {
        MainActivity main = AppStartTest.launch();
        // Set straight in the store, not on the settings screen; the results limit must still be
        // 20 after the restart.
        EbayStore.get(mContext).setSearchOn(true);
        EbayStore.get(mContext).setResultsLimit(20);
        // Clearing first makes the next started activity the one the settings row launched.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.SettingTableRow).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SetPreferenceActivity.class.getName(), open.getComponent().getClassName());

        // The settings activity is built from that very intent, and its preference fragment sits
        // in android.R.id.content.
        ActivityController<SetPreferenceActivity> settings = Robolectric.buildActivity(SetPreferenceActivity.class, open).setup();
        PrefsFragment prefs = (PrefsFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        ((ListPreference) prefs.findPreference("refresh_rate3")).setValue("600");
        ((ListPreference) prefs.findPreference("country")).setValue("Germany");
        ((EditTextPreference) prefs.findPreference("postalcode")).setText("10115");
        ((CheckBoxPreference) prefs.findPreference("performance_mode")).setChecked(false);
        // The settings activity is torn down before the main activity receives its result.
        settings.pause().stop().destroy();

        shadowOf(main).clearStartedServices();
        // The main activity gets a cancelled result for the intent; with performance mode switched
        // off just before, the service it starts carries the stop action.
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ACTION_STOP_FOREGROUND_SERVICE", shadowOf(main).getNextStartedService().getAction());

        TestSupport.restart();
        EbayStore store = EbayStore.get(mContext);
        // The list value "600" comes back from the store as the number 600.
        assertEquals(600, store.getRefreshRate());
        assertEquals("Germany", store.getCountry());
        assertEquals("10115", store.getPostalCode());
        assertFalse(store.isPerformanceMode());
        assertEquals(20, store.getResultsLimit());
    }

    @Test
    public void batteryRowAndPreferenceAskToIgnoreOptimisations() {
        MainActivity main = AppStartTest.launch();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.BatteryTableRow).performClick();
        // The row starts exactly two activities, in either order; the assertNull shows there is no
        // third.
        assertBatteryRequest(shadowOf(main).getNextStartedActivity(), shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main).getNextStartedActivity());

        SetPreferenceActivity settings = Robolectric.buildActivity(SetPreferenceActivity.class).setup().get();
        Preference battery = ((PrefsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("battery_optimise");
        // The preference's click listener is called directly rather than through a view click.
        battery.getOnPreferenceClickListener().onPreferenceClick(battery);
        assertBatteryRequest(shadowOf(settings).getNextStartedActivity(), shadowOf(settings).getNextStartedActivity());
    }

    /** The request and the list of exemptions, in either order. */
    static void assertBatteryRequest(Intent list, Intent request) {
        // Only the request carries data, the package URI, so an intent with data in the first slot
        // means the two arrived swapped.
        if (list.getData() != null) {
            Intent swap = list;
            list = request;
            request = swap;
        }
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request's data string names this app's package.
        assertEquals("package:com.evravio.lr.TroveProject", request.getDataString());
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, list.getAction());
    }
}
