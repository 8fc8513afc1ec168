/*
 * Lists every saved search except the first in a drawer RecyclerView, each row showing the search
 * name and a switch bound to its show-in-feed flag. Row n maps to entry n + 1 of
 * EbayStore.getEbaySearches(). The switch writes its new state straight into that search object in
 * the store. The holder hides the value and input views of the row layout so only the name and
 * switch show. The click and long-click handlers do nothing.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;

import java.util.ArrayList;

public class FeedRightAdapter extends RecyclerView.Adapter<FeedRightAdapter.MyViewHolder> {
    private ClickListener mClickListener;
    private LongClickListener mLongClickListener;

    View mView;
    ImageView mItemImagePublic;
    private ArrayList<EbayItem> mEbayItems =  new ArrayList<>();
    private final LayoutInflater layoutInflater;
    private Context mContext;
    EbayStore mEbayStore;
    EbaySearch mEbaySearch;
    String mEbayType;
    TextView mItemText;

    public FeedRightAdapter(Context context) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        mEbayStore = EbayStore.get(mContext);
    }

    public ImageView getImageView() {
        return mItemImagePublic;
    }



    public Long remove(int position) {
        Long id = mEbayItems.get(position).getItemID();
        mEbayItems.remove(position);
        notifyItemRemoved(position);
        return id;
    }

    //  this method returns our customized view holder "MyViewHolder" for us to use.
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.item_rightdrawer, viewGroup, false);
        MyViewHolder holder = new MyViewHolder(view);
        mView = view;
        return holder;
    }

    //  this binds the data to each ViewHolder accordingly, so our users can see the data.
    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // The offset skips entry 0; for example, with three searches, rows 0 and 1 show entries 1
        // and 2.
        myViewHolder.mName.setText(mEbayStore.getEbaySearches().get(position + 1).getSearchName());
        // detach the previous listener so a recycled holder does not update another search
        myViewHolder.mSwitch.setOnCheckedChangeListener(null);
        myViewHolder.mSwitch.setChecked(mEbayStore.getEbaySearches().get(position + 1).getShowInFeed());
        // The listener captures the position given at bind time, so it writes to the search this
        // row showed when it was bound.
        myViewHolder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // The change is made on the store's own search object, so other readers of the
                // store see it at once.
                mEbayStore.getEbaySearches().get(position + 1).setShowInFeed(isChecked);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Matches the offset used in binding; the store's list must hold at least one entry.
        return mEbayStore.getEbaySearches().size() -1 ;
    }

    //  custom view holder showing a search name with its feed switch.
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView mName;
        Switch mSwitch;
        FrameLayout container;

        public MyViewHolder(View itemView) {
            super(itemView);

            mName = itemView.findViewById(R.id.name_textview);
            mSwitch = itemView.findViewById(R.id.switch_switch);
            // Hides the value and input views of the layout and makes sure the switch, the same
            // view as mSwitch, is visible.
            View value = itemView.findViewById(R.id.value_textview);
                value.setVisibility(View.GONE);
            View input = itemView.findViewById(R.id.input_text);
                input.setVisibility(View.GONE);
            View switch1 = itemView.findViewById(R.id.switch_switch);
                switch1.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so other handlers may still react
            // to it.
            return false;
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


}
