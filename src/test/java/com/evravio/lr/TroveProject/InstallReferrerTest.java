/*
 * Sends the install-referrer broadcast and checks its effects. The app must log two analytics
 * campaign hits, add a suffix chosen by utm_source to the saved user tag, and pass that tag into
 * Buy It Now URLs as affiliate.customId. Each test keeps the tag from before the broadcast and
 * compares against it.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    Context mContext;
    String mTag;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
        // The tag before any referrer, which the suffix is appended to.
        mTag = EbayStore.get(mContext).getUserTag();
    }

    void install(String referrer) {
        mContext.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // The receiver runs on the main looper, so it is idled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playReferrerIsTrackedAndTagsTheAffiliateId() throws Exception {
        install("utm_source=google-play&utm_medium=organic");

        String hits = ShadowLog.getLogsForTag("Analytics").toString();
        // Hit 1 logs the referrer parsed into a key-value map; hit 2 logs the raw string.
        assertTrue(hits, hits.contains("ea=Campaign 1") && hits.contains("el={utm_medium=organic, utm_source=google-play}"));
        assertTrue(hits, hits.contains("ea=Campaign 2") && hits.contains("el=utm_source=google-play&utm_medium=organic"));
        // Source "google-play" gives the suffix "-GP".
        assertEquals(mTag + "-GP", EbayStore.get(mContext).getUserTag());
        // The tag must reach a URL built for a fresh search, not only the store.
        String url = new JSONUrlCreator().getJSONBINUrl(JSONUrlCreatorTest.WEB_URL, new EbaySearch(mContext));
        assertTrue(url, url.contains("&affiliate.customId=" + mTag + "-GP&"));
        // The tag is saved: it is still there when the app starts again.
        TestSupport.restart();
        assertEquals(mTag + "-GP", EbayStore.get(mContext).getUserTag());
    }

    @Test
    public void sourceIsReadWhereverItPrintsAmongTheKeys() {
        // The map prints utm_content after utm_source.
        install("utm_source=google&utm_medium=cpc&utm_content=banner");
        // Source "google" gives "-G", even with utm_content in the referrer.
        assertEquals(mTag + "-G", EbayStore.get(mContext).getUserTag());
    }
}
