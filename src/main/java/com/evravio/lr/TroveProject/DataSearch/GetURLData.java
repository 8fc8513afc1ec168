package com.evravio.lr.TroveProject.DataSearch;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Downloads a URL's body as a list of lines, trying up to three times until at least one line
 * comes back; after that it gives an empty list.
 */
public class GetURLData {

    ArrayList<String> UrlDataCheck;

    private static String TAG = "EbayDownload222";

    /**
     * This blocks the calling thread on get() until the background task finishes, for each of up to
     * three tries.
     */
    public ArrayList<String> ReturnURLData(String url) throws ExecutionException, InterruptedException {
        boolean tester= true;
        int tries = 0;
        while(tester && tries++ < 3) {
            // Each pass creates a new task because an AsyncTask instance can be executed only
            // once.
            UrlDataCheck = new GetRSS().execute(url).get();
            if(!UrlDataCheck.isEmpty()) {
                tester = false;
            }
        }
            return UrlDataCheck;
    }

    //Used for items in foreground. Fetches up to three times until the returned array isn't empty.
    public ArrayList<String> ReturnURLDataFG(String url) throws ExecutionException, InterruptedException {
        boolean tester= true;
        int tries = 0;
        while(tester && tries++ < 3) {
            // The download runs on the calling thread, so this must be called off the main thread.
            UrlDataCheck = GetRSSForeground(url);
            if(!UrlDataCheck.isEmpty()) {
                tester = false;
            }
        }
        return UrlDataCheck;
    }

        private class GetRSS extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            ArrayList<String> AllRSSData = new ArrayList<String>();
            String urlString = urls[0];
            try {
                URL url = new URL(urlString);
                // Lines are stored without their line terminators. An IOException returns whatever
                // was read before it, and the retry loop accepts that unless it is empty.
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

    private ArrayList GetRSSForeground(String urlString)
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
