/*
 * Shows the saved searches in a navigation list, skipping the first entry of the list it is given:
 * row n shows entry n + 1, and getItemCount is one less than the list size. Each row shows the
 * search name and the count of new AUC and BIN items, left blank when zero. The row is highlighted
 * with a pointer icon when it is the store's current search and the store is not in feed mode. Its
 * radio button is checked when either update flag is set.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.R;

import java.util.Collections;
import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.MyViewHolder> {
    String TAG = "Adpater Test";
    Context mContext;
    /**
     * Starts as an immutable empty list until the constructor replaces it.
     */
    List<EbaySearch> data = Collections.emptyList();
    private final LayoutInflater inflator;
    EbayStore mEbayStore;


    public RVAdapter(Context context, List<EbaySearch> data) {
        this.mContext = context;
        inflator = LayoutInflater.from(context);
        this.data = data;
    }

    // delete nav item
    public void delete(int position) {
        // Removes from the list passed in by the caller, not from a copy. Row n is entry n + 1.
        data.remove(position + 1);
        notifyItemRemoved(position);
    }

    public void UpdateList(List<EbaySearch> nData)
    {
        data = nData;
        // The store is fetched here and in onCreateViewHolder, and onBindViewHolder relies on one
        // of them having run first.
        mEbayStore = EbayStore.get(mContext);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mEbayStore = EbayStore.get(mContext);
        View view = inflator.inflate(R.layout.navigation_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EbaySearch current = data.get(position + 1);
        holder.mTitle.setText(current.getSearchName());
        // Sums the new counts for "AUC" and "BIN"; for example, 2 and 3 show "5", while 0 and 0
        // show nothing.
        String unRead = String.valueOf(current.countNew("AUC") + current.countNew("BIN"));
        if(unRead.equals("0"))
            unRead = "";
        // Compared with position + 1 because the store's current-search index counts the hidden
        // first entry; for example, current search 3 highlights row 2.
        if( mEbayStore.getCurrentSearch() == position + 1 && !mEbayStore.getFeed()) {
            holder.Container.setBackgroundColor(mContext.getResources().getColor(R.color.OrangeLight));
            holder.mIcon.setImageResource(R.drawable.pointer_yes);
        }
        else {
            holder.Container.setBackgroundColor(mContext.getResources().getColor(R.color.trans));
            holder.mIcon.setImageResource(R.drawable.pointer_no);
        }

        holder.mAUCTextView.setText(unRead);

        // Only mAUCRadioButton is bound, and it reflects either update flag.
        if(current.getAUCUpdate() || current.getBINUpdate()){
            holder.mAUCRadioButton.setChecked(true);
        }else {
            holder.mAUCRadioButton.setChecked(false);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mLastUpdate;
        ImageView mIcon;
        LinearLayout Container;
        RadioButton mAUCRadioButton;
        RadioButton mBINRadioButton;
        TextView mAUCTextView;
        TextView mBINTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.lisText_textview);
            mIcon = itemView.findViewById(R.id.listIcon);
            Container = itemView.findViewById(R.id.Container);
            mAUCRadioButton = itemView.findViewById(R.id.AUC_radioButton);
            mAUCTextView = itemView.findViewById(R.id.AUC_textView);

        }

    }

    @Override
    public int getItemCount() {
        // The list must hold at least one entry, since the first is never shown.
        return data.size() - 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
