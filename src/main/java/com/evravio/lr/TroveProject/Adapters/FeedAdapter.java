/*
 * Shows a merged feed of items in a RecyclerView. setEbayList deep-copies the incoming items,
 * drops repeats by item ID and places each remaining item by comparing it with those already
 * placed through EbayStore.IsHigherThan. onBindViewHolder formats the price according to the
 * store's converted-price and combine-prices settings through FormatPrice. It shows either the
 * image loaded by the Universal Image Loader or a placeholder, depending on the image-on-Wi-Fi
 * setting and the network status. A tap makes the item's parent search current in the store and
 * opens DetailActivityPager, and a long press shows a popup with a single Delete action.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravio.lr.TroveProject.Activities.DetailActivityPager;
import com.evravio.lr.TroveProject.Fragments.DetailFragment;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;

import java.util.ArrayList;

import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.MyViewHolder> {
    private ClickListener mClickListener;
    private LongClickListener mLongClickListener;

    /**
     * Holds only the most recently inflated row view.
     */
    View mView;
    ImageView mItemImagePublic;
    /**
     * Adapter-owned copies; binding rewrites some fields of these items, not of the caller's
     * items.
     */
    private ArrayList<EbayItem> mEbayItems =  new ArrayList<>();
    private final LayoutInflater layoutInflater;
    private Context mContext;
    EbayStore mEbayStore;
    EbaySearch mEbaySearch;
    String mEbayType;


    public FeedAdapter(Context context) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        mEbayStore = EbayStore.get(mContext);
    }



    public ImageView getImageView() {
        return mItemImagePublic;
    }

    public void setEbayList(ArrayList<EbayItem> items, EbaySearch ebaySearch, String EbayType) {
        mEbaySearch = ebaySearch;
        mEbayType = EbayType;
        // Starts from an empty list on each call, so earlier items are replaced rather than
        // merged.
        mEbayItems = new ArrayList<EbayItem>();
        ArrayList<EbayItem> itemsClone = deepClone(items);
        for(EbayItem item : itemsClone) {
            mEbaySearch.getRemaingTime();
            Boolean NewItem = true;
            for (EbayItem existingEbayItem : mEbayItems) {
                // Compares the unboxed IDs, because == on two Long objects would test identity.
                if (item.getItemID().longValue() == existingEbayItem.getItemID().longValue()) { //is the item a duplicate
                    NewItem = false;
                }
            }
            if (NewItem) { //if the item is unique, then insert based on time
                // Defaults to appending at the end when no earlier place is found.
                int position = mEbayItems.size();
                for(int i = 0; i< mEbayItems.size(); i++){
                    // An auction goes before the first placed item for which IsHigherThan(item,
                    // placed) is false, and any other type goes before the first for which it is
                    // true. For example, with placed items A and B and a non-auction item where
                    // IsHigherThan(item, A) is false and IsHigherThan(item, B) is true, the item
                    // lands at index 1.
                    if(item.getAuctionType().equals("Auction")){
                        if(!mEbayStore.IsHigherThan(item, mEbayItems.get(i), mEbaySearch, true)){
                            position = i;
                            break;
                        }
                    }else {
                        if(mEbayStore.IsHigherThan(item, mEbayItems.get(i), mEbaySearch, true)){
                            position = i;
                            break;
                        }
                    }
                }

                mEbayItems.add(position, item);
                notifyItemInserted(position);
            }
        }
        // After the per-insert notifications, a whole-data change is signalled so that every row
        // rebinds.
        notifyItemRangeChanged(0, mEbayItems.size());
        notifyDataSetChanged();
    }

    public Long GetIDFromPosition(int pos){
       return mEbayItems.get(pos).getItemID();
    }

    /**
     * Removes only from the adapter's copy and returns the removed item's ID so the caller can act
     * on it.
     */
    public Long remove(int position) {
        Long id = mEbayItems.get(position).getItemID();
        mEbayItems.remove(position);
        notifyItemRemoved(position);
        return id;
    }

    //  this method returns our customized view holder "MyViewHolder" for us to use.
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.feed_listitem, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        mView = view;
        return holder;
    }

    //  this binds the data to each ViewHolder accordingly, so our users can see the data.
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        EbayItem item = mEbayItems.get(i);
        // Free postage is written back as "0.0" so the parse below succeeds and the sum counts it
        // as zero.
        if(item.getPostage().equals("Free"))
            item.setPostage("0.0");
        Float priceNumber = Float.valueOf(item.getPrice());
        Float postageNumber = Float.valueOf(item.getPostage());
        String currency = item.getCurrency();

        // Items without a converted price fall back to their own price, postage and currency, so
        // the converted branch below always has values.
        if(item.getConvertedPrice() == null || item.getConvertedPrice().isEmpty()){
            item.setConvertedPrice(item.getPrice());
            item.setConvertedPostage(item.getPostage());
            item.setConvertedCurrency(item.getCurrency());
        }

        String convertedPrice = item.getConvertedPrice();
        String convertedPostage = item.getConvertedPostage();
        Float convertedPriceNumber = Float.valueOf(convertedPrice);

        Float convertedPostageNumber = 0.0F;
        // Float.valueOf(null) throws NullPointerException, and in that case the unconverted
        // postage is used instead.
        try {
            convertedPostageNumber = Float.valueOf(convertedPostage);
        }catch (NullPointerException e){
            convertedPostageNumber = Float.valueOf(item.getPostage());
        }

        String convertedCurrency = item.getConvertedCurrency();
        // There are four cases. Converted and combined shows converted price plus postage,
        // converted alone shows the converted price, combined alone shows price plus postage, and
        // otherwise the plain price is shown. For example, price 10.5 and postage 2.0 combined
        // give 12.5, shown as "$12.50".
        if(mEbayStore.isConvertedPrice()) {
            if(mEbayStore.isCombinePrices()){
                Float totalCombined = convertedPriceNumber + convertedPostageNumber;
                String priceCombinedString = FormatPrice(String.valueOf(totalCombined), convertedCurrency);
                myViewHolder.mPriceTextView.setText(priceCombinedString);
            }
            else{
                String priceString = FormatPrice(String.valueOf(convertedPriceNumber), convertedCurrency);
                myViewHolder.mPriceTextView.setText(priceString);
            }
        }
        else if(mEbayStore.isCombinePrices()){
            Float totalCombined = priceNumber + postageNumber;
            String priceCombinedString = FormatPrice(String.valueOf(totalCombined), currency);
            myViewHolder.mPriceTextView.setText(priceCombinedString);
        }
        else {
            String priceString = FormatPrice(String.valueOf(priceNumber), currency);
            myViewHolder.mPriceTextView.setText(priceString);
        }

        myViewHolder.mDescriptionTextView.setText(item.getDescription());
        Bitmap placeholder = null;
        myViewHolder.mItemText.setText(mEbayStore.ItemTime(item));

        Boolean onWifiOnly = mEbayStore.isImageOnWIFI();
        int status = mEbayStore.getNetworkStatus();
        // The bundled placeholder is shown only when the image-on-Wi-Fi setting is on and the
        // store reports status 1; in every other case the image URL is loaded.
        if(onWifiOnly && status == 1){
            placeholder = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.image_placeholder_8);
            myViewHolder.mItemImage.setImageBitmap(placeholder);
        }else {
            ImageLoader.getInstance().displayImage(item.getImageURL(), myViewHolder.mItemImage);
        }
    }

    /**
     * Cuts the text to two decimals without rounding, or pads a single decimal to two. For the
     * listed currencies it then groups thousands. Trace: "1234.5" with "$" becomes "1234.50", then
     * a comma goes three digits left of the point, giving "$1,234.50". With "€" the point becomes
     * a comma and a dot is inserted, giving "€1.234,50". Other currencies get only the decimal
     * handling.
     */
    public String FormatPrice(String price, String pricecurrency)
    {
        int pricePointPosition = price.indexOf(".");
        // The count includes the point itself, so two decimals give 3, while "12.3456" gives 5 and
        // is cut to "12.34".
        int decLength = price.length() - price.indexOf(".");
        if(decLength > 3) {
            price = price.substring(0, pricePointPosition + 3);
        }
        if(decLength == 2) {
            price = price + "0";
        }

        if(pricecurrency.equals("\u00a3") || pricecurrency.equals("$") || pricecurrency.equals("A$") || pricecurrency.equals("CA$") || pricecurrency.equals("\u20ac")) {
            if(pricecurrency.equals("\u20ac")){
                price = price.replace(".",",");
            }

            // pricePointPosition was taken before any edit, and a single separator is inserted
            // three digits left of the decimal mark.
            if(pricePointPosition > 3){ //302,99
                String firstPart = price.substring(0, pricePointPosition-3);
                String secondPart = price.substring(pricePointPosition-3, price.length());
                if(pricecurrency.equals("\u20ac")) {
                    price = firstPart + "." + secondPart;
                }
                else{
                    price = firstPart + "," + secondPart;
                }
            }

        }
        return pricecurrency + price;
    }

    @Override
    public int getItemCount() {
        return mEbayItems.size();
    }

    //  custom view holder that opens the item details on click and shows a delete action on long click.
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView mPriceTextView;
        TextView mDescriptionTextView;
        FrameLayout container;
        ImageView mItemImage;
        CountdownView mCountdownView;
        TextView mItemText;

        public MyViewHolder(View itemView) {
            super(itemView);
            mDescriptionTextView = itemView.findViewById(R.id.feed_description);
            mPriceTextView = itemView.findViewById(R.id.feed_price);
            mItemImage = itemView.findViewById(R.id.feed_image);
            mCountdownView = itemView.findViewById(R.id.feed_countdown);
            mItemText = itemView.findViewById(R.id.item_text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads from the adapter's copy at the holder's current position.
            EbayItem item = mEbayItems.get(getAdapterPosition());
            mEbayStore.setCurrentSearch(item.getParentSearch());
            String AucOrBin = "";
            // Any type other than "Auction" is passed on as "BIN".
            if(item.getAuctionType().equals("Auction"))
                AucOrBin = "AUC";
            else
                AucOrBin = "BIN";
            Long EbayId = item.getItemID();
            Intent intent = new Intent(mContext, DetailActivityPager.class);
            intent.putExtra(DetailFragment.EXTRA_EBAY_ID, EbayId);
            intent.putExtra("AUCorBIN", AucOrBin);
            mContext.startActivity(intent);

            // The optional listener runs after the activity has been started.
            if (mClickListener != null) {
                mClickListener.itemClicked(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mLongClickListener != null) {
                mLongClickListener.itemClicked(v, getPosition());
            }

            // Builds a popup with a single Delete action. Returning true consumes the long click, so
            // lifting the finger does not open the item as well.
            QuickAction.setDefaultColor(ResourcesCompat.getColor(mContext.getResources(),R.color.orange, null));
            QuickAction.setDefaultTextColor(Color.BLACK);
            ActionItem delete = new ActionItem(1, "Delete", R.drawable.ic_delete_white_24dp);
            QuickAction qa = new QuickAction(mContext, 0);
            qa.setColorRes(R.color.primaryColour);
            qa.setTextColorRes(R.color.white);
            qa.addActionItem(delete);
            qa.setTextColor(Color.YELLOW);
            qa.setOnDismissListener(new QuickAction.OnDismissListener() {
                @Override public void onDismiss() {  }
            });

            qa.show(v);

            return true;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public void setLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    // implemented by callers to respond to click events
    public interface ClickListener {
        void itemClicked(View view, int position);
    }
    public interface LongClickListener {
        void itemClicked(View view, int position);
    }

    public interface OnLongClickListener {
    }

    /**
     * Same per-item copy as in the pager adapters; an empty list gives an empty copy.
     */
    public static ArrayList<EbayItem> deepClone(ArrayList<EbayItem> ebayItems){
        ArrayList<EbayItem> result = new ArrayList<EbayItem>();
        for(int i=0; i<ebayItems.size(); i++) {
            result.add(new EbayItem(ebayItems.get(i)));
        }
        return result;
    }


}
