/*
 * Holds one lazily created set of network tools for the app: a request queue built on the
 * application context and an image loader that keeps bitmaps in an in-memory LRU cache keyed by
 * URL. Callers reach both through getInstance(). Two fetch helpers sit on top of the queue. One
 * blocks on a future until a JSON response or a failure arrives. The other sends an XML category
 * request and fills a list from its response callback.
 */
package com.evravio.lr.TroveProject;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evravio.lr.TroveProject.Items.Category;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class VolleySingleton {

    /**
     * GetJSONData returns this whenever the request is interrupted or fails, so callers get a
     * string rather than null.
     */
    String JSONData = "Failed :)";
    public VolleySingleton(){
        mRequestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {

            // Sized in kilobytes: a ninth of the heap, with each bitmap counted by its byte size.
            private LruCache<String, Bitmap> mCache = new
                    LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 9)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Converts bytes to kilobytes to match the cache's kilobyte capacity; for
                    // example, a 256 MB heap limit gives 262144 / 9 = 29127 KB of bitmaps.
                    return value.getByteCount() / 1024;
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url,bitmap);
            }
        });
    }
    private static VolleySingleton sInstance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static VolleySingleton getInstance() {

        if(sInstance == null){
            sInstance = new VolleySingleton();
        }

        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    /**
     * Waits for the response to aURL and returns it, or JSONData's placeholder if the request
     * fails. Volley delivers responses on the main thread, so this must not be called there.
     */
    public String GetJSONData(String aURL){
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The future is both the success and the error listener, so future.get() either yields the
        // parsed object or throws ExecutionException wrapping the Volley error.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, aURL, null, future, future);
        // The request goes on the shared instance's queue, which need not be this object's own
        // queue.
        VolleySingleton.getInstance().getRequestQueue().add(jsObjRequest);
        try {
            return future.get().toString();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return JSONData;
    }
    public ArrayList<Category> GetCategoryArray() {
        // The list is returned right away and filled later by the response callback, so the caller
        // sees it empty until then; it stays empty when the request errors.
        final ArrayList<Category> CategoryList = new ArrayList();
        String url =  "http://open.api.ebay.com/Shopping?callname=GetCategoryInfo&appid=YOUR_EBAY_APP_ID&siteid=3&CategoryID=-1&version=729&IncludeSelector=ChildCategories";
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject xmlJSONObj = XML.toJSONObject(response);
                            String jsonPrettyPrintString = xmlJSONObj.toString(4);
                            // The XML is converted to JSON, printed with a four-space indent and
                            // parsed again, which gives the same structure as xmlJSONObj.
                            JSONObject json = new JSONObject(jsonPrettyPrintString);
                            // Follows GetCategoryInfoResponse, then CategoryArray, then Category;
                            // getJSONArray throws JSONException if Category converted to a single
                            // object rather than an array.
                            JSONArray jArray = json.getJSONObject("GetCategoryInfoResponse").getJSONObject("CategoryArray").getJSONArray("Category");
                            JSONObject json_data;

                            // Starts at index 1, so the first entry of the array is never added.
                            for (int i = 1; i < jArray.length(); i++) {
                                Category category = new Category();
                                json_data = jArray.getJSONObject(i);
                                category.CategoryID = json_data.getInt("CategoryID");
                                category.CategoryNamePath = json_data.getString("CategoryNamePath");
                                category.LeafCategory = json_data.getBoolean("LeafCategory");
                                category.CategoryParentID = json_data.getInt("CategoryParentID");
                                category.CategoryLevel = json_data.getInt("CategoryLevel");
                                category.CategoryName = json_data.getString("CategoryName");
                                category.CategoryIDPath = json_data.getString("CategoryIDPath");
                                CategoryList.add(category);
                            }

                        } catch (JSONException e) {
                            // Any missing or mistyped field ends the loop here, and the categories
                            // parsed before it stay in the list.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        mRequestQueue.add(stringRequest);
        return CategoryList;
    }
}
