/*
 * Downloads a URL's body as a list of text lines on the calling thread. ReturnURLData calls GetRSS
 * repeatedly until one call yields at least one line, and the last result is also kept in
 * UrlDataCheck.
 */
package com.evravio.lr.TroveProject.DataSearch;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class GetURLData2 {

    ArrayList<String> UrlDataCheck;
    private static String TAG = "EbayDownload222";

    public ArrayList<String> ReturnURLData(String url) throws ExecutionException, InterruptedException {
        boolean tester= true;
        int tries = 0;
        // Tries up to three times until a non-empty list comes back.
        while(tester && tries++ < 3) {
            UrlDataCheck = GetRSS(url);
            if(!UrlDataCheck.isEmpty()) {
                tester = false;
            }
        }
        return UrlDataCheck;
    }

    /**
     * Reads the stream with readLine, so line terminators are dropped. An IOException is logged
     * and the lines read before it are returned, which may be none and so makes ReturnURLData try
     * again.
     */
    public ArrayList GetRSS(String urlString)
    {
        ArrayList<String> AllRSSData = new ArrayList<String>();
        try {
            URL url = new URL(urlString);
            BufferedReader input = new BufferedReader(new InputStreamReader(url.openStream()));

            String str;
            while ((str = input.readLine()) != null) {
                AllRSSData.add(str);

            }
            input.close();
        }catch (IOException e){
            e.printStackTrace();
            Log.d(TAG, "Somthing Went Wrong Up "+e);

        }

        return AllRSSData;
    }

}
