/*
 * Prunes the current search URL so it keeps only the attribute filters that the Finding service
 * reports for that search. GetNames builds a findItemsAdvanced request from the search's site,
 * keywords and category, downloads its aspect histogram once, caching it as the search's attribute
 * data, and fills the parallel mNames/mValues lists. getAttNamesFromURL splits the search URL into
 * four parallel lists of decoded and still-encoded filter names and values. checkAttributes joins
 * the two: it drops a filter whose name is unknown and any value not listed for that name, then
 * stores the rewritten URL back on the current search object. Both sets of lists are filled once
 * per instance and never cleared.
 */
package com.evravio.lr.TroveProject.DataSearch;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evravio.lr.TroveProject.Items.Category;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttributeData {
    private static String TAG = "EbayDownload222";
    /**
     * Application context, used here only to reach the shared EbayStore and its current search.
     */
    Context mContext = MyApplication.getAppContext();
    /**
     * mNames.get(i) and mValues.get(i) belong together: an aspect name and its values joined by ",
     * ", highest count first.
     */
    ArrayList<String> mNames = new ArrayList<>();
    ArrayList<String> mValues = new ArrayList<>();
    /**
     * One entry per attribute filter in the search URL across four parallel lists: decoded name,
     * decoded values joined by ", ", and the same name and values as written, still encoded, in
     * the URL. The encoded pair is what gets matched when text is cut from the URL.
     */
    ArrayList<String> mURLNames = new ArrayList<>();
    ArrayList<String> mURLValues = new ArrayList<>();
    ArrayList<String> mURLCodedNames = new ArrayList<>();
    ArrayList<String> mURLCodedValues = new ArrayList<>();
    ArrayList<Category> mCategoryArrayList;
    String mURL = "";
    /**
     * Lines of the last download; empty when the request returned nothing.
     */
    ArrayList<String> UrlDataCheck;


    /**
     * Needs a current search that has both a search URL and a BIN search URL. Each removal is a
     * plain text replace of "&name=values". Example: Color allows only Red and the URL holds
     * "&Color=Red%7CBlue". Blue is not listed, so that parameter is cut and "&Color=Red" is
     * appended to the end of the URL.
     */
    public void checkAttributes() {
        mURL = EbayStore.get(mContext).getCurrentSearchObject().getSearchUrl();

        // GetNames appends to the lists, so it runs only while no values have been read; a second
        // call would duplicate every aspect.
        if (mValues.isEmpty()) {
            GetNames();

        }
        // No aspects read (e.g. a failed download) leaves the URL as it is.
        if (mNames.isEmpty()) {
            return;
        }
        getAttNamesFromURL(mURL, false);


        for (int i = 0; i < mURLNames.size(); i++) {
            String Name = mURLNames.get(i);
            String Values = mURLValues.get(i);
            String CodedName = mURLCodedNames.get(i);
            String CodedValues = mURLCodedValues.get(i);


            // A filter whose name the histogram does not list is removed whole.
            if (!mNames.contains(Name)) {
                mURL = mURL.replace("&" + CodedName + "=" + CodedValues, "");
            } else {
                Integer internalRef = mNames.indexOf(Name);
                // Splitting on ", " matches how both sides were joined: mValues from a list's
                // toString, the URL values by turning '|' into ", ".
                ArrayList<String> objectValues = new ArrayList<>(Arrays.asList(mValues.get(internalRef).split(", ")));
                ArrayList<String> nonCoded = new ArrayList<>(Arrays.asList(Values.split(", ")));
                // Coded values are separated by %7C, an encoded '|'. Position a in Coded matches
                // position a in nonCoded, e.g. "Red%7CBlue" and "Red, Blue"; both drop a value
                // together.
                ArrayList<String> Coded = new ArrayList<>(Arrays.asList(CodedValues.split("%7C")));

                for (int a = 0; a < nonCoded.size(); a++) {
                    String check = nonCoded.get(a);
                    String check2 = Coded.get(a);
                    if (!objectValues.contains(check)) {
                        // The whole parameter is cut out and, below, re-appended at the end with
                        // the remaining coded values, which the next removal then cuts out.
                        mURL = mURL.replace("&" + CodedName + "=" + CodedValues, "");
                        // Removing the value from both lists and stepping a back keeps the loop on
                        // the value that slid into position a.
                        Coded.remove(check2);
                        nonCoded.remove(a);
                        a--;

                        // When every value is gone, nothing is appended, so the filter disappears
                        // from the URL.
                        if (!Coded.isEmpty()) {
                            String UpdatedCodedValue = Coded.toString().replace(", ", "%7C");
                            UpdatedCodedValue = UpdatedCodedValue.replace("[", "").replace("]", "");
                            mURL += "&" + CodedName + "=" + UpdatedCodedValue;
                            // Later removals in this filter have to match the rewritten text,
                            // which now sits at the end of the URL.
                            CodedValues = UpdatedCodedValue;
                        }
                    }
                }
            }
        }
        // The URL is written back even when nothing changed.
        EbaySearch currentInfo = EbayStore.get(mContext).getCurrentSearchObject();
        currentInfo.setSearchUrl(mURL);




    }


    /**
     * Fills the four URL lists only when they are empty, so later calls return the stored lists
     * whatever URL is passed. CodedData picks the encoded names over the decoded ones. The field
     * itself is returned, so callers share it.
     */
    public ArrayList<String> getAttNamesFromURL(String URL, Boolean CodedData) {
        int start;
        int end;
        String formatedName = "";
        String Values = "";
        int Index = URL.indexOf("?");

        if (mURLNames.isEmpty()) {
            // Index sits on the '?' or an '&' at the top of each pass. It becomes -1 when no '&'
            // follows, which ends the scan.
            while (Index > 0) {

                start = Index + 1;
                end = Index + 4;
                // Three characters after the separator are needed to test the prefix; a shorter
                // tail ends the scan.
                if (end >= URL.length()) {
                    break;
                }

                String namePrefix = URL.substring(start,end);
                // Only a parameter that starts with an upper-case letter and has no "LH" in its
                // first three characters counts as a filter. In
                // "?_nkw=x&Color=Red%7CBlue&LH_BIN=1" only Color qualifies, giving the name Color
                // and the values "Red, Blue".
                Boolean isAttributeName = Character.isUpperCase(namePrefix.charAt(0)) && !namePrefix.contains("LH");

                if (isAttributeName) {
                    start= Index + 1;
                    end = URL.indexOf("=", start);
                    String codedName = URL.substring(start, end);
                    formatedName = codedName;
                    try {
                        // Decoding twice undoes double encoding: "%2520" becomes "%20" and then a
                        // space.
                        formatedName = URLDecoder.decode(formatedName,"UTF-8");
                        formatedName = URLDecoder.decode(formatedName,"UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    start = end + 1;
                    // scanning for the next parameter resumes just past the '='
                    Index = start;

                    end = URL.indexOf("&", start);
                    if (end < 0) {
                        end = URL.length();
                    }

                    String codedValues = URL.substring(start, end);
                    Values = codedValues;
                    try {
                        Values = URLDecoder.decode(Values,"UTF-8");
                        Values = URLDecoder.decode(Values,"UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Values = Values.replace("|", ", ");

                    // A filter with an empty value is left out of all four lists, so they stay
                    // aligned.
                    if (!Values.equals("")) {
                        mURLNames.add(formatedName);
                        mURLValues.add(Values);
                        mURLCodedNames.add(codedName);
                        mURLCodedValues.add(codedValues);
                    }
                }

                Index++;
                Index = URL.indexOf("&", Index);
            }
        }
        if (CodedData) {
            return mURLCodedNames;
        } else {
            return mURLNames;

        }
    }

    /**
     * Parses the URL only if no values are stored yet, then returns the encoded or decoded value
     * list.
     */
    public ArrayList<String> getAttValFromURL(String URL, Boolean CodedData) {

        if (mURLValues.isEmpty()) {
            getAttNamesFromURL(URL, false);
        }

        if (CodedData) {
            return mURLCodedValues;
        } else {
            return mURLValues;

        }

    }


    /**
     * Appends the current search's aspect names and values to mNames and mValues and returns
     * mNames. A JSON error stops parsing where it occurs, and aspects already read stay in the
     * lists.
     */
    public ArrayList<String> GetNames() {

        EbaySearch currentInfo = EbayStore.get(mContext).getCurrentSearchObject();


        String search =EbayStore.get(mContext).getCurrentSearchObject().getSearchUrlBIN();
        String url = getShortURL(search);



        if(!url.contains("AspectHistogram")){
            url += "&outputSelector(3)=AspectHistogram";
        }


        /*------------------------------------------------------------------
                Getting and setting attribute names and values
         ------------------------------------------------------------------*/
        try{
            String jsonData;
            // A null cache becomes "", so the check below treats it as not yet downloaded.
            currentInfo.setAttributeData(currentInfo.getAttributeData() == null ? "" : currentInfo.getAttributeData());

            if(currentInfo.getAttributeData().equals("")) {


                // Blocks the calling thread and repeats the request, up to three times, until at
                // least one line comes back. With none, there are no names.
                int tries = 0;
                do {
                    try {
                        UrlDataCheck = new GetRSS().execute(url).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }

                } while (UrlDataCheck.isEmpty() && ++tries < 3);
                if (UrlDataCheck.isEmpty()) {
                    return mNames;
                }



                // Only the first returned line is parsed. It is re-indented before being cached,
                // and later calls reparse that cached text.
                jsonData = new JSONObject(UrlDataCheck.get(0)).toString(4);

                currentInfo.setAttributeData(jsonData);

            }else{
                jsonData = currentInfo.getAttributeData();

            }
            JSONObject allItems = new JSONObject(jsonData);
            // Each of these containers is an array in the reply, so every step takes element 0.
            allItems = allItems.getJSONArray("findItemsAdvancedResponse").getJSONObject(0);
            JSONArray aspectHistogramContainer = allItems.getJSONArray("aspectHistogramContainer").getJSONObject(0).getJSONArray("aspect");

            for (int i = 0; i < aspectHistogramContainer.length(); i++) {
                JSONObject aspect = aspectHistogramContainer.getJSONObject(i);
                String nameV = aspect.getString("@name");
                JSONArray valueHistogram = aspect.getJSONArray("valueHistogram");

                mNames.add(formatString(nameV));

                ArrayList<String> SortedCounts = new ArrayList<>();
                ArrayList<String> valueNames = new ArrayList<>();
                for (int a = 0; a < valueHistogram.length(); a++) {
                    JSONObject value = valueHistogram.getJSONObject(a);
                    String valueNameV = value.getString("@valueName");
                    // formatString strips brackets and quotes, so a count whose JSON text is
                    // ["12"] parses as 12. Names are cleaned the same way.
                    String countV = value.getString("count");
                    if(valueNameV.equals("Not Specified")){
                        // With count 0, "Not Specified" sorts after every value that has a
                        // positive count.
                        countV = "0";
                    }
                    // Insertion sort by count, descending. SortedCounts keeps a trailing "0" so
                    // any count finds a slot. Counts 5, 9, 2 give [5,0], then [9,5,0], then
                    // [9,5,2,0], with names reordered the same way. An equal count goes before the
                    // earlier value.
                    if(valueNames.size() == 0){
                        valueNames.add(valueNameV);
                        SortedCounts.add(countV);
                        SortedCounts.add("0");

                    }else{

                        for(int x =0; x<SortedCounts.size(); x++){
                            int currentHighest = Integer.valueOf(formatString(SortedCounts.get(x)));
                            int current = Integer.valueOf(formatString(countV));

                            if(current >= currentHighest ){
                                SortedCounts.add(x,countV);
                                valueNames.add(x,valueNameV);
                                // Setting x to the size ends the scan after one insertion.
                                x = SortedCounts.size();
                            }
                        }
                    }
                }
                // The list's toString gives "[a, b]", and stripping the brackets leaves "a, b",
                // the form that checkAttributes splits on ", ".
                mValues.add(formatString(valueNames.toString()));

            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return mNames;
    }

    public ArrayList<String> GetValues() {
        // The histogram is read only while mValues is empty, the same rule checkAttributes
        // follows.
        if (mValues.isEmpty()) {
            GetNames();
        }
        return mValues;
    }


    /**
     * Trims the text, then deletes every '[', ']', '"' and '\' anywhere in it, not only at the
     * ends. For example, ["a", "b"] becomes a, b.
     */
    public String formatString(String URLData) {
        URLData = URLData.trim().replace("[", "").replace("]", "").replace("\"", "").replace("\\", "");
        return URLData;
    }


    /**
     * Copies only the site, keywords and category parameters from baseURL, still encoded, and
     * leaves out any that are missing. The aspect histogram output selector is always appended.
     */
    public String getShortURL(String baseURL) {


        String outputSelector = "(0)";
        String API_version = "1.13.0";
        String url = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=" +
                "findItemsAdvanced&SERVICE-VERSION=" + API_version + "&SECURITY-APPNAME=YOUR_EBAY_APP_ID" +
                "&RESPONSE-DATA-FORMAT=JSON&REST-PAYLOAD";

        String URLIdentifier = "&GLOBAL-ID=";
        url += getURLValue(URLIdentifier, baseURL);
        url += "&affiliate.networkId=9&affiliate.trackingId=YOUR_TRACKING_ID&affiliate.geoTargeting=1";

        URLIdentifier = "&keywords=";
        url += getURLValue(URLIdentifier, baseURL);

        URLIdentifier = "&categoryId=";
        url += getURLValue(URLIdentifier, baseURL);

        url += "&outputSelector" + outputSelector + "=AspectHistogram";


        return url;

    }

    /**
     * Returns the identifier followed by the first matching value, still URL-encoded. For example,
     * "&keywords=red%20shoe&x=1" gives "&keywords=red%20shoe". An empty value gives the identifier
     * alone; an absent identifier gives "".
     */
    public String getURLValue(String URLIdentifier, String searchValues) {
        if (searchValues.contains(URLIdentifier)) {

            int Start = searchValues.indexOf(URLIdentifier) + URLIdentifier.length();
            int End = searchValues.indexOf("&", Start);
            String Value = "";

            if (End < 0) {
                End = searchValues.length();
            }
            if (End != Start) {
                Value = searchValues.substring(Start, End);
            }
            Value = URLIdentifier + Value;
            return Value;

        } else {
            return "";
        }

    }

    /**
     * Callers block on execute(url).get(), which waits on the calling thread until doInBackground
     * finishes. The result has one entry per line of the response. A connect or read failure is
     * logged, and the lines read so far, possibly none, are returned.
     */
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

}
