/*
 * Caches eBay item images as PNG files in the app's private storage, named by item ID, and
 * downloads them over HTTP with downsampling. The background task walks every saved search from
 * the EbayStore. For each displayed buy-it-now and auction item that has no bitmap and a non-empty
 * image URL, it downloads the image, stores it on the item, writes it to disk and sends a local
 * refresh broadcast. getBitmap, setAllBitmaps and deleteBitmap read and remove the files that
 * saveBitmap writes. UpdateImages depends on mLocalBroadcastManager, which is assigned only when
 * the task runs.
 */
package com.evravio.lr.TroveProject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.ExecutionException;

public class ImageManager {
    Context mContext;

    /**
     * Target width in pixels for downsampling in downloadBitmap, which decodes any image wider
     * than twice this value at a power-of-two reduction.
     */
    int reqWidth = 2000;
    EbayStore mEbayStore;
    ArrayList<EbaySearch> mEbaySearches;
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Keeps the context that is used for private file access and for the broadcast manager lookup.
     */
    public ImageManager(Context c) {
        mContext = c;

        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
    }

    /**
     * Writes the item's bitmap to a private file named by the item ID, replacing any earlier file
     * for that ID. Returns false on an IO failure, or when the bitmap or ID is null, because the
     * NullPointerException is caught.
     */
    public boolean saveBitmap(EbayItem item) {
        boolean Success = true;
        Bitmap bmp = item.getImageBitmap();
        String filename = item.getItemID().toString();
        try {
            FileOutputStream out = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException | NullPointerException e) {
            Success = false;
        }
        return Success;
    }

    /**
     * Decodes the file that saveBitmap wrote for this ID. Returns null when the file is missing or
     * unreadable, because any exception is caught. decodeStream also returns null for data it
     * cannot decode.
     */
    public Bitmap getBitmap(Long itemID) {
        Bitmap b;
        String filename = itemID.toString();

        try {
            File f = mContext.getFileStreamPath(filename);
            FileInputStream fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            b = null;
            Log.e("", e.getMessage());
        }

        return b;
    }

    /**
     * Fills each item in place from the disk cache and returns the same list. An item with no
     * cached file gets null, which overwrites any bitmap it already held.
     */
    public ArrayList<EbayItem> setAllBitmaps(ArrayList<EbayItem> items) {
        for (int i = 0; i < items.size(); i++) {
            Bitmap b = getBitmap(items.get(i).getItemID());
            items.get(i).setImageBitmap(b);
        }
        return items;
    }

    /**
     * getFilesDir is the directory that openFileOutput writes to, so this removes the file saved
     * by saveBitmap. Returns false if no such file exists.
     */
    public Boolean deleteBitmap(Long itemID) {
        String FILENAME = itemID.toString();
        File dir = mContext.getFilesDir();
        File file = new File(dir, FILENAME);
        return file.delete();
    }

    /**
     * Makes two requests to the same URL. The first decodes only the header to learn the image
     * size; the second decodes the pixels, because the first stream has already been consumed.
     * Returns null on an IO or null-pointer failure.
     */
    public Bitmap downloadBitmap(String imageURL) throws ExecutionException, InterruptedException {
        URL url;
        HttpURLConnection conn;
        try {
            url = new URL(imageURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            // Read only the image bounds first
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();
            conn.disconnect();
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            String imageType = options.outMimeType;
            int inSampleSize = 1;

            // Halves the image until it is no more than twice reqWidth wide.
            if (imageWidth > reqWidth) {
                final int halfWidth = imageWidth / 2;

                // Example: a 9000 px wide image gives halfWidth 4500. 4500 > 2000 sets the sample
                // size to 2, and 2250 > 2000 sets it to 4. 1125 ends the loop, so the decoded
                // width is 2250.
                while (halfWidth / inSampleSize > reqWidth) {
                    inSampleSize *= 2;
                }
            }
            // The pixel pass uses new options, so the sample size is the only setting carried over
            // from the bounds pass.
            options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            url = new URL(imageURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();

            Bitmap bitmap;

            // If the data is not a decodable image, this is null and null is returned to the
            // caller.
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
            conn.disconnect();

            Log.e("Bitmap", "returned");
            return bitmap;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a new task on each call, because an AsyncTask instance can be executed only once.
     */
    public void WIFIUpdate(){
        new ImageManager.WIFIUpdate2().execute();
    }

    public class WIFIUpdate2 extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Log.d("Reloader", "Image Download Started");
            // These shared fields are first set here on the background thread. UpdateImages needs
            // mLocalBroadcastManager, so it must not run before this point.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            mEbayStore = EbayStore.get(mContext);
            mEbaySearches = mEbayStore.getEbaySearches();
            EbayItem item;
            int length;

            try {
                for (EbaySearch ebaySearch : mEbaySearches) {
                    // length is the smaller of the two display-list sizes, so this loop alternates
                    // one BIN item and one auction item per index. Example: with 5 BIN and 3
                    // auction items it covers indices 0 to 2, and the two extra BIN items are left
                    // to the full loops below.
                    length = ebaySearch.getAUCItemsDisplay().size() < ebaySearch.getBINItemsDisplay().size() ?
                            ebaySearch.getAUCItemsDisplay().size() : ebaySearch.getBINItemsDisplay().size();
                    for (int j = 0; j < length; j++) {
                        try {

                            item = ebaySearch.getBINItemsDisplay().get(j);
                            // Items that already have a bitmap are skipped, so the later full
                            // loops do not download the same item again.
                            if (item.getImageBitmap() == null) {
                                // The stop flag is read before each download, so setting it halts
                                // the run between items.
                                if (!item.getImageURL().equals("") && mEbayStore.isStopImageDownload() == false) {
                                    item.setImageBitmap(downloadBitmap(item.getImageURL()));
                                    saveBitmap(item);
                                    // A broadcast after each image lets views update as images
                                    // arrive rather than at the end.
                                    UpdateImages();
                                }
                            }

                            item = ebaySearch.getAUCItemsDisplay().get(j);
                            if (item.getImageBitmap() == null) {
                                if (!item.getImageURL().equals("") && mEbayStore.isStopImageDownload() == false) {
                                    item.setImageBitmap(downloadBitmap(item.getImageURL()));
                                    saveBitmap(item);
                                    UpdateImages();
                                }
                            }

                        } catch (ExecutionException | InterruptedException | IndexOutOfBoundsException e) {
                            try {
                                e.printStackTrace();
                            } catch (IndexOutOfBoundsException ex) {
                                ex.printStackTrace();
                                break;
                            }
                        }
                    }

                    // A full pass over the BIN list reaches items beyond the shorter list's
                    // length. Items already loaded fail the null check.
                    for (EbayItem binItem : ebaySearch.getBINItemsDisplay()) {
                        if (binItem.getImageBitmap() == null) {
                            if (!binItem.getImageURL().equals("")) {
                                if (mEbayStore.isStopImageDownload() == false) {
                                    try {
                                        binItem.setImageBitmap(ImageManager.this.downloadBitmap(binItem.getImageURL()));
                                        saveBitmap(binItem);
                                        UpdateImages();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    }

                    // The same full pass for the auction list.
                    for (EbayItem aucItem : ebaySearch.getAUCItemsDisplay()) {
                        if (aucItem.getImageBitmap() == null) {
                            if (!aucItem.getImageURL().equals("")) {
                                if (mEbayStore.isStopImageDownload() == false) {
                                    try {
                                        aucItem.setImageBitmap(ImageManager.this.downloadBitmap(aucItem.getImageURL()));
                                        saveBitmap(aucItem);
                                        UpdateImages();
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                // A list changed during iteration ends the whole run after logging, so searches
                // that come later are not processed in this run.
                e.printStackTrace();
            }
            Log.d("Reloader", "Image Download Ended");

            return null;
        }
    }

    /**
     * Sends an app-local broadcast with this action and the "RefreshView" extras.
     * LocalBroadcastManager delivers it only within this process.
     */
    public void UpdateImages() {
        Intent i = new Intent("com.controlj.copame.backend.COPAService.REQUEST_PROCESSED");
        i.putExtra("com.controlj.copame.backend.COPAService.COPA_MSG", "RefreshView");
        i.putExtra("UpdateType", "RefreshView");
        mLocalBroadcastManager.sendBroadcast(i);
    }
}
