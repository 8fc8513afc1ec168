package com.evravio.lr.TroveProject;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Spinner adapter whose drop-down list shows the selected position highlighted.
 */
public class HighLightArrayAdapter extends ArrayAdapter<String> {

    private int mSelectedIndex = -1;

    public HighLightArrayAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    public void setSelection(int position) {
        mSelectedIndex = position;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        if (position == mSelectedIndex) {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.greybackground));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
        return view;
    }
}
