/*
 * Turns a JSON array of listings into EbayItem objects on an AsyncTask background thread, one item
 * per array entry in the same order. Most values arrive as one-element JSON arrays, so getString
 * yields their bracketed JSON text and FormatJSON unwraps it before the item's setters run. Each
 * entry starts from its own defaults, and a field missing from the JSON keeps its default. Start
 * and end times are only unwrapped here, not reformatted.
 */
package com.evravio.lr.TroveProject.DataSearch;

import android.os.AsyncTask;
import android.util.Log;

import com.evravio.lr.TroveProject.Items.EbayItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON extends AsyncTask<JSONArray, Void, ArrayList<EbayItem>> {

    String TAG="Poll Service";
    private ArrayList<String> DescriptionArray = new ArrayList<>();
    private ArrayList<String> LinkArray = new ArrayList<>();
    private ArrayList<String> ImageArray = new ArrayList<>();
    private ArrayList<String> PubDateArray = new ArrayList<>();
    private ArrayList<String> PriceArray = new ArrayList<>();
    private ArrayList<String> EndTimeArray = new ArrayList<>();
    private ArrayList<String> BidCountArray = new ArrayList<>();
    private ArrayList<String> AuctionTypeArray = new ArrayList<>();
    private ArrayList<Long> ItemIDArray = new ArrayList<>();
    private ArrayList<EbayItem> mEbayItems = new ArrayList<>();
    private EbayItem tempItem;


    @Override
    protected ArrayList<EbayItem> doInBackground(JSONArray... jsonArrays) {
        //The array of result items to parse
        JSONArray resultsJSON = jsonArrays[0];
        ArrayList<EbayItem> localEbayItems = new ArrayList<EbayItem>();

        for (int i = 0; i < resultsJSON.length(); i++) {
            // A fresh object for each entry. This local hides the tempItem field, so every entry
            // in the result list is a separate item.
            EbayItem tempItem = new EbayItem();


            JSONObject currentItem = null;
            try {
                currentItem = resultsJSON.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            //Fields left empty when missing from the JSON
            String itemID = "";
            String Postage = "Collection";
            String Title = "";
            String ViewItemUrl = "";
            String PictureURLLarge = "";
            String FeedbackScore = "";
            String FeedbackPercentage = "";
            String Price = "";
            String ListingType = "";
            String StartTime = "";
            String EndTime = "";


            try {
                // itemId is read in its own try, so a listing without it still has the remaining
                // keys read below.
                itemID = currentItem.getString("itemId");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Pictures, shipping and seller info, which a listing may lack, are read only when
            // present; any other missing key ends this block and every later field keeps its default.
            try {
                Log.d(TAG, "Parse Attempted " + 0 + "   " + itemID);
                // Falls back to galleryURL when no large picture is given, or to "" without either.
                if(!currentItem.has("pictureURLLarge")){
                    PictureURLLarge =  currentItem.optString("galleryURL");
                }else{
                    PictureURLLarge = currentItem.getString("pictureURLLarge");
                }

                // Postage stays "Collection" unless the first shippingInfo entry has a
                // shippingServiceCost. The && means getJSONArray is never reached when
                // shippingInfo is absent.
                if(currentItem.has("shippingInfo") && currentItem.getJSONArray("shippingInfo").getJSONObject(0).has("shippingServiceCost")) //If there is a shipping cost available store it
                {
                    //shippingInfo  shippingServiceCost
                    Postage =currentItem.getJSONArray("shippingInfo").getJSONObject(0).getJSONArray("shippingServiceCost").getJSONObject(0).getString("__value__");
                }

                Title = currentItem.getString("title");
                ViewItemUrl = currentItem.getString("viewItemURL");

                if(currentItem.has("sellerInfo")) {
                    FeedbackScore = currentItem.getJSONArray("sellerInfo").getJSONObject(0).getString("feedbackScore");
                    FeedbackPercentage = currentItem.getJSONArray("sellerInfo").getJSONObject(0).getString("positiveFeedbackPercent");
                }

                // Price is the string under "__value__" in the first currentPrice entry, so it is
                // already plain text and is stored later without FormatJSON, as is Postage.
                Price = currentItem.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("currentPrice").getJSONObject(0).getString("__value__");

                // startTime, endTime and listingType are all read from the first listingInfo
                // entry.
                StartTime = currentItem.getJSONArray("listingInfo").getJSONObject(0).getString("startTime");
                EndTime = currentItem.getJSONArray("listingInfo").getJSONObject(0).getString("endTime");
                ListingType = currentItem.getJSONArray("listingInfo").getJSONObject(0).getString("listingType");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the values read with getString on an array are unwrapped here, because those
            // hold bracketed JSON text.
            String ItemID_TR = FormatJSON(itemID);
            String Title_TR = FormatJSON(Title);
            String ListingType_TR = FormatJSON(ListingType);
            String FeedbackScore_TR = FormatJSON(FeedbackScore);
            String FeedbackPercentage_TR = FormatJSON(FeedbackPercentage);
            String EndTime_TR = FormatJSON(EndTime);
            String StartTime_TR = FormatJSON(StartTime);
            String largeImageUrl_TR = FormatJSON(PictureURLLarge);
            String ViewItemUrl_TR = FormatJSON(ViewItemUrl);
            // Backslashes are removed from the picture URL and each & becomes %26, e.g.
            // a\/b?x=1&y=2 becomes a/b?x=1%26y=2.
            String largeImageUrl_TRF = largeImageUrl_TR.replace("\\", "");
            String largeImageUrl_TRFR = largeImageUrl_TRF.replace("&", "%26");

            // Long.valueOf needs the unwrapped itemId to be a number, e.g. ["123"] gives 123.
            tempItem.setItemID(Long.valueOf(ItemID_TR));
            tempItem.setDescription(Title_TR);
            tempItem.setLink(ViewItemUrl_TR);
            tempItem.setFBScore(FeedbackScore_TR);
            tempItem.setFBPercentage(FeedbackPercentage_TR);
            tempItem.setPrice(Price);
            tempItem.setPubDate(StartTime_TR);
            tempItem.setEndTime(EndTime_TR);
            tempItem.setImageURL(largeImageUrl_TRFR);
            tempItem.setAuctionType(ListingType_TR);
            tempItem.setPostage(Postage);


            localEbayItems.add(tempItem);



        }

        // AsyncTask hands this list to get() or onPostExecute as the task's result.
        return localEbayItems;



    }

    //Strips the two surrounding characters on each side of a JSON value
    public String FormatJSON(String a)
    {
        // An empty default is returned as it is. Example: ["abc"] (7 chars) becomes abc.
        return a.equals("") ? a : a.substring(2,a.length() - 2);
    }

}
