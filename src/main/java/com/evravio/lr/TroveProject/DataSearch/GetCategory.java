/*
 * Reads category trees from the Shopping service's GetCategoryInfo call, with one blocking request
 * per category. getChildren downloads a category together with its child categories, converts the
 * XML reply to JSON and builds Category objects. It normally drops entry 0, which is the requested
 * category itself. getChildrenList gathers the children of every non-leaf category at one level of
 * mCategoryArrayList. GetSiblings reads a category's parent ID and then lists that parent's
 * children.
 */
package com.evravio.lr.TroveProject.DataSearch;

import android.os.AsyncTask;
import android.util.Log;

import com.evravio.lr.TroveProject.Items.Category;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;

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

public class GetCategory {
    private static String TAG = "EbayDownload222";
    /**
     * getChildrenList iterates this list, so it has to be set first.
     */
    ArrayList<Category> mCategoryArrayList;

    ArrayList<String> UrlDataCheck;

    /**
     * Children are concatenated in the order of mCategoryArrayList, skipping leaves and categories
     * at other levels. Each category that qualifies costs one blocking request.
     */
    public ArrayList<Category> getChildrenList(int level){
        ArrayList<Category> categoryArrayList = new ArrayList<>();

        for (Category category : mCategoryArrayList){

            if(category.CategoryLevel == level && !category.LeafCategory) {
                ArrayList<Category> childList = getChildren(category.CategoryID,false);
                categoryArrayList.addAll(childList);
            }
        }
        return categoryArrayList;
    }

    /**
     * With ReturnAll false, only the children are returned; with true, entry 0 comes first. For a
     * category with children A and B, that gives [A, B] or [itself, A, B]. For -1 with ReturnAll,
     * entry 0 is not read from the reply: it gets ID -1 and the name All Categories.
     */
    public ArrayList<Category> getChildren(int CategoryID, Boolean ReturnAll){

        EbayStore NewStore = EbayStore.get(MyApplication.getAppContext());
        EbaySearch SearchOBJ = NewStore.getCurrentSearchObject();
        // The site ID comes from the country of the current search, so the categories returned
        // follow that search's site.
        String countryCode = NewStore.getCountryObject(SearchOBJ).getSiteCode();
        String url = "http://open.api.ebay.com/Shopping?callname=GetCategoryInfo&appid=YOUR_EBAY_APP_ID&siteid=" + countryCode + "&CategoryID=" + CategoryID + "&version=729&IncludeSelector=ChildCategories";


        // Blocks and retries, up to three times, until at least one line is returned; with none,
        // the list below is empty.
        int tries = 0;
        do {

            try {
                UrlDataCheck = new GetRSS().execute(url).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }while (UrlDataCheck.isEmpty() && ++tries < 3);

        ArrayList<Category> categoryArrayList = new ArrayList<>();

        try {

            // The lines are joined by the list's toString before the XML is converted.
            String jsonData = XML.toJSONObject(UrlDataCheck.toString()).toString(4);
            Boolean singleCategory = false;
            // A lone Category converts from XML to a JSON object rather than an array. In that
            // case only that single entry is read.
            if(new JSONObject(jsonData).getJSONObject("GetCategoryInfoResponse").getJSONObject("CategoryArray").optJSONArray("Category") == null){
                singleCategory = true;
            }

            JSONObject allItems = new JSONObject(jsonData);
            JSONArray categoryArray = new JSONArray();
            // A lone Category counts as one entry. With ReturnAll false, that entry is dropped and
            // the result is empty.
            int categoryCount = 1;
            if(!singleCategory){

                categoryArray = allItems.getJSONObject("GetCategoryInfoResponse").getJSONObject("CategoryArray").getJSONArray("Category");
                categoryCount = categoryArray.length();

            }

            for (int i = 0; i < categoryCount; i++) {
                Category newCategory = new Category();
                JSONObject category;
                if(singleCategory){

                    category = allItems.getJSONObject("GetCategoryInfoResponse").getJSONObject("CategoryArray").getJSONObject("Category");
                }else {

                    category = categoryArray.getJSONObject(i);
                }
                if(i > 0 || ReturnAll) {

                    // Only entry 0 of a -1 request is replaced; every later entry is read from the
                    // reply.
                    if(CategoryID != -1 || i != 0) {
                        newCategory.CategoryID = category.getInt("CategoryID");
                        newCategory.CategoryNamePath = category.getString("CategoryNamePath");
                        newCategory.LeafCategory = category.getBoolean("LeafCategory");
                        newCategory.CategoryParentID = category.getInt("CategoryParentID");
                        newCategory.CategoryLevel = category.getInt("CategoryLevel");
                        newCategory.CategoryName = category.getString("CategoryName");
                        newCategory.CategoryIDPath = category.getString("CategoryIDPath");
                    }else{
                        newCategory.CategoryID  = -1;
                        newCategory.CategoryName  = "All Categories";
                    }


                    // A missing field makes a getter throw, and the catch then returns the
                    // categories built so far.
                    categoryArrayList.add(newCategory);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return categoryArrayList;
    }

    /**
     * Looks up the children of the parent ID stored on the category itself (entry 0 with
     * ReturnAll). Returns an empty list when nothing comes back, and for the root (-1).
     */
    public ArrayList<Category> GetSiblings(Integer CategoryID)throws ExecutionException, InterruptedException , IndexOutOfBoundsException {
        ArrayList<Category> catChildren = getChildren(CategoryID,true);

        // The root check comes after the request, so -1 still costs one download.
        if (catChildren.isEmpty() || CategoryID == -1){
            return new ArrayList<>();
        } else {
            Integer ParentID = catChildren.get(0).CategoryParentID;
            return getChildren(ParentID, false);
        }

    }




// <editor-fold desc="OtherMethods">
    public class GetRSS extends AsyncTask<String,Void,ArrayList<String>> {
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
