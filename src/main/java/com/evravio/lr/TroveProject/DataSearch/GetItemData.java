/*
 * Fills an EbayItem with details from the Shopping service's GetSingleItem call: description,
 * pictures, category, views, seller, prices, item specifics and a returns text. AddItemData
 * downloads the reply through GetURLData and converts the joined XML lines to JSON. It writes each
 * field through the item's setters, then peels off the leading returns entries and turns the
 * remaining item specifics into comma-joined name and value strings.
 */
package com.evravio.lr.TroveProject.DataSearch;

import android.os.AsyncTask;
import android.util.Log;

import com.evravio.lr.TroveProject.Items.Category;
import com.evravio.lr.TroveProject.Items.EbayItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class GetItemData {
    private static String TAG = "EbayDownload222";
    ArrayList<Category> mCategoryArrayList;

    ArrayList<String> UrlDataCheck;






    /**
     * InBackground picks ReturnURLData when true and ReturnURLDataFG otherwise. Parsing problems
     * leave the item partly filled rather than failing.
     */
    public EbayItem AddItemData(EbayItem ebayitem,Boolean InBackground) {
        String url = "http://open.api.ebay.com/shopping?callname=GetSingleItem&itemId=" + ebayitem.getItemID() +"&appid=YOUR_EBAY_APP_ID&version=515&IncludeSelector=Details,TextDescription,Description,ItemSpecifics,ShippingCosts,Variations,Compatibility";
        Boolean ReverseFetch = true;
        try {
            if (ReverseFetch) {
                if (InBackground) {

                    UrlDataCheck = new GetURLData().ReturnURLData(url);
                } else {
                    UrlDataCheck =new GetURLData().ReturnURLDataFG(url);

                }

                ReverseFetch = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        try {

            // The list's toString joins the lines before the XML is converted.
            String jsonData = XML.toJSONObject(UrlDataCheck.toString()).toString(4);

            JSONObject allItems = new JSONObject(jsonData);
            JSONObject ItemDetails = allItems.getJSONObject("GetSingleItemResponse").getJSONObject("Item");
            ebayitem.setItemDescription(ItemDetails.getString("Description"));

            // A picture list whose JSON text is ["u1","u2"] becomes u1,u2 after formatString; a
            // single URL stays as it is.
            ebayitem.setGallery(formatString(ItemDetails.getString("PictureURL")));
            ebayitem.setCategory(ItemDetails.getString("PrimaryCategoryName"));
            ebayitem.setViews(ItemDetails.getString("HitCount"));
            ebayitem.setSellerName(ItemDetails.getJSONObject("Seller").getString("UserID"));
            ItemDetails.getJSONObject("CurrentPrice").getString("content");
            // When an element also has attributes, org.json's XML conversion stores its text under
            // "content", and that is where the amounts are read from.
            ebayitem.setPrice(ItemDetails.getJSONObject("CurrentPrice").getString("content"));
            ebayitem.setConvertedPrice(ItemDetails.getJSONObject("ConvertedCurrentPrice").getString("content"));

            ArrayList<String> AttributesNames = new ArrayList<>();
            ArrayList<String> AttributesValues = new ArrayList<>();

            JSONArray attribList = ItemDetails.getJSONObject("ItemSpecifics").getJSONArray("NameValueList");

            for(int i = 0; i<attribList.length(); i++){
                // Commas are removed from names and turned into spaces in values, so the ", "
                // added when the lists are joined below is the only comma in the result.
                String attName = formatString(attribList.getJSONObject(i).getString("Name")).replace(",","");
                String attValue = formatString(attribList.getJSONObject(i).getString("Value")).replace(","," ");
                if(attName.equals("Screen Size")){
                    attValue = attValue + " inch";
                }
                AttributesNames.add(attName);
                AttributesValues.add(attValue);
            }


            String Returns = "";

            // An empty list, or too few entries, throws IndexOutOfBoundsException here. The catch
            // keeps the fields set above and leaves returns and attributes unset.
            if(AttributesValues.get(0).equals("Returns Accepted")) {
                // Entry 1 is used as the period and entry 3 as who pays, or entry 2 when there are
                // fewer than four entries. With [Returns Accepted, 30 Days, Money Back, Buyer,
                // Red], the text reads 30 Days and Buyer, and only Red is left after the removals.
                if(AttributesValues.size() >= 4) {
                     Returns = "Returns Accepted\n\n"
                            + "After receiving the item, your buyer should cancel the purchase within " + AttributesValues.get(1) +
                            "\n"
                            + "Return postage will be paid by "+AttributesValues.get(3);
                }else{
                    Returns = "Returns Accepted\n\n"
                            + "After receiving the item, your buyer should cancel the purchase within " + AttributesValues.get(1) +
                            "\n"
                            + "Return postage will be paid by "+AttributesValues.get(2);
                }
                // Up to four leading entries are dropped; the empty check stops early when there
                // are fewer.
                for(int i = 0; i<=3; i++){
                    if(!AttributesNames.isEmpty()) {
                        AttributesNames.remove(0);
                        AttributesValues.remove(0);
                    }
                }
            }else{

                // Only the first entry is treated as the returns entry and dropped.
                if(!AttributesNames.isEmpty()) {
                    AttributesNames.remove(0);
                    AttributesValues.remove(0);
                }
                Returns = "\nReturns Not Accepted\n";
            }

            ebayitem.setReturns(Returns);
            // The list's toString plus formatString gives "a, b", with the brackets stripped.
            ebayitem.setAttribteNames(formatString(AttributesNames.toString()));
            ebayitem.setAttributeValues(formatString(AttributesValues.toString()));

        }catch (JSONException | IndexOutOfBoundsException e){
            e.printStackTrace();
        }


        return ebayitem;
    }


    /**
     * Trims the text and deletes every '[', ']', '"' and '\' anywhere in it.
     */
    public String formatString(String URLData){
        URLData = URLData.trim().replace("[","").replace("]","").replace("\"","").replace("\\","");
        return URLData;
    }


// <editor-fold desc="OtherMethods">
    public class GetRSS  extends AsyncTask<String,Void,ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... strings) {
            ArrayList<String> xmlData = new ArrayList<String>();

            String data = strings[0];
            try {
                URL url = new URL(data);
                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    xmlData.add(inputLine);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "Somthing Went Wrong Up " + e);
            }

            return xmlData;
        }



    }
    // </editor-fold>

}
