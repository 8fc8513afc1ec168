/*
 * Checks how JSONUrlCreator turns an eBay website search URL into Finding-API request URLs, one
 * for Buy It Now and one for auctions, with the store's country set to United Kingdom before each
 * test. Each test builds a fresh EbaySearch, passes a website URL to getJSONBINUrl or
 * getJSONAUCUrl, and matches the result against expected query fragments. Filter indices are
 * matched through a regex back-reference, so the assertions hold whatever order the filters come
 * in.
 */
package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUrlCreatorTest {
    /**
     * Website query with keywords, category 625, condition codes 1000 and 4 (%7C is an encoded
     * '|'), price 50 to 300, free shipping, at most 5 bids, and a Brand aspect whose value is
     * double-encoded (%2520 decodes to %20, then to a space).
     */
    static final String WEB_URL = "https://www.ebay.co.uk/sch/i.html?_nkw=canon+eos&_sacat=625"
            + "&LH_ItemCondition=1000%7C4&_udlo=50&_udhi=300&LH_FS=1&_sabdhi=5&Brand=Canon%2520EOS";
    Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = TestSupport.start();
        // The country picks the GLOBAL-ID the URLs carry; United Kingdom yields EBAY-GB, as
        // asserted below.
        EbayStore.get(mContext).setCountry("United Kingdom");
    }

    @Test
    public void websiteUrlBecomesBinAndAuctionFindingUrls() {
        EbaySearch search = new EbaySearch(mContext);
        String bin = new JSONUrlCreator().getJSONBINUrl(WEB_URL, search);
        String auc = new JSONUrlCreator().getJSONAUCUrl(WEB_URL, search);
        // Filters common to both kinds of URL. The \1 in each pattern forces name and value to
        // share one itemFilter index, e.g. itemFilter(2).name=MaxPrice&itemFilter(2).value=300.
        for (String url : new String[]{bin, auc}) {
            assertTrue(url, url.startsWith("https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced"));
            assertTrue(url, url.contains("&GLOBAL-ID=EBAY-GB"));
            assertTrue(url, url.contains("&keywords=canon+eos&categoryId=625"));
            assertTrue(url, url.contains("&aspectFilter(0).aspectName=Brand&aspectFilter(0).aspectValueName=Canon+EOS"));
            // The website's condition code 4 comes out as 3000, so 1000|4 becomes 1000%7C3000.
            assertTrue(url, url.matches(".*itemFilter\\((\\d+)\\)\\.name=Condition&itemFilter\\(\\1\\)\\.value=1000%7C3000.*"));
            assertTrue(url, url.matches(".*itemFilter\\((\\d+)\\)\\.name=FreeShippingOnly&itemFilter\\(\\1\\)\\.value=1.*"));
            assertTrue(url, url.matches(".*itemFilter\\((\\d+)\\)\\.name=MaxPrice&itemFilter\\(\\1\\)\\.value=300.*"));
            assertTrue(url, url.matches(".*itemFilter\\((\\d+)\\)\\.name=MinPrice&itemFilter\\(\\1\\)\\.value=50.*"));
        }
        // The two URLs differ only in listing type, MaxBids and sort order: BIN asks for fixed
        // price and auction-with-BIN, newest first, and carries no MaxBids.
        assertTrue(bin, bin.matches(".*itemFilter\\((\\d+)\\)\\.name=ListingType&itemFilter\\(\\1\\)\\.value\\(0\\)=FixedPrice&itemFilter\\(\\1\\)\\.value\\(1\\)=AuctionWithBIN.*"));
        assertTrue(bin, bin.endsWith("&sortOrder=StartTimeNewest"));
        assertFalse(bin, bin.contains("MaxBids"));
        assertTrue(auc, auc.matches(".*itemFilter\\((\\d+)\\)\\.name=MaxBids&itemFilter\\(\\1\\)\\.value=5.*"));
        assertTrue(auc, auc.matches(".*itemFilter\\((\\d+)\\)\\.name=ListingType&itemFilter\\(\\1\\)\\.value\\(0\\)=Auction&itemFilter\\(\\1\\)\\.value\\(1\\)=AuctionWithBIN.*"));
        assertTrue(auc, auc.endsWith("&sortOrder=EndTimeSoonest"));
    }

    @Test
    public void filterIndicesRunWithoutGaps() {
        EbaySearch search = new EbaySearch(mContext);
        // LH_PrefLoc=0 and an empty _sasl add more parameters. Every itemFilter index must still
        // follow the previous one by exactly one, starting at 0, and at least eight filters are
        // expected.
        String auc = new JSONUrlCreator().getJSONAUCUrl(WEB_URL + "&LH_PrefLoc=0&_sasl=", search);
        int expected = 0;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("itemFilter\\((\\d+)\\)\\.name=").matcher(auc);
        while (m.find()) {
            // expected++ compares before incrementing, so the first match must be 0, the next 1,
            // and so on; a skipped or repeated index fails here.
            assertTrue(auc, Integer.parseInt(m.group(1)) == expected++);
        }
        assertTrue(auc, expected >= 8);
    }

    @Test
    public void classifiedAdsAreAListingTypeFilter() {
        EbaySearch search = new EbaySearch(mContext);
        search.setClassifiedAd(true);
        String bin = new JSONUrlCreator().getJSONBINUrl(WEB_URL, search);
        assertTrue(bin, bin.matches(".*itemFilter\\((\\d+)\\)\\.name=ListingType&itemFilter\\(\\1\\)\\.value\\(0\\)=Classified&.*"));
    }

    @Test
    public void conditionCodesStartingWith4StayWhole() {
        // Only a whole code 4 is rewritten: 4|1000|4000|4 becomes 3000|1000|4000|3000, and the
        // trailing & in the check proves 4000 is left untouched.
        String bin = new JSONUrlCreator().getJSONBINUrl(WEB_URL.replace("1000%7C4", "4%7C1000%7C4000%7C4"), new EbaySearch(mContext));
        assertTrue(bin, bin.contains(".value=3000%7C1000%7C4000%7C3000&"));
    }

    @Test
    public void aspectWithoutValueIsSkippedAlone() {
        EbaySearch search = new EbaySearch(mContext);
        // Model has an empty value and is dropped without leaving a gap, so Colour takes aspect
        // index 1 right after Brand.
        String bin = new JSONUrlCreator().getJSONBINUrl(WEB_URL + "&Model=&Colour=Black", search);
        assertTrue(bin, bin.contains("&aspectFilter(0).aspectName=Brand&aspectFilter(0).aspectValueName=Canon+EOS"
                + "&aspectFilter(1).aspectName=Colour&aspectFilter(1).aspectValueName=Black&"));
    }

    @Test
    public void aspectValuesStayEncoded() {
        EbaySearch search = new EbaySearch(mContext);
        // Sony%7CCanon keeps its encoded '|', while the aspect name Focal%2520Length decodes once
        // to Focal%20Length and is emitted as Focal+Length.
        String bin = new JSONUrlCreator().getJSONBINUrl("https://www.ebay.co.uk/sch/i.html?_nkw=lens&Brand=Sony%7CCanon&Focal%2520Length=50mm", search);
        assertTrue(bin, bin.contains("&aspectFilter(0).aspectName=Brand&aspectFilter(0).aspectValueName=Sony%7CCanon"
                + "&aspectFilter(1).aspectName=Focal+Length&aspectFilter(1).aspectValueName=50mm&"));
    }
}
