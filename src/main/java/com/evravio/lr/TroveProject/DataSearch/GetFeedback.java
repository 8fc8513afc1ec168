/*
 * Fills an item's seller feedback score, positive-feedback percentage and postage by scraping the
 * item's web page. setFeedBackInfo gets the page as lines through GetURLData, hands them to the
 * SearchLines task and blocks until it finishes, then copies the task's three results onto the
 * item. SearchLines tests every line against several page markers, so a later match overwrites an
 * earlier one.
 */
package com.evravio.lr.TroveProject.DataSearch;

import android.os.AsyncTask;
import android.util.Log;

import com.evravio.lr.TroveProject.Items.EbayItem;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetFeedback {
    String TAG = "FeedbackTester";

    /**
     * Results of the last setFeedBackInfo call.
     */
    String Score;
    String Per;
    String Postage;

    /**
     * Throws from the blocking get() if the task is interrupted or fails. The same item object
     * that was passed in is returned after the three setters run.
     */
    public EbayItem setFeedBackInfo(EbayItem FBItem) throws ExecutionException, InterruptedException {

        String url = "http://www.ebay.co.uk/itm/" + FBItem.getItemID().toString();
        GetURLData URLData = new GetURLData();
        ArrayList<String> URLData1 = URLData.ReturnURLData(url);
        Log.d(TAG, "URL INFO IS ************************************************************");

        String[] info = new String[3];
        SearchLines fill = new SearchLines();
        info = fill.execute(URLData1).get();
        Score = info[0];
        Per = info[1];
        Postage = info[2];

        if ((!Score.equals("Not Found")) && !Per.equals("Not Found")) {
        }

        FBItem.setFBScore(info[0]);
        FBItem.setFBPercentage(info[1]);
        FBItem.setPostage(info[2]);


        return FBItem;

    }

    public class SearchLines extends AsyncTask<ArrayList, Void, String[]> {
        @Override
        protected String[] doInBackground(ArrayList... arrayLists) {
            String shippingCostMarker = "<span id=\"fshippingCost\"";
            ArrayList<String> InputLines = arrayLists[0];
            String[] returnInfo = new String[3];

            returnInfo[0] = "0"; // Score
            returnInfo[1] = "0"; // Per
            returnInfo[2] = "0"; // Postage
            // A field whose markers never appear is returned as "0".
            for (int i = 0; i < InputLines.size(); i++) {


                String LineData = InputLines.get(i);


                // Postage comes from the line after the marker, with span tags removed and the
                // text trimmed.
                if (LineData.contains(shippingCostMarker)) {

                    String NextLine = InputLines.get(i + 1);
                    NextLine = NextLine.replace("<span>", "");
                    NextLine = NextLine.replace("</span>", "");
                    NextLine = NextLine.trim();
                    returnInfo[2] = NextLine;


                }

                if (LineData.contains("alt=\"Feedback score: ")) {
                    // Keeps the last run of digits on the line, so "Feedback score: 15 of 20"
                    // gives 20.
                    Matcher m = Pattern.compile("\\d+").matcher(LineData);
                    String ScoreData = "";
                    while (m.find()) {
                        if (m.group().length() != 0) {
                            ScoreData = m.group().trim();
                        }
                    }
                    returnInfo[0] = ScoreData;


                }

                if (LineData.contains("<div id=\"si-fb\" >")) {
                    String PerData = LineData.replace("<div id=\"si-fb\" >", "");


                    // The percentage is the text before the first '%' once the tag is removed: a
                    // line ending "<div id="si-fb" >99.5% positive" gives "99.5".
                    int end = PerData.indexOf("%");

                    String NewLineData = PerData.substring(0, end);
                    returnInfo[1] = NewLineData;

                }


                // Reads up to the closing quote, so aria-label="Feedback score: 152" gives "152".
                // The title check below also writes index 0, so if both appear on one line, the
                // title wins.
                if (LineData.contains("aria-label=\"Feedback score: ")) {
                    String check = "aria-label=\"Feedback score: ";

                    int start = LineData.indexOf(check) + check.length();
                    returnInfo[0] = LineData.substring(start, LineData.indexOf("\"", start));


                }
                if (LineData.contains("<div id=\"si-fb\" class=si-mbg>")) {
                    String check = "<div id=\"si-fb\" class=si-mbg>";

                    int start = LineData.indexOf(check) + check.length();
                    returnInfo[1] = LineData.substring(start, LineData.indexOf("%", start));


                }

                if (LineData.contains("title=\"Feedback score: ")) {
                    String check = "title=\"Feedback score: ";

                    int start = LineData.indexOf(check) + check.length();
                    returnInfo[0] = LineData.substring(start, LineData.indexOf("\"", start));


                }

                // The text after this tag, up to the next '%', becomes the percentage.
                if (LineData.contains("<div class=\"sh-mbdg-fb\">")) {
                    String check = "<div class=\"sh-mbdg-fb\">";

                    int start = LineData.indexOf(check) + check.length();
                    returnInfo[1] = LineData.substring(start, LineData.indexOf("%", start));


                }


            }
            return returnInfo;

        }
    }
}
