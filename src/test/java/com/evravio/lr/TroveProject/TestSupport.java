package com.evravio.lr.TroveProject;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravio.lr.TroveProject.Items.EbayStore;

import ebaystub.EbayStub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application: the app's singletons and the local broadcast
 * manager's receivers start again too, the host's network gets the type name that a device's has
 * ("WIFI"), and the eBay stand-in answers, its clock at the real time (tests move it as they need).
 */
public class TestSupport {
    public static Context start() throws Exception {
        EbayStub.start();
        EbayStub.advanceClock(System.currentTimeMillis() - EbayStub.now());
        setStatic(EbayStore.class, "sEbayStore", null);
        setStatic(SQLDatabaseAdapter.class, "helper", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        return context;
    }

    /** A process restart: the store and the database helper are built again from what was saved. */
    public static void restart() throws Exception {
        setStatic(EbayStore.class, "sEbayStore", null);
        setStatic(SQLDatabaseAdapter.class, "helper", null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
