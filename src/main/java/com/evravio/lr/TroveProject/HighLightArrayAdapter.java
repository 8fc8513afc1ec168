package com.evravio.lr.TroveProject;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of EditSearchFragmentNew (its field type only).
 */
public class HighLightArrayAdapter extends ArrayAdapter<String> {

    public HighLightArrayAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
