/*
 * Drives a drawer menu whose rows show and edit a search that is held as one query URL in the
 * store's current search object. The menu name given at construction picks how each row binds:
 * text summaries, switches, text or number fields, or a button, with the visible widget chosen by
 * the row's input type. Rows read parameters through getURLValue and write them through
 * UpdateEbayURL. The writes come from a switch listener and a focus listener that each view holder
 * owns and that every bind re-points at its row. The onBind flag is up for the length of each
 * bind, so URL writes that check it are skipped while switches are set in code.
 */
package com.evravio.lr.TroveProject.Adapters;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evravio.lr.TroveProject.DataSearch.GetAttributeData;
import com.evravio.lr.TroveProject.EbayCountry;
import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.Items.NavItem;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

public class RVAdapterRightMenu extends RecyclerView.Adapter<RVAdapterRightMenu.ViewHolder> {

    private final LayoutInflater layoutInflater;
    /**
     * True while onBindViewHolder runs. UpdateEbayURL stores a URL, and the switch listener
     * requests a rebind, only when it is false. It starts true and is first lowered at the end of
     * a bind.
     */
    Boolean onBind = true;
    Context mContext;
    ArrayList<NavItem> mNavItems;
    /**
     * Selects the binding branch in onBindViewHolder and the handling in both listeners. A name
     * holding "***" marks one attribute's value list, and that attribute's name is the menu name
     * with the stars removed.
     */
    String mMenuName;
    EbaySearch mEbaySearch;
    EbayStore mEbayStore;

    private ClickListener mClickListener;

    /**
     * Caches the application context, the shared store and the store's current search. The row
     * list is kept by reference and is read on each bind and count.
     */
    public RVAdapterRightMenu(String menu,ArrayList<NavItem> navItems) {
        mContext = MyApplication.getAppContext();
        layoutInflater = LayoutInflater.from(mContext);
        mNavItems= navItems;
        mMenuName = menu;

        mEbayStore = EbayStore.get(mContext);
        mEbaySearch = mEbayStore.getCurrentSearchObject();

    }



    @Override
    public RVAdapterRightMenu.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View mView;
        mView = layoutInflater.inflate(R.layout.item_rightdrawer, parent, false);
        // Each holder gets its own pair of listeners, created once here. Because holders are
        // recycled across positions, every bind hands the listeners that row's data.
        return new ViewHolder(mView, new TextListener(), new SwitchListener());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Raised before any setChecked below, because the switch listener is already attached and
        // also fires on changes made in code; while it is up, UpdateEbayURL computes URLs without
        // storing them.
        onBind = true;
        // Re-read on every bind, so rows follow a search that the store has replaced, for example
        // after a site change.
        mEbaySearch = mEbayStore.getCurrentSearchObject();

        if (getURLValue("LH_ItemCondition=").equals("4")){
            UpdateEbayURL("LH_ItemCondition=","3000");
        }
        String key = mNavItems.get(position).mKey;
        String mName = mNavItems.get(position).mName;
        String mSwValue = mNavItems.get(position).mValue;
        String mEditTextData = holder.mEditTextView.getText().toString();


        holder.mNameText.setText(mName);
        holder.mButton.setText(mName);
        holder.mTextListener.setListenerData(mName, key, mEditTextData);
        // The position lets Item Location rows turn a checked row into its LH_PrefLoc index.
        holder.mSwitchListener.setListenerData(mName, key, mSwValue, position);
        holder.mValueText.setText(key);

        // getURLValue returns decoded text, so the encoded %22No+Reserve%22 shows up here as a
        // space and a quoted phrase. It is cut so the field shows only the user's keywords.
        String key_val = getURLValue(key);

        if (key.equals("_nkw=")){
            key_val = key_val.replace(" \"No Reserve\"","");
        }

        holder.mEditTextView.setText(key_val);




//     ********************************Price Range *************************************************
        if (key.equals("_udlo=") || key.equals("_udhi=")) {
            // Price bounds accept decimal numbers, and these rows hide the plain value label.
            holder.mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.mValueText.setVisibility(View.GONE);
        } else if (key.equals("LH_ItemCondition=")) {
            // A condition row is on when its code occurs anywhere in the %7C-joined list, which
            // getURLValue leaves undecoded for this key.
            holder.mSwitch.setChecked(getURLValue(key).contains(mSwValue));

            // If the Any row's value is empty, contains always matches, so Any is turned off
            // whenever some condition is set.
            if (mName.equals("Any") && !getURLValue(key).equals("")) {
                holder.mSwitch.setChecked(false);
            }

        } else if (mMenuName.equals("Filters")) {

            if (key.equals("No Reserve")) {
                // No Reserve has no parameter of its own. Its state is read from the encoded
                // quoted phrase in the raw URL.
                boolean isSwitch = mEbaySearch.getSearchUrl().contains("%22No+Reserve%22");
                holder.mSwitch.setChecked(isSwitch);
            } else {
                // Other filters count as on for any stored value except empty or "0". This matches
                // the 1/0 that UpdateEbayURL writes for true/false, and a stored 2 also counts as
                // on.
                boolean isSwitch = !getURLValue(key).equals("") && !getURLValue(key).equals("0");
                holder.mSwitch.setChecked(isSwitch);
            }
        } else if (mMenuName.equals("Advanced")) {
            // Advanced rows give the name a fixed width and right-align the editable value.
            holder.mNameText.setWidth(400);
            holder.mValueText.setVisibility(View.GONE);
            holder.mEditTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

            switch (mName) {
                case "Seller":
                    holder.mEditTextView.setText(getURLValue(key));
                    break;
                case "Max Bid":
                    holder.mEditTextView.setText(getURLValue(key));
                    holder.mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "Misspell":
                    holder.mEditTextView.setText(mEbaySearch.getMisspell().toLowerCase());
                    break;
                case "Exclude Words":
                    holder.mEditTextView.setText("");

                    break;
                case "FB Percent":
                    holder.mEditTextView.setText(String.valueOf(mEbaySearch.getFBPer()));
                    holder.mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // A stored zero is shown as an empty field. The focus listener turns a blank
                    // back into 0.0, so the value survives a round trip.
                    if (holder.mEditTextView.getText().toString().equals("0.0")) {
                        holder.mEditTextView.setText("");
                    }
                    break;
                case "FB Score":
                    holder.mEditTextView.setText(String.valueOf(mEbaySearch.getFBScore()));
                    holder.mEditTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Same blank-for-zero display as FB Percent, using the integer form "0".
                    if (holder.mEditTextView.getText().toString().equals("0")) {
                        holder.mEditTextView.setText("");
                    }
                    break;
            }
        } else if (mMenuName.equals("Main")) {
            // Main rows show a one-line summary of a submenu. "None" stays when a case sets
            // nothing else, such as Price with neither bound set.
            String text_value = "None";

            switch (mName) {
                case "Attributes":
                    GetAttributeData getAtt = new GetAttributeData();
                    ArrayList<String> attNames = getAtt.getAttNamesFromURL(mEbaySearch.getSearchUrl(),false);

                    if (attNames.isEmpty()){
                        holder.mValueText.setText("None");
                    }else {
                        // The list's toString gives "[Brand, Size]", which is trimmed to "Brand,
                        // Size".
                        String att_text = attNames.toString().replace("[", "").replace("]", "");
                        holder.mValueText.setText(att_text);
                    }


                    break;
                case "Location":
                    // The country is derived from the search URL, not from a stored field.
                    String countryname = mEbayStore.getCountryObjectfromUrl(mEbaySearch.getSearchUrl()).getName();
                    holder.mValueText.setText(countryname);
                    break;
                case "Condition":
                    if (getURLValue("LH_ItemCondition=").equals("")){
                    }

                    // The raw %7C-joined condition codes are turned into display text by AppData.
                    text_value = AppData.get().ConditionsFromData(getURLValue("LH_ItemCondition="));

                    holder.mValueText.setText(text_value);
                    break;
                case "Price":
                    EbayCountry ebayCountry = mEbayStore.getCountryObjectfromUrl(mEbaySearch.getSearchUrl());
                    String currency = ebayCountry.getCurrency();

                    String low_price = getURLValue("_udlo=");
                    String high_price = getURLValue("_udhi=");

                    // With only _udhi=50 the label is "Under " + currency + "50". With 10 and 50
                    // it becomes currency + "10 - " + currency + "50".
                    if (low_price.equals("") && !high_price.equals("")) {
                        text_value = "Under " + currency + high_price;
                    } else if (high_price.equals("") && !low_price.equals("")) {
                        text_value = "Over " + currency + low_price;
                    } else if (high_price.equals("") && low_price.equals("")) {

                    } else {
                        text_value = currency + low_price + " - " + currency + high_price;

                    }
                    holder.mValueText.setText(text_value);
                    break;

                case "Category":
                    text_value = mEbaySearch.getCategoryName();
                    holder.mValueText.setText(text_value);
                    break;

                case "Search":
                    text_value = getURLValue("_nkw=");

                    if (text_value.trim().equals("")){
                        holder.mValueText.setText("None");
                    }else {
                        // The quoted No Reserve phrase is dropped from the summary, as it is in
                        // the edit field.
                        text_value = text_value.replace(" \"No Reserve\"", "");
                        holder.mValueText.setText(text_value);
                    }

                    break;

                case "Filters":
                    // The count text is built by AppData from the whole URL.
                    text_value = AppData.get().FilterCount(mEbaySearch.getSearchUrl());
                    holder.mValueText.setText(text_value);
                    break;
                case "Advanced":
                    holder.mValueText.setText("");
                    holder.mValueText.setVisibility(View.GONE);
                    break;
            }
        }
//******************************Location*******************************************************
        else if (mMenuName.equals("Location")) {
            switch (mName) {
                case "Site":
                    String countryname = mEbayStore.getCountryObjectfromUrl(mEbaySearch.getSearchUrl()).getName();
                    holder.mValueText.setText(countryname);

                    break;
                case "Location": {

                    // A distance takes precedence, then a preferred location, and otherwise
                    // "Default" is shown. A distance of 1 gets the singular "mile".
                    if (!getURLValue("&_sadis=").equals("")) {
                        String value = "";
                        if (getURLValue("&_sadis=").equals("1")) {
                            value = getURLValue("_sadis=") + " mile";
                        } else {
                            value = getURLValue("_sadis=") + " miles";
                        }
                        holder.mValueText.setText(value);

                    } else if (!getURLValue("LH_PrefLoc=").equals("")) {

                        String locpref = getURLValue("LH_PrefLoc=");
                        if (!locpref.equals("") && !locpref.equals("99")) {
                            // LH_PrefLoc holds an index into the site's location labels, so 2
                            // picks the third label. The value 99 is skipped and leaves the label
                            // as it was.
                            String[] locs = new EbayCountry().getLocationFilter(mEbayStore.getCountryObjectfromUrl(mEbaySearch.getSearchUrl()));
                            String value = locs[Integer.valueOf(locpref)];
                            holder.mValueText.setText(value);
                        }
                    } else {
                        holder.mValueText.setText("Default");
                    }


                    break;
                }
            }
        } else if (mMenuName.equals("Site")) {
            String searchUrl = mEbaySearch.getSearchUrl();

            // The current site is found by the row value followed by "/" or "_" in the URL. That
            // row is checked and locked so a tap cannot switch it off, while the other rows stay
            // tappable so a new site can be picked.
            if (searchUrl.contains(mSwValue + "/")) {
                holder.mSwitch.setChecked(true);
                holder.mSwitch.setClickable(false);
            } else if (searchUrl.contains(mSwValue + "_")) {
                holder.mSwitch.setChecked(true);
                holder.mSwitch.setClickable(false);
            } else {
                holder.mSwitch.setChecked(false);
                holder.mSwitch.setClickable(true);
            }

        } else if (mMenuName.equals("Attributes")) {


            GetAttributeData getAtt = new GetAttributeData();
            ArrayList<String> AttNames = getAtt.getAttNamesFromURL(mEbaySearch.getSearchUrl(), false);
            ArrayList<String> AttValues = getAtt.getAttValFromURL(mEbaySearch.getSearchUrl(), false);

            // Names and values come back as parallel lists, so the same index pairs an attribute
            // with its chosen values.
            if (AttNames.contains(mName)) {
                Integer position_att = AttNames.indexOf(mName);
                String ValueName = AttValues.get(position_att);

                holder.mValueText.setText(ValueName);
            } else {
                holder.mValueText.setText("Any");
            }
        } else if (mMenuName.equals("Item Location")) {

            // Item Location rows act as a radio group. Exactly the row that matches the stored
            // distance or region is checked and locked.
            if (!getURLValue("&_sadis=").equals("")) {

                // With _sadis=10 this builds "10 mile", which matches a row named "10 miles" by
                // prefix.
                String nameVal = getURLValue("_sadis=")+" mile";

                if (mName.startsWith(nameVal)) {
                    holder.mSwitch.setChecked(true);
                    holder.mSwitch.setClickable(false);
                } else {
                    holder.mSwitch.setChecked(false);
                    holder.mSwitch.setClickable(true);
                }

            } else if (!getURLValue("LH_PrefLoc=").equals("")) {

                String locpref = getURLValue("LH_PrefLoc=");

                if (!locpref.equals("") && !locpref.equals("99")) {

                    // A row's position equals the LH_PrefLoc index that the switch listener writes
                    // for it.
                    if (position == Integer.parseInt(locpref)) {
                        holder.mSwitch.setChecked(true);
                        holder.mSwitch.setClickable(false);
                    } else {
                        holder.mSwitch.setChecked(false);
                        holder.mSwitch.setClickable(true);
                    }
                }
            } else {
                // With neither parameter set, the first row is the default and is locked on.
                if (position == 0) {
                    holder.mSwitch.setChecked(true);
                    holder.mSwitch.setClickable(false);

                } else {
                    holder.mSwitch.setChecked(false);
                    holder.mSwitch.setClickable(true);
                }

            }
        } else if (mMenuName.contains("***")) {
            //***********************Attributes*********************************
            String searchURL = mEbaySearch.getSearchUrl();
            GetAttributeData getAtt = new GetAttributeData();
            ArrayList<String> attNames = getAtt.getAttNamesFromURL(searchURL, false);
            ArrayList<String> attValues = getAtt.getAttValFromURL(searchURL, false);

            for (int i = 0; i < attNames.size(); i++) {

                String menu_name = attNames.get(i);
                // Only the attribute named by this menu is checked. Its decoded values form a ",
                // "-joined list, so "Red, Blue" checks the Red and Blue rows.
                if (menu_name.equals(mMenuName.replace("***", ""))) {

                    String baseValue = attValues.get(i);
                    ArrayList<String> selectedValues = new ArrayList<>(Arrays.asList(baseValue.split(", ")));

                    if (selectedValues.contains(mName)) {
                        holder.mSwitch.setChecked(true);
                    } else {
                        holder.mSwitch.setChecked(false);
                    }
                }
            }
        }

        // Visibility is set last, so it overrides any visibility set in the branches above. Input
        // values other than 0 to 3 leave whatever a recycled holder had.
        int type = mNavItems.get(position).mInput;


        switch (type) {
            case 0:  //Text with value
                holder.mSwitch.setVisibility(View.GONE);
                holder.mNameText.setVisibility(View.VISIBLE);
                holder.mEditTextView.setVisibility(View.GONE);
                holder.mValueText.setVisibility(View.VISIBLE);
                holder.mButton.setVisibility(View.GONE);

                break;

            case 1:  //Switch
                holder.mSwitch.setVisibility(View.VISIBLE);
                holder.mNameText.setVisibility(View.VISIBLE);
                holder.mEditTextView.setVisibility(View.GONE);
                holder.mValueText.setVisibility(View.GONE);
                holder.mButton.setVisibility(View.GONE);

                break;
            case 2:  //TextInput
                holder.mSwitch.setVisibility(View.GONE);
                holder.mNameText.setVisibility(View.VISIBLE);
                holder.mEditTextView.setVisibility(View.VISIBLE);
                holder.mValueText.setVisibility(View.GONE);
                holder.mButton.setVisibility(View.GONE);
                break;
            case 3:  //Button
                holder.mSwitch.setVisibility(View.GONE);
                holder.mEditTextView.setVisibility(View.GONE);
                holder.mValueText.setVisibility(View.GONE);
                holder.mNameText.setVisibility(View.GONE);
                holder.mButton.setVisibility(View.VISIBLE);
                break;
        }

        // Lowered only after every setChecked above, so later user toggles store URLs and can
        // trigger rebinds.
        onBind = false;
    }

    @Override
    public int getItemCount() {
        return mNavItems.size();
    }

    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Implemented by the owner to react to a tap on a row's item view.
     */
    public interface ClickListener {
        void itemClicked(View view, int position);
    }


    /**
     * Holds one row's widgets and the two listeners, which are attached once in the constructor.
     * onBindViewHolder decides which widgets show.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mNameText, mValueText;
        final Switch mSwitch;
        final EditText mEditTextView;
        Button mButton;
        TextListener mTextListener;
        SwitchListener mSwitchListener;

        public ViewHolder(View itemView, TextListener textListener, SwitchListener switchListener) {
            super(itemView);

            mNameText = itemView.findViewById(R.id.name_textview);
            mValueText = itemView.findViewById(R.id.value_textview);
            mSwitch = itemView.findViewById(R.id.switch_switch);
            mEditTextView = itemView.findViewById(R.id.input_text);
            mButton = itemView.findViewById(R.id.button_item);

            mTextListener = textListener;
            // Typed text is committed when the field loses focus, not on each keystroke.
            mEditTextView.setOnFocusChangeListener(mTextListener);

            mSwitchListener = switchListener;
            mSwitch.setOnCheckedChangeListener(mSwitchListener);
            itemView.setOnClickListener(this);
        }

        /**
         * Reports the holder's position at tap time, not at bind time, so a tap maps to the row
         * now shown.
         */
        @Override
        public void onClick(View itemView) {
            if (mClickListener != null)
                mClickListener.itemClicked(itemView, getPosition());
        }


    }

    /**
     * Sets key to value in the current search URL and returns the new URL, storing it on the
     * search only when no bind is running. Keys end in "=", and a present key's old pair runs to
     * the next "&". For example, on "...&_udlo=10&_udhi=50", the call ("_udlo=", "25") swaps
     * "_udlo=10" for "_udlo=25". An empty value leaves "key=" in place.
     */
    public String UpdateEbayURL(String key, String value) {
        String mSearchURL = mEbaySearch.getSearchUrl();

        // A key not yet in the URL gets a leading "&" once the URL is longer than 22 characters. A
        // key already present is matched without it.
        if (mSearchURL.length()>22 && !mSearchURL.contains(key)){
            key="&"+key;
        }

        // Switch states arrive as "true" or "false" and are stored as 1 or 0. Local pickup turned
        // on stores 2 instead of 1.
        if (value.equals("true")) {
            value = "1";
        } else if (value.equals("false")) {
            value = "0";
        }

        if (value.equals("1") && key.contains("LH_LPickup=")) {
            value = "2";
        }


        // Values are URL-encoded, so a space becomes "+". Condition lists are written raw, because
        // their %7C separators are already encoded and would otherwise be encoded again.
        try {
            if (!key.contains("LH_ItemCondition=")){
                value = key+URLEncoder.encode(value, "UTF-8");
            }else {
                value = key+value;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            value = key + value;
        }

        if (mSearchURL.contains(key)) {
            int start = mSearchURL.indexOf(key);
            // Searching for "&" from one past the key's start finds the end of this pair. With no
            // later "&", the pair runs to the end of the URL.
            int end = mSearchURL.indexOf("&", start + 1);
            String keyval = "";

            if (end > 0) {
                 keyval = mSearchURL.substring(start, end);
            }else {
                keyval = mSearchURL.substring(start, mSearchURL.length());
            }

            mSearchURL = mSearchURL.replace(keyval, value);
        } else {
            mSearchURL += value;
        }


       // Tidies joins left by empty values or doubled separators: "&&" collapses to one "&", and
       // "& " is removed.
       if (mSearchURL.contains("&&")){
           mSearchURL = mSearchURL.replace("&&","&");
        }

       if (mSearchURL.contains("& ")){
           mSearchURL = mSearchURL.replace("& ","");
       }

        if (!onBind) {
            mEbaySearch.setSearchUrl(mSearchURL);  //Update eBay Object
        }

        return mSearchURL;
    }


    /**
     * Returns the text between the key's first match and the next "&" or the URL end. The result
     * is "" when the key is absent or has no value. Matching is by substring, so "_sadis=" also
     * finds "&_sadis=". For example, "...&_udhi=50&x=1" gives "50" for "_udhi=".
     */
    public String getURLValue(String key) {
        String mSearchURL = mEbaySearch.getSearchUrl();
        String value = "";

        if (mSearchURL.contains(key)) {
            int start = mSearchURL.indexOf(key);
            int valueStart = start + key.length();
            int end = mSearchURL.indexOf("&", valueStart);

            if ((valueStart != end)) {

                if (end < 0) {
                    end = mSearchURL.length();
                }
                value = mSearchURL.substring(valueStart, end);

                // Decoding turns "+" into spaces and %XX back into characters. Condition lists
                // skip this so they keep the %7C separators that the condition code splits and
                // joins on.
                try {
                    if (!key.equals("LH_ItemCondition=")){
                        value = URLDecoder.decode(value, "UTF-8");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;

    }




    /**
     * Acts on a row's switch using the name, key, value and position set at bind time. It also
     * fires for setChecked calls made during binding, which is why its URL writes and rebinds
     * check onBind.
     */
    private class SwitchListener implements CompoundButton.OnCheckedChangeListener {
        private String mName;
        private String mKey, mValue;
        private Integer mPosition;

        public void setListenerData(String name, String key, String value, Integer position) {
            mName = name;
            mKey = key;
            mValue = value;
            mPosition = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            String miles = "";
            // Only a switch turned on changes the search here. The rebind then unchecks the other
            // rows.
            if (mMenuName.equals("Item Location") ) {

                if (isChecked) {
                    String CurrentURL = mEbaySearch.getSearchUrl();

                    if (mName.contains("mile")) {
                        String qstart = getURLValue("_stpos=");

                        // A distance search needs a start position in _stpos, which the message
                        // calls a zip code. Without one, nothing changes.
                        if (!getURLValue("_stpos=").equals("")){
                            // "25 miles" becomes "25s" and then "25", and "1 mile" becomes "1".
                            // Setting a distance clears any preferred location.
                            miles = mName.replace(" mile", "");
                            miles = miles.replace("s", "");

                            UpdateEbayURL("_sadis=", miles);
                            UpdateEbayURL("_fspt=", "1");
                            UpdateEbayURL("LH_PrefLoc=", "");
                        }else {
                            Toast.makeText(mContext,"Zip Code Required",Toast.LENGTH_SHORT).show();
                        }


                    } else {

                        // Picking a region clears the distance pair. Row 0 stands for the default
                        // and leaves LH_PrefLoc empty, while other rows store their position.
                        UpdateEbayURL("_sadis=", "");
                        UpdateEbayURL("_fspt=", "");

                        if (mPosition == 0) {
                            UpdateEbayURL("LH_PrefLoc=", "");
                        } else {
                            UpdateEbayURL("LH_PrefLoc=", String.valueOf(mPosition));
                        }
                    }

                    // Rebinds every row so the new choice is locked and the rest unchecked. This
                    // is skipped during a bind.
                    if (!onBind) {
                        notifyDataSetChanged();
                    }
                }
            }
            else if (mMenuName.contains("***")) {
                //***********************Attributes*********************************
                String searchURL = mEbaySearch.getSearchUrl();
                GetAttributeData getAtt = new GetAttributeData();
                ArrayList<String> attNames = getAtt.getAttNamesFromURL(searchURL, false);
                ArrayList<String> attValues = getAtt.getAttValFromURL(searchURL, false);
                ArrayList<String> IDs = getAtt.getAttNamesFromURL(searchURL, true);
                ArrayList<String> IDvalues = getAtt.getAttValFromURL(searchURL, true);
                String parse_key = mMenuName.replace("***", "");
                String attValue = mName;

                // Attribute names and values are written double-encoded, with spaces as %2520. For
                // "Dark Blue", the first pass gives "Dark+Blue", the second gives "Dark%2BBlue",
                // and the replace yields "Dark%2520Blue".
                try {
                    parse_key = URLEncoder.encode(URLEncoder.encode(parse_key, "UTF-8"), "UTF-8");
                    attValue = URLEncoder.encode(URLEncoder.encode(attValue, "UTF-8"), "UTF-8");

                    parse_key = parse_key.replace("%2B", "%2520");
                    attValue = attValue.replace("%2B", "%2520");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String nwurl = "";
                String Keyvalue = "";

                // A value checked for an attribute not yet in the URL starts a new pair. For an
                // attribute already present, the value is inserted first in its %7C-joined list,
                // right after "name=".
                if (isChecked) {
                    if (!attNames.contains(mMenuName.replace("***", ""))) {
                        nwurl = searchURL + "&" + parse_key + "=" + attValue;
                    } else {
                        nwurl = searchURL.replace(parse_key + "=", parse_key + "=" + attValue + "%7C");
                    }
                } else {

                    // Unchecking takes the stored value text at the attribute's index, splits it
                    // on %7C and drops this value; "Red%7CBlue" minus Blue leaves [Red]. The same
                    // text is then used as-is to cut the old pair from the URL.
                    Integer position = attNames.indexOf(mMenuName.replace("***", ""));

                    String baseValue = IDvalues.get(position);
                    ArrayList<String> nwlist = new ArrayList<>(Arrays.asList(baseValue.split("%7C")));

                    nwlist.remove(attValue);

                    Keyvalue = "&" + parse_key + "=" + IDvalues.get(position);
                    nwurl = searchURL.replace("&" + parse_key + "=" + IDvalues.get(position), "");

                    // The pair is rebuilt from the values that remain, joined by %7C. When none
                    // remain, the attribute leaves the URL.
                    if (!nwlist.isEmpty()) {
                        nwurl += "&" + parse_key + "=" + nwlist.toString().replace(", ", "%7C").replace("[", "").replace("]", "");
                    }
                }

                // The rebuilt URL is stored only outside a bind.
                if (!onBind) {
                    mEbaySearch.setSearchUrl(nwurl);
                }
            }

            // Choosing a site passes that country and the current search to the store's
            // UpdateCountry. Only a switch turned on acts.
            if (mMenuName.equals("Site") && isChecked == true) {
                Boolean oldcheck = buttonView.isChecked();
                EbayCountry ebayCountry = new EbayCountry();
                EbayCountry country = ebayCountry.getCountryObject(mName);
                mEbayStore.UpdateCountry(country, mEbaySearch);

                if (!onBind) {
                    notifyDataSetChanged();
                }
            }

            if (mMenuName.equals("Filters")) {
                if (mKey.equals("No Reserve")) {
                    mEbaySearch.setNoReserve(isChecked);
                    // Keywords are read decoded, then get the quoted phrase added or removed.
                    // UpdateEbayURL encodes the phrase back into %22No+Reserve%22.
                    String searchword = getURLValue("_nkw=");

                    if (isChecked) {
                        if (!searchword.contains("%22No+Reserve%22")) {
                            UpdateEbayURL("_nkw=", searchword + " \"No Reserve\"");
                        }
                    } else {
                        UpdateEbayURL("_nkw=", searchword.replace(" \"No Reserve\"", ""));
                    }
                } else {
                    // Other filters store 1 or 0 through UpdateEbayURL's boolean mapping, or 2 for
                    // local pickup.
                    UpdateEbayURL(mKey, String.valueOf(isChecked));

                }
            }

            // Runs for any row whose key is the condition key, whatever the menu name. The codes
            // are read and written raw, without decoding.
            if (mKey.equals("LH_ItemCondition=")) {

                String conditionValues = getURLValue(mKey);
                String valnew = "";

                // Condition values are joined by "%7C". For example, unchecking "3000" in
                // "1000%7C3000%7C4000" leaves "1000%7C4000". Checking "Any" (empty value) clears
                // the list.
                if (isChecked) {
                    if (conditionValues.equals("") || mValue.equals("")) {
                        valnew = mValue;
                    } else {
                        valnew = conditionValues + "%7C" + mValue;
                    }
                } else {
                    // The three removals handle a code that is first or in the middle, then last,
                    // then alone, in that order. For example, unchecking 1000 in "1000%7C3000"
                    // leaves "3000".
                    valnew = conditionValues.replace(mValue + "%7C", "");
                    valnew = valnew.replace("%7C" + mValue, "");
                    valnew = valnew.replace(mValue, "");
                }
                UpdateEbayURL(mKey, valnew);
            }
        }
    }

    /**
     * Commits a field's text when it loses focus, using the name and key set at bind time. Focus
     * changes in menus not named below do nothing.
     */
    private class TextListener implements View.OnFocusChangeListener {

        private String mName, mKey;
        private String mEditTextData;

        public void setListenerData(String name, String key, String editTextData) {
            mName = name;
            mKey = key;
            mEditTextData = editTextData;
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Input is trimmed before any use, so surrounding spaces never reach the URL.
            String userInput = ((EditText) v).getText().toString().trim();

            // These fields map straight to their URL key. An empty field stores the key with no
            // value.
            if (mMenuName.equals("Name & Price")||mMenuName.equals("Location")) {
                if (!hasFocus) {
                    // When the No Reserve filter is on, the quoted phrase that the search field
                    // does not show is added back to the keywords.
                    if (mEbaySearch.getNoReserve() && mKey.equals("_nkw=")) {
                        userInput = userInput + " \"No Reserve\"";
                    }
                    UpdateEbayURL(mKey, userInput);
                }
            } else if (mMenuName.equals("Advanced")) {
                switch (mName) {
                    case "Seller":
                        // A non-empty seller also appends _saslop=1 directly to the search, once,
                        // before the seller value itself is written.
                        if (!mEbaySearch.getSearchUrl().contains("_saslop=1")) {
                            if (!userInput.trim().equals("")) {
                                mEbaySearch.setSearchUrl(mEbaySearch.getSearchUrl() + "&_saslop=1");
                            }
                        }
                        UpdateEbayURL(mKey, userInput);
                        break;


                    case "Max Bid":
                        // A blank max bid is stored as 0.
                        if (userInput.equals("")) {
                            userInput = "0";
                        }
                        UpdateEbayURL(mKey, userInput);
                        break;

                    case "Misspell":
                        String keywords = getURLValue("_nkw=");

                        // Spaces become ", " separators, so "lego set" becomes "lego, set". The
                        // stored misspell text keeps this form.
                        userInput = userInput.trim().replace(" ", ",");
                        userInput = userInput.replace(",,", ",");
                        userInput = userInput.replace(",", ", ");

                        // Removes every earlier bracketed group so variants do not pile up across
                        // edits. "lego (lgo, leego) set" loses the group and then the double
                        // space, giving "lego set". The loop stops once no "(" has a ")" after it.
                        while (keywords.contains("(") && keywords.indexOf(")", keywords.indexOf("(")) > 0) {
                            Integer groupStart = keywords.indexOf("(");
                            Integer groupEnd = keywords.indexOf(")", groupStart);

                            String group = keywords.substring(groupStart, groupEnd + 1);
                            keywords = keywords.replace(group, "");
                            keywords = keywords.replace("  ", " ");
                        }

                        // The +1 counts the joining space. A total over 350 characters leaves both
                        // the keywords and the stored misspell text unchanged.
                        if (keywords.length() + getMisspellWords(userInput).length() + 1 > 350) {
                            Toast.makeText(mContext, "Too many characters, please reduce", Toast.LENGTH_SHORT).show();
                        } else {
                            UpdateEbayURL("_nkw=", keywords + " " + getMisspellWords(userInput));
                            mEbaySearch.setMisspell(userInput);

                        }

                        break;

                    // Blank ratings are stored as zero, matching the blank display of zero on
                    // bind.
                    case "FB Percent":
                        if (userInput.equals("")) {
                            userInput = "0.0";
                        }
                        mEbaySearch.setFBPer(Double.valueOf(userInput));
                        break;

                    case "FB Score":
                        if (userInput.equals("")) {
                            userInput = "0";
                        }
                        mEbaySearch.setFBScore(Integer.valueOf(userInput));
                        break;
                }
            }


        }
    }

    // Builds a bracketed group of common misspelling variants for each word
    private String getMisspellWords(String userterms) {
        // Returns one parenthesised group per word longer than one character, each followed by a
        // space. One-letter words add nothing, so empty or all-short input returns "".
        String MisspellTerms = "";

        // Repeats the caller's normalisation, so input already in ", " form passes through
        // unchanged.
        String inputterms = userterms.replace(" ", ",");
        inputterms = inputterms.replace(",,", ",");
        inputterms = inputterms.replace(",", ", ");
        ArrayList<String> variants = new ArrayList<String>();

        String[] words = inputterms.split(", ");

        for (int i = 0; i < words.length; i++) {
            if (words[i].length() > 1) {
                variants = new ArrayList<String>();


                String word = words[i];
                // For each letter position j, this adds a deletion, a doubling, a swap with the
                // next letter and an m/n exchange. For "cat" it yields (at, ccat, act, ct, caat,
                // cta, ca, catt).
                for (int j = 0; j < word.length(); j++) {
                    String firstp = word.substring(0, j);
                    String secondp = word.substring(j + 1, word.length());

                    variants.add(firstp + secondp);
                    variants.add(firstp + word.substring(j, j + 1) + word.substring(j, j + 1) + secondp);
                    // Inserting letter j after index j of the word without that letter moves it
                    // one place right, so "at" plus "c" at index 1 gives "act". The last letter
                    // has no right neighbour and is skipped.
                    if ((j + 1) < word.length()) {
                        variants.add(new StringBuilder(firstp + secondp).insert((j + 1), word.substring(j, (j + 1))).toString());
                    }

                    // The letter is compared in lower case, but the replacement is always a
                    // lower-case n or m.
                    if (word.substring(j, (j + 1)).toLowerCase().equals("m")) {
                        variants.add(firstp + "n" + secondp);
                    } else if (word.substring(j, (j + 1)).toLowerCase().equals("n")) {
                        variants.add(firstp + "m" + secondp);
                    }
                }
                // The list's toString "[a, b]" becomes "(a, b)", the group form that the Misspell
                // handler later strips on re-edit.
                MisspellTerms += variants.toString().replace("[", "(").replace("]", ")") + " ";
            }
        }
        return MisspellTerms;
    }
}
