/*
 * Feeds a RecyclerView with the eBay items of one search, held in a list the adapter owns.
 * setEbayList sets each incoming item's display flag from the search's per-status filters, copies
 * the items and drops the hidden ones. It then inserts items with unseen IDs at the rank given by
 * the store's IsHigherThan comparison, and finally replaces its list with the filtered copy.
 * onBindViewHolder reads store settings (price conversion, combined postage, image-on-WiFi,
 * network status) to draw each row's price, status, image, dates and read marker. Row clicks and
 * long clicks are passed on, with the adapter position, to optional listeners.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;

import java.util.ArrayList;

public class RVMainAdapter extends RecyclerView.Adapter<RVMainAdapter.MyViewHolder>
{

    /**
     * Both listeners are optional; the view holder checks each for null before forwarding, so rows
     * ignore touches until the setters are called.
     */
    private ClickListener mClickListener;
    private LongClickListener mLongClickListener;

    private final LayoutInflater layoutInflater;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds only the most recently inflated
     * row.
     */
    View mView;
    ImageView mItemImagePublic;
    String TAG = "Adpater Test";
    /**
     * Search whose filters and sort order setEbayList applies and whose watch flag
     * onBindViewHolder reads; setEbayList must run before any row is bound.
     */
    EbaySearch mEbaySearch;

    public ImageView getImageView() {
        return mItemImagePublic;
    }

    /**
     * Every position used for binding, removal and ID lookup indexes into this list.
     */
    private ArrayList<EbayItem> mEbayItems = new ArrayList<>();
    EbayStore mEbayStore;
    Context mContext;

    String mEbayType;

    public RVMainAdapter(Context c) {

        mContext = c;
        layoutInflater = LayoutInflater.from(c);
        mEbayStore = EbayStore.get(c);


    }


    /**
     * The search is stored before filtering because UpdateItemsFilter reads its filter flags from
     * mEbaySearch.
     */
    public void setEbayList(ArrayList<EbayItem> list, EbaySearch search, String ebayType) {

        mEbaySearch = search;
        mEbayType = ebayType;

        // The empty check is required because UpdateItemsFilter reads list.get(0) to pick its
        // filter set.
        if (!list.isEmpty()) {
            list = UpdateItemsFilter(list);

        }


        // Display flags were set on the caller's items; the copies carry them, and filterList
        // keeps only the items flagged for display.
        ArrayList<EbayItem> clone = deepClone(list);
        ArrayList<EbayItem> inputArrayList = filterList(clone);




        for (EbayItem item : inputArrayList) {

            Boolean isNew = true;
            for(EbayItem old : mEbayItems) {
                // Compares IDs by their long values, since == on two Long objects compares
                // identity rather than value.
                if(item.getItemID().longValue()==old.getItemID().longValue()){isNew=false;}
            }

            if(isNew) {
                // Defaults to appending; the loop picks the first existing item the new one ranks
                // above. Example: for A,B,C where the new item ranks above B but not A, it lands
                // at index 1, giving A,new,B,C.
                int position = mEbayItems.size();

                for (int i = 0; i < mEbayItems.size(); i++) {

                    if (mEbayStore.IsHigherThan(item, mEbayItems.get(i), mEbaySearch, false)) {
                        position = i; //Position to insert item
                        break;
                    }


                }

                mEbayItems.add(position, item);
                // Notifying each insertion on its own lets the list animate each new row at its
                // position.
                notifyItemInserted(position);
            }

        }








        // After the insertion pass the list is replaced by a filtered copy of inputArrayList. Its
        // final order is the incoming order, and items from earlier calls that are absent now are
        // dropped.
        mEbayItems = filterList(inputArrayList);

        // Full-range notifications make every row redraw against the replaced list.
        notifyItemRangeChanged(0,mEbayItems.size());
        notifyDataSetChanged();

    }

    /**
     * Valid positions run from 0 to getItemCount()-1; others make the list throw
     * IndexOutOfBoundsException.
     */
    public Long GetIDFromPosition(int i) {
        return mEbayItems.get(i).getItemID();
    }

    public Long remove(int i) {
        // The ID is read before removal because the element is gone afterwards.
        Long id = mEbayItems.get(i).getItemID();
        mEbayItems.remove(i);
        notifyItemRemoved(i);
        return id;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.fragment_list_item,parent,false);
        MyViewHolder vh = new MyViewHolder(view);
        mView = view;
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {

        EbayItem item = mEbayItems.get(position);

        // Int of item position in the search array
        int searchIndex = mEbayStore.getEbaySearches().indexOf(mEbaySearch);


        // "Free" is rewritten to "0.0" on the stored item itself so that Float.valueOf below can
        // parse it.
        if (item.getPostage().equals("Free")) {
            item.setPostage("0.0");
        }

        Float item_price = Float.valueOf(item.getPrice());
        Float item_postage = Float.valueOf(item.getPostage());
        String item_currency = item.getCurrency();

        // Without a converted price, the converted fields copy the original price, postage and
        // currency, so the converted branch shows the original figures.
        if (item.getConvertedPrice() == null || item.getConvertedPrice().isEmpty()){
            item.setConvertedPrice(item.getPrice());
            item.setConvertedPostage(item.getPostage());
            item.setConvertedCurrency(item.getCurrency());
        }

        String item_convertedprice = item.getConvertedPrice();
        String item_convertedpostage = item.getConvertedPostage();
        Float priceFloat = Float.valueOf(item_convertedprice);
        Float postageFloat;

        // Float.valueOf(null) throws NullPointerException, so a missing converted postage falls
        // back to the original postage.
        try {
            postageFloat = Float.valueOf(item_convertedpostage);
        } catch (NullPointerException e) {
            postageFloat = Float.valueOf(item.getPostage());
        }
        String item_convertedcurrency = item.getConvertedCurrency();


        //Convert price
        if (mEbayStore.isConvertedPrice()) {
            if (mEbayStore.isCombinePrices()) {
                // Combined mode adds postage to price before formatting: 12.5 + 3.0 gives "15.5",
                // shown as "£15.50".
                String priceStringTotal = String.valueOf(priceFloat + postageFloat);
                holder.mPriceTextView.setText(FormatPrice(priceStringTotal, item_convertedcurrency));

            } else {
                holder.mPriceTextView.setText(FormatPrice(String.valueOf(priceFloat), item_convertedcurrency));
            }

        } else {
            //Actual price
            if (mEbayStore.isCombinePrices()) {
                String priceStringTotal = String.valueOf(item_price + item_postage);
                holder.mPriceTextView.setText(FormatPrice(priceStringTotal, item_currency));
            } else {
                holder.mPriceTextView.setText(FormatPrice(String.valueOf(item_price), item_currency));
            }
        }

        // Sets Description
        holder.mDescriptionTextView.setText(item.getDescription());

        // Sets Status
        if (item.getStatus().equals("New")) {
            // "New" is shown as "Unread"; every other status is shown verbatim.
            holder.mStatusTextView.setText("Unread");
        } else {
            holder.mStatusTextView.setText(item.getStatus());
        }

        Boolean imageOnWiFi = mEbayStore.isImageOnWIFI();
        int networkstatus = mEbayStore.getNetworkStatus();
        // Images are skipped only when the image setting is on and the network status is 1
        Boolean loadImage = false;
        if (imageOnWiFi) {
            if(networkstatus!=1) {
                loadImage = true;
            }
        }
        else {loadImage = true;}

        if (loadImage) {
            ImageLoader.getInstance().displayImage(
                    item.getImageURL(),
                    holder.mItemImage
            );
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.image_placeholder_8);
            holder.mItemImage.setImageBitmap(bitmap);
        }


        // Sets Pub Date
        String date = item.getPubDate();
        // Drops the last two characters of the publish and end dates, so each string needs at
        // least two characters.
        date = date.substring(0,date.length() - 2);
        holder.mPubDate.setText(date);

        String enddate = item.getEndTime();
        enddate = enddate.substring(0,enddate.length() - 2);
        holder.mEndDate.setText(enddate);

        holder.mCardView.setCardElevation(10);
        holder.mCardView.setRadius(20);
        holder.mCardView.setCardBackgroundColor(Color.parseColor("#E3F2FD"));

        String readStatus = item.getStatus();
        Boolean WatchOnly = mEbaySearch.getWatchSearch();
        // A null watch flag is defaulted to false and written back to the search, so later binds
        // read false.
        if (WatchOnly==null){
            mEbaySearch.setWatchSearch(false);
            WatchOnly = mEbaySearch.getWatchSearch();
        }

        // Normal searches show the read marker for Read or Ended items; watch-only searches show
        // it only for Ended items.
        if(!WatchOnly) {
            if (readStatus.equals("Read") || readStatus.equals("Ended")) {
                holder.mRead.setVisibility(View.VISIBLE);
            } else {
                holder.mRead.setVisibility(View.INVISIBLE);
            }
        }

        if(WatchOnly) {
            if (readStatus.equals("Ended")) {
                holder.mRead.setVisibility(View.VISIBLE);
            } else {
                holder.mRead.setVisibility(View.INVISIBLE);
            }
        }


        // Sets Is the user clicked favourites?
        if (item.getFavourite() == true) {
            // INVISIBLE keeps the button's space in the layout, so rows line up whether or not the
            // item is a favourite.
            holder.mFavImageButton.setVisibility(View.VISIBLE);
        } else {
            holder.mFavImageButton.setVisibility(View.INVISIBLE);
        }


    }




    /**
     * Cuts the number to two decimals or pads it to two, adds one thousands separator for the five
     * listed symbols, then prefixes the symbol. Example: "1234.5" with "$" gives "$1,234.50"; with
     * "€" it gives "€1.234,50".
     */
    public String FormatPrice(String priceString, String item_currency) {
        int decimalLocation = priceString.indexOf(".");
        // Both values come from the unmodified string; padding and truncation only change digits
        // after the point, so decimalLocation stays valid for the separator step.
        int decimalLength = priceString.length() - priceString.indexOf(".");
        String priceBeforeDecimal;

        //Format price
        if (decimalLength > 3) {
            // Truncates rather than rounds: "12.3456" has decimalLength 5 and becomes "12.34".
            priceString = priceString.substring(0, decimalLocation + 3);
        }
        if (decimalLength == 2) {
            priceString = priceString + "0";
        }

        if (item_currency.equals("£") || item_currency.equals("$") ||
                item_currency.equals("A$") || item_currency.equals("CA$") || item_currency.equals("€")) {

            if (item_currency.equals("€")) {
                priceString = priceString.replace(".", ",");
            }



            // Only one separator is inserted, three digits before the decimal point. Example:
            // "1234.50" with decimalLocation 4 splits into "1" and "234.50".
            if (decimalLocation > 3) {
                priceBeforeDecimal = priceString.substring(0, decimalLocation - 3);

                String priceAfterDecimal = priceString.substring(decimalLocation - 3, priceString.length());
                if (item_currency.equals("€")) {
                    priceString = priceBeforeDecimal + "." + priceAfterDecimal;
                } else {
                    priceString = priceBeforeDecimal + "," + priceAfterDecimal;
                }

            }
        }

        // Currencies outside the listed five get only the prefix, with no separator changes.
        priceString = item_currency + priceString;

        return priceString;
    }

    @Override
    public int getItemCount()
    {
        return mEbayItems.size();
    }

    public void setClickListener(ClickListener clickListener){
        this.mClickListener = clickListener;
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    /**
     * Link the recyclerviewholder to the fragment list item
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        FrameLayout container;
        TextView mDescriptionTextView;
        TextView mPriceTextView;
        TextView mStatusTextView;
        ImageView mItemImage;
        ImageButton mFavImageButton;
        TextView mPubDate;
        TextView mRead;
        CardView mCardView;
        TextView mEndDate;

        public MyViewHolder(View rootView) {
            super(rootView);

            container = rootView.findViewById(R.id.item_container);
            mDescriptionTextView = rootView.findViewById(R.id.description_list_textview);
            mPriceTextView = rootView.findViewById(R.id.price_list_textview);
            mStatusTextView = rootView.findViewById(R.id.Status_textView);
            mItemImage = rootView.findViewById(R.id.image_list_ImageView);
            mFavImageButton = rootView.findViewById(R.id.Fav_imageButton);
            mPubDate = rootView.findViewById(R.id.PubDate_textView);
            mRead = rootView.findViewById(R.id.read);
            mCardView =rootView.findViewById(R.id.cv);
            mEndDate = rootView.findViewById(R.id.enddate_textview);




            // The whole row root receives clicks, not individual child views.
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);

        }



        /**
         * onClick of rootview
         */
        @Override
        public void onClick(View view)
        {
            if(mClickListener != null){mClickListener.itemClicked(view, getPosition());}

        }

        @Override
        public boolean onLongClick(View view) {
            if(mLongClickListener != null){mLongClickListener.itemClicked(view,getPosition());}

            // Returning false leaves the long press unconsumed, so the view's ordinary click
            // handling may still run when the finger lifts.
            return false;
        }
    }

    public interface ClickListener {
        /**
         * called when the view is clicked
         * @param view that is clicked
         * @param position position in the adapter
         */
        void itemClicked(View view, int position);
    }

    public interface LongClickListener {
        /**
         * called when the view is clicked
         * @param view that is clicked
         * @param position position in the adapter
         */
        void itemClicked(View view, int position);
    }

    /**
     * Builds a new list with a new EbayItem, made by its copy constructor, for each source element
     * in the same order.
     */
    public static  ArrayList<EbayItem> deepClone(ArrayList<EbayItem> source) {
        ArrayList<EbayItem> destination = new ArrayList();
        for (int i=0; i<source.size();i++){
            destination.add(new EbayItem(source.get(i)));
        }
        return destination;
    }

    /**
     * Keeps items whose display flag is true, in their original order; an empty source gives an
     * empty list.
     */
    public static ArrayList<EbayItem>filterList(ArrayList<EbayItem> source) {
        ArrayList<EbayItem> destination = new ArrayList<>();

        for (EbayItem item : source) {
            if (item.getDisplay()) {
                destination.add(item);
            }
        }
        return destination;
    }

    /**
     * Changes display flags on the given items and returns the same list. It must not be empty.
     * The first item's auction type chooses the filter set for all items: anything other than
     * "Auction" uses the Buy It Now flags.
     */
    public ArrayList<EbayItem> UpdateItemsFilter(ArrayList<EbayItem> list) {

        Boolean favSet;
        Boolean newSet;
        Boolean viewedSet;
        Boolean endedSet;

        Boolean isBuyItNow = !list.get(0).getAuctionType().equals("Auction");
        if (isBuyItNow) {
             favSet = mEbaySearch.getFavBINFilter();
             newSet = mEbaySearch.getNewBINFilter();
             viewedSet = mEbaySearch.getReadBINFilter();
             endedSet = mEbaySearch.getEndedBINFilter();
        }
        else {
             favSet = mEbaySearch.getFavAUCFilter();
             newSet = mEbaySearch.getNewAUCFilter();
             viewedSet = mEbaySearch.getReadAUCFilter();
             endedSet = mEbaySearch.getEndedAUCFilter();
        }




        // The status checks set the flag; statuses other than New, Read and Ended keep their
        // existing flag. The favourite check runs last and can only turn display on: a Read item
        // hidden by the viewed filter is shown again if it is a favourite and the favourite filter
        // is on.
        for (EbayItem item : list) {


            //New
            if (item.getStatus().equals("New")) {
                if (newSet) {
                    item.setDisplay(true);
                }
                else
                {
                    item.setDisplay(false);
                }

            }

            //Viewed
            if (item.getStatus().equals("Read")) {
                if (viewedSet) {
                    item.setDisplay(true);
                }
                else
                {
                    item.setDisplay(false);
                }
            }

            //Ended
            if (item.getStatus().equals("Ended")) {
                if (endedSet) {
                    item.setDisplay(true);
                }
                else
                {
                    item.setDisplay(false);
                }
            }

            //Favourites
            if(favSet) {
                if(item.getFavourite()) {
                    item.setDisplay(true);
                }

            }
        }

        return list;
    }
}
