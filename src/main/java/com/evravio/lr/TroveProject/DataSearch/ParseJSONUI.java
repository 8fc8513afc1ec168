/*
 * Builds EbayItem objects from a JSON array of listings on an AsyncTask background thread, one per
 * entry in input order. It reads the same keys with the same defaults as ParseJSON; the listing
 * times are the only difference. Start and end times are unwrapped and then passed through
 * FormatDate, which turns a UTC timestamp into an hour, minute, month and day string in the
 * device's time zone. A time that fails to parse keeps its raw JSON text.
 */
package com.evravio.lr.TroveProject.DataSearch;

import android.os.AsyncTask;
import android.util.Log;

import com.evravio.lr.TroveProject.Items.EbayItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONUI extends AsyncTask<JSONArray, Void, ArrayList<EbayItem>> {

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
            // A new object for each entry. This local shadows the tempItem field.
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
                // Read apart from the other keys, so a listing lacking itemId still has its other
                // fields parsed.
                itemID = currentItem.getString("itemId");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Pictures, shipping and seller info, which a listing may lack, are read only when
            // present; any other missing key ends this block and every later field keeps its default.
            try {
                Log.d(TAG, "Parse Attempted " + 0 + "   " + itemID);
                // optString returns "" when galleryURL is also absent, so the image URL is then
                // empty.
                if(!currentItem.has("pictureURLLarge")){
                    PictureURLLarge =  currentItem.optString("galleryURL");
                }else{
                    PictureURLLarge = currentItem.getString("pictureURLLarge");
                }

                // Shipping cost is read only from the first shippingInfo entry. Otherwise Postage
                // keeps "Collection".
                if(currentItem.has("shippingInfo") && currentItem.getJSONArray("shippingInfo").getJSONObject(0).has("shippingServiceCost")) //If there is a shipping cost available store it
                {
                    //shippingInfo  shippingServiceCost
                    Postage =currentItem.getJSONArray("shippingInfo").getJSONObject(0).getJSONArray("shippingServiceCost").getJSONObject(0).getString("__value__");
                }

                Title = currentItem.getString("title");
                ViewItemUrl = currentItem.getString("viewItemURL");

                // Seller feedback stays empty when sellerInfo is absent. Only its first entry is
                // read.
                if(currentItem.has("sellerInfo")) {
                    FeedbackScore = currentItem.getJSONArray("sellerInfo").getJSONObject(0).getString("feedbackScore");
                    FeedbackPercentage = currentItem.getJSONArray("sellerInfo").getJSONObject(0).getString("positiveFeedbackPercent");
                }

                Price = currentItem.getJSONArray("sellingStatus").getJSONObject(0).getJSONArray("currentPrice").getJSONObject(0).getString("__value__");

                StartTime = currentItem.getJSONArray("listingInfo").getJSONObject(0).getString("startTime");
                EndTime = currentItem.getJSONArray("listingInfo").getJSONObject(0).getString("endTime");
                ListingType = currentItem.getJSONArray("listingInfo").getJSONObject(0).getString("listingType");


            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Both times share one try. If EndTime fails to parse, StartTime is never converted,
            // so both keep their bracketed JSON text; if only StartTime fails, EndTime has already
            // been converted. An empty value also fails, since FormatJSON returns "" and parse
            // rejects it.
            try {
                EndTime = FormatDate(FormatJSON(EndTime));
                StartTime = FormatDate(FormatJSON(StartTime));

            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Times are not passed to FormatJSON again here, because the try above already
            // unwrapped them.
            String ItemID_TR = FormatJSON(itemID);
            String Title_TR = FormatJSON(Title);
            String ListingType_TR = FormatJSON(ListingType);
            String FeedbackScore_TR = FormatJSON(FeedbackScore);
            String FeedbackPercentage_TR = FormatJSON(FeedbackPercentage);
            String largeImageUrl_TR = FormatJSON(PictureURLLarge);
            String ViewItemUrl_TR = FormatJSON(ViewItemUrl);
            // Backslash escapes are dropped and each & becomes %26, e.g. a\/b?x=1&y=2 becomes
            // a/b?x=1%26y=2.
            String largeImageUrl_TRF = largeImageUrl_TR.replace("\\", "");
            String largeImageUrl_TRFR = largeImageUrl_TRF.replace("&", "%26");

            // Long.valueOf needs the unwrapped itemId to be a number, e.g. ["42"] gives 42.
            tempItem.setItemID(Long.valueOf(ItemID_TR));
            tempItem.setDescription(Title_TR);
            tempItem.setLink(ViewItemUrl_TR);
            tempItem.setFBScore(FeedbackScore_TR);
            tempItem.setFBPercentage(FeedbackPercentage_TR);
            tempItem.setPrice(Price);
            tempItem.setPubDate(StartTime);
            tempItem.setEndTime(EndTime);
            tempItem.setImageURL(largeImageUrl_TRFR);
            tempItem.setAuctionType(ListingType_TR);
            tempItem.setPostage(Postage);


            localEbayItems.add(tempItem);



        }

        return localEbayItems;



    }

    //Converts a UTC timestamp into a short local display form
    public String FormatDate(String date) throws ParseException {

        // The pattern expects a literal ".000Z" ending. A timestamp with nonzero milliseconds or
        // another zone suffix throws ParseException back to doInBackground.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.'000Z'");
        // The trailing Z is matched as text, not as a zone, so UTC must be set here for the parsed
        // instant to be right.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date firstDate = sdf.parse(date);
        System.out.println(firstDate);

        // df keeps the default time zone, so the UTC instant is shown in local time. hh is a
        // 12-hour clock, and no AM/PM marker is printed.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm, MMM dd");
        return df.format(firstDate);

    }

    //Strips the two surrounding characters on each side of a JSON value
    public String FormatJSON(String a)
    {
        // An empty default is returned as it is. Example: ["abc"] (7 chars) becomes abc.
        return a.equals("") ? a : a.substring(2,a.length() - 2);
    }

}
