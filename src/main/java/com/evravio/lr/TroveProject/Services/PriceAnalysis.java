/*
 * Fetches completed eBay listings for a saved search and stores price figures on that search.
 * UpdatePrices takes the keywords, site ID, category and condition from the search's URLs and
 * builds two findCompletedItems URLs, one for fixed-price listings and one for auctions. It starts
 * a GetRSS task for each and returns null without waiting. Each GetRSS task reads the JSON reply
 * on a background thread and drops prices at or below 5% of the mean. It then stores "20th
 * percentile!floor mean!80th percentile" as the BIN or AUC price data and sends a local
 * "PriceAnalysis" broadcast.
 */
package com.evravio.lr.TroveProject.Services;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravio.lr.TroveProject.Items.Category;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceAnalysis {
    private static String TAG = "EbayDownload222";
    ArrayList<String> UrlDataCheck;
    /**
     * GetRSS reads this field when it finishes. A second UpdatePrices call on the same instance
     * before then sends the first call's results to the second search.
     */
    EbaySearch mEbaySearch;

    public PriceAnalysis() {

    }

    public ArrayList<Category> UpdatePrices(EbaySearch mEbaySearch) throws ExecutionException, InterruptedException {

        this.mEbaySearch = mEbaySearch;

        String mURL = mEbaySearch.getSearchUrlBIN();
        String mURLold = mEbaySearch.getSearchUrl();
        Integer arraySize = 0;


        String keyword = getURLValue("&keywords=", mURL);
        String globalID = getURLValue("&GLOBAL-ID=", mURL);
        String ebayCategoryID = getURLValue("&categoryId=", mURL);
        // Condition is the only value read from the older search URL; the other three come from
        // the BIN URL.
        String newUsed = getURLValue("&LH_ItemCondition=", mURLold);


        // An empty value means the parameter was absent, so it is left out. Otherwise its name is
        // put back, so "9355" becomes "&categoryId=9355".
        if (!ebayCategoryID.equals("")) {
            ebayCategoryID = "&categoryId=" + ebayCategoryID;
        }
        if (!newUsed.equals("")) {

            // The condition becomes item filter 1 because filter 0 is taken by the listing type.
            newUsed = "&itemFilter(1).name=Condition&itemFilter(1).value=" + newUsed;
        }


        // Values are copied exactly as they appear in the source URLs, without any re-encoding.
        mURL = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findCompletedItems&" +
                "SERVICE-VERSION=1.7.0&SECURITY-APPNAME=YOUR_EBAY_APP_ID&RESPONSE-DATA-FORMAT=JSON&REST-PAYLOAD&" +
                "GLOBAL-ID=" + globalID + "&keywords=" + keyword + "&itemFilter(0).name=ListingType&itemFilter(0).value(0)=FixedPrice" + newUsed + ebayCategoryID;

        GetRSS mGetRSS = new GetRSS();
        // Since API 11, AsyncTask.execute runs tasks on one serial executor, so the auction
        // request starts only after this one has finished.
        mGetRSS.execute(mURL);

        mURL = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findCompletedItems&" +
                "SERVICE-VERSION=1.7.0&SECURITY-APPNAME=YOUR_EBAY_APP_ID&RESPONSE-DATA-FORMAT=JSON&REST-PAYLOAD&" +
                "GLOBAL-ID=" + globalID + "&keywords=" + keyword + "&itemFilter(0).name=ListingType&itemFilter(0).value(0)=Auction" + newUsed + ebayCategoryID;

        GetRSS mGetRSS2 = new GetRSS();
        mGetRSS2.execute(mURL);

        Log.d("PriceAnlysis", "Price Analysis FG Task Done");
        return null;
    }

    /**
     * Returns the text after the first segName up to the next "&" or the end of the URL, or ""
     * when segName is absent. For example, "&keywords=" in
     * "...&keywords=lego+star&GLOBAL-ID=EBAY-US" gives "lego+star". A parameter placed right after
     * "?" is not found, because every segName here starts with "&".
     */
    public String getURLValue(String segName, String mURL) {
        Integer start = 0;
        Integer end = 0;
        String value = "";

        if (mURL.contains(segName)) {
            start = mURL.indexOf(segName) + segName.length();
            end = mURL.indexOf("&", start);
            if (end == -1) {
                end = mURL.length();
            }
            value = mURL.substring(start, end);

        }
        return value;
    }

    public class GetRSS extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            // Only the first URL is fetched.
            String urlString = urls[0];
            ArrayList<String> UrlData = new ArrayList<String>();

            try {
                URL url = new URL(urlString);
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {

                    UrlData.add(inputLine);
                }
                // After a read failure, UrlData holds whatever lines arrived, possibly none, and
                // parsing below is still attempted.
                in.close();
            } catch (final IOException e) {
                e.printStackTrace();
                Log.d(TAG, "Somthing Went Wrong Up " + e);
            }

            ArrayList<Double> priceArray = new ArrayList<Double>();
            Double mPrice;
            Double priceTotal = 0.0;
            Double ArrayAve;
            Integer arraySize;
            DescriptiveStatistics ArrayStatistics;

            try {
                // ArrayList.toString joins the lines as "[line1, line2, ...]". A one-line JSON
                // reply therefore parses as an array whose element 0 is the response object.
                JSONArray Json = new JSONArray(UrlData.toString());
                // Each level of this reply is a one-element array, which is why index 0 is taken
                // at every step. A missing key throws a JSONException.
                JSONArray SecondJArray = Json.getJSONObject(0).getJSONArray("findCompletedItemsResponse").getJSONObject(0).getJSONArray("searchResult");
                JSONArray jsonArray = SecondJArray.getJSONObject(0).getJSONArray("item");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    mPrice = 0.0;
                    if (urls.toString().contains("FixedPrice")) {
                        mPrice = Double.valueOf(item.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("convertedCurrentPrice").getJSONObject(0).getString("__value__"));
                    } else {
                        mPrice = Double.valueOf(item.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("convertedCurrentPrice").getJSONObject(0).getString("__value__"));
                    }
                    priceArray.add(mPrice);
                }

                //Calculate average
                for (Double price : priceArray) {
                    priceTotal = priceTotal + price;
                }
                arraySize = priceArray.size();
                // The mean uses every price. With prices 100, 98 and 2, the mean is 66.67 and the
                // cutoff is 3.33.
                ArrayAve = priceTotal / arraySize;
                //Keep only values above 5% of the average
                priceTotal = 0.0;
                ArrayStatistics = new DescriptiveStatistics();
                arraySize = 0;
                for (Double price : priceArray) {
                    // Continuing that example, 2 is dropped, so only 100 and 98 feed the
                    // percentiles and the floor average.
                    if (price > (ArrayAve * .05)) {
                        ArrayStatistics.addValue(price);
                        priceTotal = priceTotal + price;
                        arraySize = arraySize + 1;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // When parsing fails, the raw lines are returned; no price data is stored and no
                // broadcast is sent.
                return UrlData;
            }


            // Continuing the example, the floor average is (100 + 98) / 2 = 99. If every price is
            // 0, the mean is 0 and nothing passes the cutoff. This gives 0.0 / 0 = NaN, and the
            // percentiles are NaN as well.
            Double ArrayFloorAvg = priceTotal / arraySize;

            // Converting with intValue truncates toward zero, so 12.9 becomes 12 and NaN becomes
            // 0; the all-zero case above stores "0!0!0".
            Integer Percentile20 = Double.valueOf(ArrayStatistics.getPercentile(20)).intValue();
            Integer Percentile50 = Double.valueOf(ArrayStatistics.getPercentile(50)).intValue();
            Integer Percentile80 = Double.valueOf(ArrayStatistics.getPercentile(80)).intValue();
            Integer FloorAverage = Double.valueOf(ArrayFloorAvg).intValue();
            // The URL decides which field is written. The fixed-price request fills BIN data and
            // the auction request fills AUC data, each in the order 20th percentile, floor
            // average, 80th percentile.
            if (urlString.contains("FixedPrice")) {
                mEbaySearch.setBINPriceData(Percentile20.toString() + "!" + FloorAverage.toString() + "!" + Percentile80.toString());
            } else {
                mEbaySearch.setAUCPriceData(Percentile20.toString() + "!" + FloorAverage.toString() + "!" + Percentile80.toString());
            }


            // The broadcast is sent from the background thread, and LocalBroadcastManager delivers
            // it to receivers on the main thread.
            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.getAppContext());
            Intent Local = new Intent(PollServiceNew.COPA_RESULT);
            Local.putExtra("UpdateType", "PriceAnalysis");
            Local.putExtra(PollServiceNew.COPA_MESSAGE, "message!!!");
            mLocalBroadcastManager.sendBroadcast(Local);

            Log.d("PriceAnlysis", "Backgroung Task Done");


            return UrlData;

        }
    }
}
