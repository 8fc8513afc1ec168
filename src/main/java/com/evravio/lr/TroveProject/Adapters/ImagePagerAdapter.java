/*
 * Pages through an array of image URLs, inflating an image view per page and loading it through
 * the shared Universal Image Loader instance. If nothing has set the loader up yet, it is
 * initialized with a default configuration from the application context. Each page's view is
 * itself the key returned from instantiateItem, which is why isViewFromObject compares by
 * identity. On tablets, as reported by EbayStore, each page takes half the width.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;

public class ImagePagerAdapter extends PagerAdapter {
    String[] images;
    LayoutInflater inflater;
    Activity activity;
    EbayStore mEbayStore;
    Context mContext;


    public ImagePagerAdapter(Activity activity, String[] images){
        this.images = images;
        this.activity = activity;
        this.mEbayStore = EbayStore.get(activity);
        this.mContext = MyApplication.getAppContext();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.image_view, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        ImageLoader imageLoader = ImageLoader.getInstance();

        // displayImage needs an initialized loader, so a default configuration is applied only if
        // no earlier code has set one up.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }

        imageLoader.displayImage(images[position], imageView);
        // The adapter must add the view itself, because the pager only keeps the returned object.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public float getPageWidth(int position) {
        // 0.5 makes each page half the pager width, so two images show at once; otherwise the
        // default full width is used.
        if(mEbayStore.isTablet())
            return 0.5f;
        else
            return super.getPageWidth(position);
    }
}
