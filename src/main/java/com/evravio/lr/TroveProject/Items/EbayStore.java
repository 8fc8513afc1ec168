/*
 * Keeps the app's shared state for saved eBay searches in one object. It holds the user settings
 * read from the default SharedPreferences, the EbaySearch list with each search's AUC and BIN item
 * lists, a recycle bin for deleted items, and the last known network status. Callers reach it
 * through get(), which builds it once. The constructor reads every setting, can reload stored
 * searches and their items from SQLDatabaseAdapter and sort them, and makes sure a search with ID
 * 1 (the browser) exists. Settings go back to preferences in SaveProject; connection changes are
 * announced through sendResult as local broadcasts.
 */
package com.evravio.lr.TroveProject.Items;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evravio.lr.TroveProject.EbayCountry;
import com.evravio.lr.TroveProject.ImageManager;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.WatchManager;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;

/**
 * Members marked transient are built in the constructor from a Context or from the database. Many
 * of the other fields mirror preference keys: the constructor reads them and SaveProject writes
 * them back.
 */
public class EbayStore {
	/**
	 * Null until checkTablet first runs; after that the result is cached for the life of the
	 * store.
	 */
	private Boolean isTablet;
	/**
	 * CurrentSearch is a position in mEbaySearches, not a search ID. LiveCount counts the AUC and
	 * BIN update flags that are set across all searches, so each search adds 0, 1 or 2.
	 */
	private int CurrentSearch,LiveCount;
	/**
	 * mConnectionGood remembers the last connection state that was broadcast, so
	 * DetectNetworkStatus and isInternetAvailable send a broadcast only when it flips.
	 * mTrove2Shown is stored under the key "mTrove2ShownRelease".
	 */
	private boolean isSearchOn = false, isWIFIOnly, isImageOnWIFI, mConvertedPrice, mIncludePostage,
                    mCombinePrices, mNotify, mRingtone, mVibrate,
                    mHeadsUp, mLED, RemoveEnded, mConnectionGood,
				    mDeveloperMode, mReviewAsked, mShowTutorial, mTrove2Shown = false,
			    	mPriceChangeWatch, mItemEndedWatch, mClearSearch, mPerformanceMode;
    public boolean isFirstError = true;
    private Boolean isFeed = false;
    private Boolean mStopImageDownload;
	/**
	 * When no key is stored these default to 120, 50 and 0.
	 */
	private int mRefreshRate, mResultsLimit, mToolTips;
	public String mSearchLog = "";
    /**
     * Last result of DetectNetworkStatus: 0 means no usable connection, 1 means mobile or a
     * connection confirmed by a DNS lookup, and 2 means Wi-Fi or Ethernet.
     */
    public int NetworkStatus;
    //Broadcast extra key and action used to signal other components via broadcast receivers
    public static final transient String COPA_MESSAGE = "com.controlj.copame.backend.COPAService.COPA_MSG";
    public static final transient String COPA_RESULT = "com.controlj.copame.backend.COPAService.REQUEST_PROCESSED";
    transient Context mContext;
    transient SQLDatabaseAdapter mSQLiteHelper;
    transient SharedPreferences mSharedPrefrences;
    transient SharedPreferences.Editor mEditor;
    transient ImageManager mImageManager;
    transient ArrayList<EbayCountry> mCountriesList;
    transient EbaySearch mEbaySearch;

	private String mCountry,mLastUpdate, mRingtoneSound, mUserTag;
	private String mPostalCode;
	private Long mUpdateSet;
	private Integer mReminder1,mReminder2;

	/**
	 * Same object as mContext. get() passes the application context, so neither field holds an
	 * Activity.
	 */
	private transient Context mAppContext;
    Boolean mLaunchNew;
	private Boolean mNavClick,mAucClick,mOnOFFClick;
	private boolean mIgnoreDoze;
	/**
	 * Index 0 holds the browser search when the constructor had to create it. Browser lookups go
	 * by search ID 1, not by position.
	 */
	private transient ArrayList<EbaySearch> mEbaySearches;
	/**
	 * Deleted items kept for Undo, newest at index 0 and at most 10. The bin is held only in
	 * memory, so every new store instance starts with it empty.
	 */
	private transient ArrayList<EbayItem> mRecycleBin;

	/**
	 * Set once by get(); nothing in this class resets it.
	 */
	private static transient EbayStore sEbayStore;

	//Full Constructor
	private EbayStore(Context c) {
		// Order matters here: mContext and mConnectionGood must be set before the network
		// detection below, which reads both. Because mConnectionGood starts true, an offline start
		// broadcasts ConnectionBad once.
		mContext = c;
		LiveCount = 0;
		mStopImageDownload = false;
        mConnectionGood = true;
        mClearSearch = true;
        NetworkStatus = DetectNetworkStatus(); //Inital detection of connection
        mAppContext = mContext;
        mImageManager = new ImageManager(mAppContext); //Initalise all the transients
        mCountriesList = new EbayCountry().getCountriesList();
        mSQLiteHelper = new SQLDatabaseAdapter(mAppContext);
        mSharedPrefrences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // "Default" marks that no country has been chosen yet. It is replaced below, but reaches
        // preferences only when SaveProject runs.
        mCountry = mSharedPrefrences.getString("Country", "Default");

        // Compares the device locale's three-letter ISO country code with each EbayCountry code;
        // with no match the name stays "United States". The loop does not stop at a match, so the
        // last matching entry in list order wins.
        if (mCountry.equals("Default")) {  //Logic to check for default country on new app load
            String LocaleCountry = mContext.getResources().getConfiguration().locale.getISO3Country();
            mCountry = "United States";
            for (EbayCountry item : mCountriesList) {
                if (item.getCode().equals(LocaleCountry)) {
                    mCountry = item.getName();
                    item.getURL();
                }
            }
        }

        mSearchLog = mSharedPrefrences.getString("SearchLog", "");
        // The default argument is evaluated on every construction, so a new tag is generated even
        // when one is stored. It is used only if no UserTag key exists, and it is persisted by
        // SaveProject.
        mUserTag = mSharedPrefrences.getString("UserTag", GenerateTAG());
        mRefreshRate = mSharedPrefrences.getInt("RefreshRate", 120);
        isWIFIOnly = mSharedPrefrences.getBoolean("WIFIOnly", false);
        isImageOnWIFI = mSharedPrefrences.getBoolean("ImageOnWIFI", false);
        isSearchOn = mSharedPrefrences.getBoolean("SearchOn", false);
        mResultsLimit = mSharedPrefrences.getInt("ResultsLimit", 50);
        mRingtoneSound = mSharedPrefrences.getString("RingtoneSound", "content://settings/system/notification_sound");
        mConvertedPrice = mSharedPrefrences.getBoolean("ConvertedPrice", false);
        mIncludePostage = mSharedPrefrences.getBoolean("IncludePostage", false);
        mCombinePrices = mSharedPrefrences.getBoolean("CombinePrices", false);
        mReviewAsked = mSharedPrefrences.getBoolean("ReviewAsked", false);
        mShowTutorial = mSharedPrefrences.getBoolean("ShowTutorial", false);
        RemoveEnded = mSharedPrefrences.getBoolean("RemoveEnded", false);
        mNotify = mSharedPrefrences.getBoolean("Notify", true);
        mRingtone = mSharedPrefrences.getBoolean("Ringtone", true);
        mVibrate = mSharedPrefrences.getBoolean("Vibrate", true);
        mLED = mSharedPrefrences.getBoolean("LED", true);
        mHeadsUp = mSharedPrefrences.getBoolean("HeadsUp", true);
        mLaunchNew = mSharedPrefrences.getBoolean("LaunchNew", true);
        mDeveloperMode = mSharedPrefrences.getBoolean("DeveloperMode", false);
        mPostalCode = mSharedPrefrences.getString("PostalCode", "");
        mLastUpdate = mSharedPrefrences.getString("LastUpdate", "NA");
        mUpdateSet = mSharedPrefrences.getLong("UpdateSet", 0);
        mReminder1 = mSharedPrefrences.getInt("Reminder1", 5);
        mReminder2 = mSharedPrefrences.getInt("Reminder2", 10);
        mPriceChangeWatch = mSharedPrefrences.getBoolean("PriceChangeWatch",true);
        mItemEndedWatch = mSharedPrefrences.getBoolean("ItemEndedWatch",true);
        mClearSearch = mSharedPrefrences.getBoolean("ClearSearch",true);
        mPerformanceMode = mSharedPrefrences.getBoolean("PerformanceMode", true);
        mTrove2Shown = mSharedPrefrences.getBoolean("mTrove2ShownRelease", false);
        mToolTips = mSharedPrefrences.getInt("ToolTips", 0);
        mEbaySearches = new ArrayList<>();
        mRecycleBin = new ArrayList<>();

        // Records whether any stored search has ID 1. When LaunchNew is true nothing is loaded, so
        // the browser search is always created below.
        Boolean BrowserExists = false;
        ArrayList<EbaySearch> StoredSearches = mSQLiteHelper.getSearchData();
        if (!mLaunchNew) { //Will load in old project if preference is set to false
            int NumberOfSearchs = StoredSearches.size();
            for (int h = 1; h <= NumberOfSearchs; h++) {
                // Each stored search is rebuilt in turn: item buffers, sorted display lists with
                // bitmaps, empty JSON data, cleared change flags and repaired URLs. It is then
                // written back and appended, keeping the stored order.
                mEbaySearch = StoredSearches.get(h-1);
                if (mEbaySearch.getSearchID()==1) {BrowserExists = true;}  //Assersion that browser exists.
                ArrayList<EbayItem> BINItemsBuffer = new ArrayList<>();
                try {
                    // When a search has no buffered BIN items, its display items are loaded again
                    // as the buffer and marked "OldItem", so the buffer starts from what was last
                    // shown.
                    BINItemsBuffer = mSQLiteHelper.getAllEbayItems(mEbaySearch, "BIN", "Buffer"); //load up the BIN items from db
                    if (BINItemsBuffer.isEmpty()) {
                        BINItemsBuffer = mSQLiteHelper.getAllEbayItems(mEbaySearch, "BIN", "Display");
                        for (int b=0; b<BINItemsBuffer.size(); b++) {
                            (BINItemsBuffer.get(b)).setStatus("OldItem");
                        }
                    }
                }catch(ParseException e) {e.printStackTrace();}
                ArrayList<EbayItem> AUCItemsBuffer = new ArrayList<>();
                try {
                    // Same fallback as for BIN: with no buffered AUC items, the display items
                    // become the buffer and are marked "OldItem".
                    AUCItemsBuffer = mSQLiteHelper.getAllEbayItems(mEbaySearch, "AUC", "Buffer"); //load up the AUC items from db
                    if (AUCItemsBuffer.isEmpty()) {
                        AUCItemsBuffer = mSQLiteHelper.getAllEbayItems(mEbaySearch, "AUC", "Display");
                        for (int b=0; b<AUCItemsBuffer.size(); b++) {
                            (AUCItemsBuffer.get(b)).setStatus("OldItem");
                        }
                    }
                }catch(ParseException e) {e.printStackTrace();}

                // Each display list starts null and stays null if the database read throws
                // ParseException. ImageManager attaches bitmaps before the list is sorted.
                ArrayList<EbayItem> BINItemsDisplay = null;
                try {BINItemsDisplay = mImageManager.setAllBitmaps(mSQLiteHelper.getAllEbayItems(mEbaySearch, "BIN", "Display"));}
                catch(ParseException e) {e.printStackTrace(); }
                ArrayList<EbayItem> AUCItemsDisplay = null;
                try {AUCItemsDisplay = mImageManager.setAllBitmaps(mSQLiteHelper.getAllEbayItems(mEbaySearch, "AUC", "Display"));}
                catch(ParseException e) {e.printStackTrace();}

                // Sorts each non-empty list with SortEbayItemList. A list left null by a failed
                // read throws at isEmpty, and the catch lets loading continue.
                try {
                    if (!AUCItemsDisplay.isEmpty()) {AUCItemsDisplay = SortEbayItemList(AUCItemsDisplay, mEbaySearch);}
                    if (!BINItemsDisplay.isEmpty()) {BINItemsDisplay = SortEbayItemList(BINItemsDisplay, mEbaySearch);}
                } catch (NullPointerException e) {e.printStackTrace(); }

                mEbaySearch.setAUCItemsDisplay(AUCItemsDisplay);
                mEbaySearch.setBINItemsDisplay(BINItemsDisplay);
                mEbaySearch.setAUCItemsBuffer(AUCItemsBuffer);
                mEbaySearch.setBINItemsBuffer(BINItemsBuffer);
                // JSON data is not restored from the database; each search starts with empty AUC
                // and BIN arrays and all change flags cleared.
                mEbaySearch.setAUCJSONData(new JSONArray());
                mEbaySearch.setBINJSONData(new JSONArray()); //initalise the JSON data
                mEbaySearch.setSearchChanged(false);
                mEbaySearch.setSearchChangedAUC(false);
                mEbaySearch.setSearchChangedBIN(false);

                mEbaySearch.setSearchUrl(mEbaySearch.getSearchUrl().replace("wwwebay", "www.ebay")); //Repair malformed stored URLs
                // The AUC and BIN API URLs are switched from http to https for svcs.ebay.com.
                // UpdateSearch then saves the repaired search at once, so the fixes persist.
                mEbaySearch.SearchUrlAUC = mEbaySearch.SearchUrlAUC.replace("http://svcs.ebay.com", "https://svcs.ebay.com");
                mEbaySearch.SearchUrlBIN = mEbaySearch.SearchUrlBIN.replace("http://svcs.ebay.com", "https://svcs.ebay.com");

                mSQLiteHelper.UpdateSearch(mEbaySearch);
                mEbaySearches.add(mEbaySearch); //Add the search to the array
            }
        }
        // First LiveCount tally. It counts the same way as updateLiveCount but never turns
        // searching off when the total is zero.
        for (EbaySearch buffer : mEbaySearches) {
            if (buffer.getAUCUpdate()) {LiveCount++;}
            if (buffer.getBINUpdate()) {LiveCount++;}
        }

        if (!BrowserExists) {  //If browser was not found, then we create one
            EbaySearch Browser = new EbaySearch(mContext);
            Browser.setSearchName("Browser");
            // The URL is the current country's base URL plus a query with no keyword. This needs
            // mCountry to name an entry in mCountriesList, because getCountryObject() returns null
            // otherwise.
            Browser.setSearchUrl(getCountryObject().getURL()+"/sch/i.html?_oac=1&_nkw=");
            Browser.setSearchID(1);
            // RemaingTime -1 makes SortEbayItemList and IsHigherThan order this search's items by
            // publish date rather than by end time.
            Browser.setRemaingTime(-1);
            Browser.setCountry(getCountry());
            mSQLiteHelper.UpdateSearch(Browser);
            // Inserted at index 0 so the browser comes before all loaded searches.
            mEbaySearches.add(0,Browser);
        }
	}
	
	/**
	 * Writes each search back through UpdateSearch in list order. If the list changes mid-loop,
	 * the searches already written stay saved and the rest wait for the next call.
	 */
	public void SaveSearches () {
		try {    //If the UI adds a search while this function is called, ConcurrentModificationException will get tripped
            		for (EbaySearch EBS : mEbaySearches) {
					mSQLiteHelper.UpdateSearch(EBS);
			}
		}
		catch (ConcurrentModificationException e) {  }
	}

	/**
	 * Writes the settings fields back under the same keys the constructor reads. commit() writes
	 * before returning. mIgnoreDoze, isFeed and the click flags are not among these keys, so they
	 * start from their initial values in every new instance.
	 */
	public void SaveProject() {
		mEditor = mSharedPrefrences.edit();
		mEditor.putInt("RefreshRate", mRefreshRate);
		mEditor.putBoolean("WIFIOnly", isWIFIOnly);
		mEditor.putBoolean("ImageOnWIFI", isImageOnWIFI);
		mEditor.putString("Country", mCountry);
		mEditor.putBoolean("SearchOn", isSearchOn);
		mEditor.putInt("ResultsLimit", mResultsLimit);
		mEditor.putBoolean("RemoveEnded", RemoveEnded);
		mEditor.putBoolean("ConvertedPrice", mConvertedPrice);
		mEditor.putBoolean("IncludePostage", mIncludePostage);
		mEditor.putBoolean("CombinePrices", mCombinePrices);
		mEditor.putBoolean("LaunchNew", mLaunchNew);
		mEditor.putBoolean("ReviewAsked", mReviewAsked);
		mEditor.putBoolean("Notify", mNotify);
		mEditor.putBoolean("Ringtone", mRingtone);
		mEditor.putBoolean("Vibrate", mVibrate);
		mEditor.putBoolean("HeadsUp", mHeadsUp);
		mEditor.putBoolean("LED", mLED);
		mEditor.putString("LastUpdate", mLastUpdate);
		mEditor.putString("RingtoneSound", mRingtoneSound);
		mEditor.putString("SearchLog", mSearchLog);
        	mEditor.putString("UserTag", mUserTag);
        	mEditor.putLong("UpdateSet", mUpdateSet);
        	mEditor.putString("PostalCode", mPostalCode);
        	mEditor.putBoolean("DeveloperMode", mDeveloperMode);
		mEditor.putInt("ToolTips",mToolTips);
		mEditor.putInt("Reminder1",mReminder1);
		mEditor.putInt("Reminder2",mReminder2);
		mEditor.putBoolean("PriceChangeWatch", mPriceChangeWatch);
		mEditor.putBoolean("ItemEndedWatch", mItemEndedWatch);
		mEditor.putBoolean("ClearSearch",mClearSearch);
		mEditor.putBoolean("PerformanceMode", mPerformanceMode);
		// The key name differs from the field name; the constructor reads this same key.
		mEditor.putBoolean("mTrove2ShownRelease", mTrove2Shown);
		mEditor.commit();
	}

	/**
	 * Creates the single instance on the first call, using the application context, so the Context
	 * passed by later callers is ignored. The null check runs under a class-level lock so two
	 * threads cannot both construct it.
	 */
	public static EbayStore get(Context c) {
		synchronized (EbayStore.class) {
			if (sEbayStore == null) {
                sEbayStore = new EbayStore(c.getApplicationContext());
            }
		}
		return sEbayStore;
	} //Singleton

	/**
	 * Returns the store's own list, so any change a caller makes to it changes the store.
	 */
	public ArrayList<EbaySearch> getEbaySearches() {return mEbaySearches;}

	/**
	 * Searches the BIN display lists when Type is "BIN" and the AUC lists for any other value.
	 * Returns the first item with that number in search order, or null. The Long argument is
	 * unboxed for the comparison.
	 */
	public EbayItem getEbayItem (Long ItemNumber , String Type) {
		for (EbaySearch search : mEbaySearches ) {
			if (Type.equals("BIN")) {
				for (EbayItem item : search.getBINItemsDisplay()) {
					if (item.getItemID().longValue() == ItemNumber) {
						return item;
					}
				}
			}
			else {
				for (EbayItem item : search.getAUCItemsDisplay()) {
					if (item.getItemID().longValue() == ItemNumber) {
						return item;
					}
				}

			}
		}
		return null;
	}

    /**
     * Looks up mCountry by exact name; returns null when no entry matches.
     */
    public EbayCountry getCountryObject () {
        for (EbayCountry Country : mCountriesList) {
            if (Country.getName().equals(mCountry)) {
                return Country;
            }
        }
        return null;
    }

    /**
     * Falls back to the store's own country when the name is unknown, so it can still return null.
     */
    public EbayCountry getCountryObject (String Country) {
        for (EbayCountry Country2 : mCountriesList) {
            if (Country2.getName().equals(Country)) {
                return Country2;
            }
        }  //If Country gets messed with
        return getCountryObject();
    }

    /**
     * Unlike the String overload, an unknown country is also written into the search, in memory
     * only, before falling back to the store's country.
     */
    public EbayCountry getCountryObject (EbaySearch Search) {
	    for (EbayCountry Country2 : mCountriesList) {
            if (Country2.getName().equals(Search.getCountry())) {
                return Country2;
            }
        }  //If Country gets messed with
        Search.setCountry(mCountry);
        return getCountryObject();
    }

    /**
     * Matches when the URL contains a country's base URL; the first such country in list order
     * wins.
     */
    public EbayCountry getCountryObjectfromUrl (String URL) {
        for (EbayCountry Country : mCountriesList) {
            if (URL.contains(Country.getURL())) {
                return Country;
            }
        }  //If Country gets messed with
        return getCountryObject();
    }

    /**
     * Moves a search to another country's site when the country codes differ, and does nothing
     * otherwise. The search is saved through UpdateSearch after the change.
     */
    public void UpdateCountry (EbayCountry NewCountry, EbaySearch Search) {
	    EbayCountry CurrentCountry = getCountryObject(Search);
        String CurrentURL = getCountryObject(Search).getURL();
	    if (!CurrentCountry.getCode().equals(NewCountry.getCode())) {
            String NewURL = NewCountry.getURL();
            // Drops everything before "/sch/", so the old host goes whatever country it belonged
            // to. For example, with new base B, "A/sch/i.html?_nkw=lamp" becomes
            // "B/sch/i.html?_nkw=lamp". A URL without "/sch/" instead has the current country's
            // base stripped by the replace below.
            if (Search.getSearchUrl().contains("/sch/")) {
                int position = Search.getSearchUrl().indexOf("/sch/");
                String Temp = Search.getSearchUrl();
                Search.setSearchUrl(Temp.substring(position,Temp.length()));
            }
            String newUrl = NewURL + Search.getSearchUrl().replace(CurrentURL, "");
            Search.setSearchUrl(newUrl);
            Search.setCountry (NewCountry.getName());
            // Sets the URL a second time with "wwwebay" repaired, the same repair the constructor
            // applies to stored searches.
            Search.setSearchUrl(newUrl.replace("wwwebay","www.ebay"));
            mSQLiteHelper.UpdateSearch(Search);
        }
    }

    /**
     * Returns true only when Obj1's date is strictly later than Obj2's. Both dates are read from
     * the field chosen by Obj1's type: end time for auctions, publish time otherwise. In the
     * active section, an auction search with RemaingTime -1 also uses publish time. If either
     * parse fails the dates stay null and the result is false. Example: 10:30 against 09:15 on the
     * same day gives true; equal times give false.
     */
    public boolean IsHigherThan (EbayItem Obj1, EbayItem Obj2, EbaySearch Search, Boolean EndedSection) {
	    Date Date1, Date2;
        // A new formatter is made on each call. The pattern has minute precision and a two-digit
        // year, and month names are parsed in the default locale.
        SimpleDateFormat mDateTime = new SimpleDateFormat("HH:mm, MMM dd yy");
		Boolean result=false;
		if (!EndedSection) {
            if (Obj1.getAuctionType().equals("Auction") && Search.getRemaingTime() != -1) {
                Date1 = null;
                Date2 = null;
                try {
                    Date1 = mDateTime.parse(Obj1.getEndTime());
                    Date2 = mDateTime.parse(Obj2.getEndTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                Date1 = null;
                Date2 = null;
                try {
                    Date1 = mDateTime.parse(Obj1.getPubDate());
                    Date2 = mDateTime.parse(Obj2.getPubDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }  //For active sections
        else {
            if (Obj1.getAuctionType().equals("Auction")) {
                Date1 = null;
                Date2 = null;
                try {
                    Date1 = mDateTime.parse(Obj1.getEndTime());
                    Date2 = mDateTime.parse(Obj2.getEndTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                Date1 = null;
                Date2 = null;
                try {
                    Date1 = mDateTime.parse(Obj1.getPubDate());
                    Date2 = mDateTime.parse(Obj2.getPubDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
		try {    //Dates are null when parsing failed
			result = (Date1.after(Date2));
		} catch (NullPointerException e) {
            System.out.print("Caught the NullPointerException");
        }
		return result;
	} //Used by SortEbayItemList to compare two items by date

    /**
     * Counts whole minutes from now to the item's end for auctions, or from its publish time to
     * now for other items. 60 minutes or more is shown in whole hours: 150 minutes gives "2h left"
     * and 45 gives "45m left". Integer division truncates, so 119 minutes shows "1h". After an end
     * time has passed, the minute count is negative and is shown in minutes.
     */
    public String ItemTime(EbayItem Item) {
        String TimeText;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm, MMM dd yy");
        Date Today = Calendar.getInstance().getTime();
        if (Item.getAuctionType().equals("Auction")) {
            try {
                Date LocalEndDate = sdf.parse(Item.getEndTime());
                Long diff = LocalEndDate.getTime() - Today.getTime();
                Long TimeLeft = diff / DateUtils.MINUTE_IN_MILLIS;
                Long Hours = TimeLeft / 60;
                if (Hours > 0) {
                    TimeText = Hours + "h left";
                } else {
                    TimeText = TimeLeft + "m left";
                }
                return TimeText;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Date LocalPublishDate = sdf.parse(Item.getPubDate());
                Long diff = Today.getTime() - LocalPublishDate.getTime();
                Long TimeAgo = diff / DateUtils.MINUTE_IN_MILLIS;
                Long Hours = TimeAgo / 60;
                if (Hours > 0) {TimeText = Hours + "h ago";}
                else {TimeText = TimeAgo + "m ago";}
                return TimeText;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Reached only when the date fails to parse.
        return "";
    }

	/**
	 * Returns the first entry in bin order that matches the search ID and the type, which is the
	 * most recently added one still held. "AUC" matches auctions and any other Type matches
	 * non-auctions. Returns null if nothing matches.
	 */
	public EbayItem Undo(EbaySearch Search,String Type) {
		EbayItem RestoredItem = null;
		for (EbayItem item : mRecycleBin) {
			// Matches against the search ID that DeleteItem stamps on each item it bins.
			if (item.getSearch() == Search.getSearchID()) {
				if ((Type).equals("AUC")) {
					if (item.getAuctionType().equals("Auction")) {
						RestoredItem = item;
						// Removing inside the for-each works only because break follows at once.
						// Going on iterating after remove would throw
						// ConcurrentModificationException.
						mRecycleBin.remove(item);
						break;
					}
				}
				else {
					if (!item.getAuctionType().equals("Auction")) {
						RestoredItem = item;
						mRecycleBin.remove(item);
						break;
					}
				}
			}
		}
		return RestoredItem;
	} //Restores the most recent deleted item of the given type from the recycle bin

	/**
	 * Deletes the item's database row first. It then removes each display entry with the same item
	 * ID from this search's AUC or BIN list, chosen by the item's auction type.
	 */
	public void DeleteItem(EbayItem item, EbaySearch Search, boolean Undoable) {
		// Keeps the caller's value, because Undoable is overwritten for watch searches and the
		// watch removal below depends on what the caller asked for.
		boolean WasUndoable = Undoable;
		if (Search.getWatchSearch()) {Undoable = false;} //Watch search deletions are never undoable
		mSQLiteHelper.DeleteLine(item, Search);
		try {
			if (Undoable) {
				Search.getAUCItemsDisplay().indexOf(item);
				// Stamps the search ID so Undo can find this item for this search.
				item.setSearch(Search.getSearchID());
				mRecycleBin.add(0, item);
				// Newest first; caps the bin at 10 entries by dropping the oldest.
				if (mRecycleBin.size() > 10) {
					mRecycleBin.remove(10);
				}
			}
			// The search is found by its position in mEbaySearches, so it must be an element of
			// that list.
			int i = mEbaySearches.indexOf(Search);
			int g;
			if (item.getAuctionType().equals("Auction")) {
				ArrayList<EbayItem> AUCItemsDisplay = mEbaySearches.get(i).getAUCItemsDisplay();
				for (g = 0; g < AUCItemsDisplay.size(); g++) {
					// Matches by item ID rather than by object, so a separately loaded copy of the
					// item is removed too.
					if (item.getItemID().longValue() == ((AUCItemsDisplay.get(g)).getItemID())) {
						 AUCItemsDisplay.remove(g);
					}
				}
			} else {
				ArrayList<EbayItem> BINItemsDisplay = mEbaySearches.get(i).getBINItemsDisplay();
				for (int g2 = 0; g2 < BINItemsDisplay.size(); g2++) {
					if (item.getItemID().longValue() == ((BINItemsDisplay.get(g2)).getItemID())) {
						BINItemsDisplay.remove(g2);
					}
				}
			}
			if (Search.getWatchSearch()) { //If is a watchsearch then we must search for the item and set it to false
				// WatchManager forgets the item only when the caller passed Undoable false. An
				// undoable deletion from a watch search keeps the watch entry.
				if (!WasUndoable) {
					WatchManager mWM = new WatchManager();
					mWM.removeWatchItem(item);
				}
				// Clears the favourite flag on each display copy of the item, across all searches,
				// and saves each copy so other lists stop showing it as a favourite.
				for (EbaySearch Search2 : mEbaySearches) {
					ArrayList<EbayItem> AUCBINItemsDisplay;
					if (item.getAuctionType().equals("Auction")) {
						AUCBINItemsDisplay = Search2.getAUCItemsDisplay();
					} else {
						AUCBINItemsDisplay = Search2.getBINItemsDisplay();
					}
					for (EbayItem DisplayItem : AUCBINItemsDisplay) {
						if (DisplayItem.getItemID().longValue() == item.getItemID().longValue()) {
							DisplayItem.setFavourite(false);
							mSQLiteHelper.UpdateItem(DisplayItem, Search2, "Display");
						}
					}
				}
			}
		}catch (ArrayIndexOutOfBoundsException e) {
			System.out.println(e.getMessage()+" Catch Array Out of Bounds");
		}
	} //removes item from search

    /**
     * Marks each AUC display item whose end time is before now as "Ended", across every search,
     * and saves it. BIN lists are not checked. Any of the caught exceptions stops the whole sweep,
     * including a null date left by a failed parse, and the remaining items wait for the next
     * call.
     */
    public void CheckTimeOut () {
        String Time;
        Date CurrentDate;
        Date LocalEndDate;
	    try {
        for (EbaySearch Search : mEbaySearches) {
            for (int i = 0; i < Search.getAUCItemsDisplay().size(); i++) {
                Time = Search.getAUCItemsDisplay().get(i).getEndTime();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm, MMM dd yy");
                    LocalEndDate = null;
                    try {LocalEndDate = sdf.parse(Time);}
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                    CurrentDate = new Date();
                    if (LocalEndDate.before(CurrentDate)) {
                        Search.getAUCItemsDisplay().get(i).setStatus("Ended");
                        mSQLiteHelper.UpdateItem(Search.getAUCItemsDisplay().get(i), Search, "Display");
                    }
                }
            }
        }
	    catch (ConcurrentModificationException | NullPointerException | IndexOutOfBoundsException e) {
		    System.out.println(e.getMessage()+" Catch");
	    }
    } //compares enddates with current date in order to determine if its ended


	/**
	 * Builds a new list by insertion sort and leaves the input unchanged. The first item alone
	 * picks the mode. For an auction list whose search has RemaingTime other than -1, running
	 * items come first, soonest end first, followed by ended items, latest end first. Every other
	 * list is ordered newest publish date first. An empty input gives an empty list.
	 */
	public ArrayList<EbayItem> SortEbayItemList(ArrayList<EbayItem> ItemList, EbaySearch Search) {
		ArrayList<EbayItem> EndedList = new ArrayList<>();
		ArrayList<EbayItem> RunningList = new ArrayList<>();
		if (!ItemList.isEmpty()) {
            if (ItemList.get(0).getAuctionType().equals("Auction") && Search.getRemaingTime() != -1) {
                for (int counter = 0; counter < ItemList.size(); counter++) {
                    EbayItem WorkingItem = ItemList.get(counter);
                    int newPosition;
                    if (WorkingItem.getStatus().equals("Ended")) {
                        if (!EndedList.isEmpty()) {
                            // The end of the list is the default position, used when no element
                            // qualifies.
                            newPosition = EndedList.size();
                            for (EbayItem CompareItem : EndedList) {
                                // An ended item goes before the first one it ends later than,
                                // which keeps EndedList in latest-end-first order.
                                if (IsHigherThan(WorkingItem, CompareItem, Search, false)) {
                                    // indexOf returns the first element equal to CompareItem,
                                    // which is its position as long as no earlier element is equal
                                    // to it.
                                    newPosition = EndedList.indexOf(CompareItem);
                                    break;
                                }
                            }
                            EndedList.add(newPosition, WorkingItem);
                        } else {
                            EndedList.add(WorkingItem);    //adds the new coming item
                        }
                    } else {
                        if (!RunningList.isEmpty()) {
                            newPosition = RunningList.size();
                            for (EbayItem CompareItem : RunningList) {
                                // The comparison is reversed here: the new item goes before the
                                // first item that ends after it. End times 10:00, 12:00 and 11:00
                                // build [10:00], then [10:00, 12:00], then [10:00, 11:00, 12:00].
                                if (IsHigherThan(CompareItem, WorkingItem, Search, false)) {
                                    newPosition = RunningList.indexOf(CompareItem);
                                    break;
                                }
                            }
                            RunningList.add(newPosition, WorkingItem);
                        } else {
                            RunningList.add(WorkingItem);    //adds the new coming item
                        }
                    }
                }
                // Ended items are appended after all running ones.
                for (EbayItem ended : EndedList) {
                    RunningList.add(RunningList.size(), ended);
                }
            } //End of Ended Items Sort
            else {  //Otherwise sort by publish date only
                for (int counter = 0; counter < ItemList.size(); counter++) {
                    EbayItem WorkingItem = ItemList.get(counter);
                    int newPosition;
                    if (!RunningList.isEmpty()) {
                        newPosition = RunningList.size();
                        for (EbayItem CompareItem : RunningList) {
                            // Same rule as for the ended list, on publish dates. An item whose
                            // date fails to parse compares false with everything, so it is
                            // appended at the end when it is inserted.
                            if (IsHigherThan(WorkingItem, CompareItem, Search, false)) {
                                newPosition = RunningList.indexOf(CompareItem);
                                break;
                            }
                        }
                        RunningList.add(newPosition, WorkingItem);
                    } else {
                        RunningList.add(WorkingItem);    //adds the new coming item
                    }
                }
            }
        }
		return RunningList;
	}

	/**
	 * Builds a six-character tag from five random letters and a hyphen, using a new Random on each
	 * call; tags are not checked for uniqueness. For example, indices 1, 1, 14, 3 and 16 give
	 * "CERO-T".
	 */
	private String GenerateTAG() {
		String[] Vowels = new String[5]; Vowels[0] = "A"; Vowels[1] = "E"; Vowels[2] = "I"; Vowels[3] = "O"; Vowels[4] = "U";
		String[] Consonants = new String[22]; Consonants[0] = "B";Consonants[1] = "C";Consonants[2] = "D";Consonants[3] = "F";Consonants[4] = "G";
		Consonants[5] = "H";Consonants[6] = "I";Consonants[7] = "J";Consonants[8] = "K";Consonants[9] = "L";Consonants[10] = "M";Consonants[11] = "N";
		Consonants[12] = "P";Consonants[13] = "Q";Consonants[14] = "R";Consonants[15] = "S";Consonants[16] = "T";Consonants[17] = "V";Consonants[18] = "W";
		Consonants[19] = "X";Consonants[20] = "Y";Consonants[21] = "Z";
		String ReturnString = "";
		Random r = new Random();
		//Pattern: consonant, vowel, consonant, vowel, "-", consonant
		ReturnString += Consonants[r.nextInt(22)];
		ReturnString += Vowels[r.nextInt(5)];
		ReturnString += Consonants[r.nextInt(22)];
		ReturnString += Vowels[r.nextInt(5)];
		ReturnString += "-";
		ReturnString += Consonants[r.nextInt(22)];
		return ReturnString;
	} //Generate the user tag

	/**
	 * Counts the live AUC and BIN flags again from zero. Searching is switched off only when the
	 * total is zero.
	 */
	public void updateLiveCount() {
		LiveCount = 0;
		for (EbaySearch buffer : mEbaySearches) {
			if (buffer.getAUCUpdate()) {LiveCount++;}
			if (buffer.getBINUpdate()) {LiveCount++; }}
		// Searching is never switched on here; a nonzero count leaves isSearchOn as it was.
		if (LiveCount == 0) {
			setSearchOn (false);
		}
	}
    /**
     * Stores the result in NetworkStatus before returning it. ConnectionBad or ConnectionGood is
     * broadcast only when mConnectionGood changes.
     */
    public int DetectNetworkStatus() {  //Check to see if we are conected
        int Result;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network at all is treated as a bad connection at once.
        if (networkInfo==null) {
            Result = 0;
            if (mConnectionGood) {
                sendResult("ConnectionBad","RefreshView");
                mConnectionGood = false;
            }
        }
        else if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
            if (networkInfo.isConnected()) {
                if (!mConnectionGood) {
                    sendResult("ConnectionGood","RefreshView");
                    mConnectionGood = true;
                }
                Result = 2;
            } else {  //False Connection
                // A Wi-Fi network that is present but not connected gives 0 without a broadcast
                // and without changing mConnectionGood; Mobile and Ethernet below behave the same
                // way.
                Result = 0;
            }
        }
        else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
            if (networkInfo.isConnected()) {
                Result = 1;  //True Connection
                if (!mConnectionGood) {
                    sendResult("ConnectionGood","RefreshView");
                    mConnectionGood = true;
                }
            } else {  //False Connection
                Result = 0;
            }
        }
        else if (networkInfo.getTypeName().equalsIgnoreCase("Ethernet")) {
            if (networkInfo.isConnected()) { //True Connection
                if (!mConnectionGood) {
                    sendResult("ConnectionGood","RefreshView");
                    mConnectionGood = true;
                }
                Result = 2;
            } else {  //False Connection
                Result = 0;
            }
        }
        else { //Other connection types fall back to a DNS lookup
	        // Unrecognised network types are decided by isInternetAvailable, which blocks while it
	        // resolves. Success counts as status 1, the same as mobile.
	        if (!isInternetAvailable()) {
                Result = 0;
                if (mConnectionGood) {
                    sendResult("ConnectionBad","RefreshView");
                    mConnectionGood = false;
                }
            } else {
                Result = 1;
                if (!mConnectionGood) {
                    sendResult("ConnectionGood","RefreshView");
                    mConnectionGood = true;
                }
            }

        }
        NetworkStatus = Result;
        return Result;
    }

    /**
     * A successful lookup of google.com counts as online and any exception counts as offline. Like
     * DetectNetworkStatus, it updates mConnectionGood and broadcasts only on a change. The calling
     * thread waits for the DNS answer.
     */
    public boolean isInternetAvailable() {
	    try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            if(ipAddr.equals("")) {
                if (mConnectionGood) {
                    sendResult("ConnectionBad","RefreshView");
                    mConnectionGood = false;
                }
                return false;
            } else {
                if (!mConnectionGood) {
                    sendResult("ConnectionGood","RefreshView");
                    mConnectionGood = true;
                }
                return true;
            }

        } catch (Exception e) {
            if (mConnectionGood) {
                sendResult("ConnectionBad","RefreshView");
                mConnectionGood = false;
            }
            return false;
        }
    }

    /**
     * Broadcasts inside this app's process only, with action COPA_RESULT. The message goes under
     * COPA_MESSAGE when it is non-null, and the type under "UpdateType". Receivers must register
     * for COPA_RESULT with LocalBroadcastManager to get it.
     */
    public void sendResult(String message, String type) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            Intent intent = new Intent(COPA_RESULT);
            if(message != null)
                intent.putExtra(COPA_MESSAGE, message);
            intent.putExtra("UpdateType",type);
            localBroadcastManager.sendBroadcast(intent);
        } //Send information up to the mainActivity

	    public boolean isSearchOn() {
		    return isSearchOn;
	    }

	    /**
	     * Replaces entries by search ID rather than by position, and keeps looping, so every entry
	     * with that ID is replaced. A search whose ID is not in the list is not added.
	     */
	    public void SetSearch(EbaySearch Search) {
		    for (int h=0; h<mEbaySearches.size();h++) {
			    if (mEbaySearches.get(h).getSearchID() == Search.getSearchID()) {
				    mEbaySearches.set(h,Search);
			    }
		    }
	    }

	    /**
	     * Returns -1 when no search has ID 1, while getBrowserPosition returns 0 in that case.
	     */
	    public Integer BrowserPosition() {
		    for (int i=0; i<mEbaySearches.size();i++) {
			    if (mEbaySearches.get(i).getSearchID() == 1) {
				    return i;
			    }
		    }
		    return -1;  //defaults if not found
	    }

	    /**
	     * Returns null when no search has ID 1.
	     */
	    public EbaySearch getBrowserSearch () {
			for (EbaySearch Search : mEbaySearches) {
				if (Search.getSearchID() == 1) {
					return Search;
				}
			}
			return null;
	    }

    /**
     * Returns 0 when no browser is found, so callers always get a usable index.
     */
    public int getBrowserPosition () {
        for (int i =0; i < mEbaySearches.size(); i++) {
            if (mEbaySearches.get(i).getSearchID() == 1) {
                return i;
            }
        }
        return 0;
    }
	    /**
	     * Computed once: an extra-large screen counts as a tablet, and a television UI mode turns
	     * a false result into true.
	     */
	    private Boolean checkTablet() {
        if (isTablet == null) {
            if ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                isTablet = true;
            } else {
                isTablet = false;
            }
            UiModeManager uiManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
            if (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                isTablet = true;
            }
        }
			return isTablet;
	} //Check if device is an extra large screen or a TV

    /**
     * CurrentSearch must be a valid position in mEbaySearches, or ArrayList.get throws.
     */
    public EbaySearch getCurrentSearchObject () {
        return mEbaySearches.get(CurrentSearch);
    }

    public void setSearchOn(boolean searchOn) {
        isSearchOn = searchOn;
    }

    public int getCurrentSearch() {
        return CurrentSearch;
    }

    public int getCurrentSearchID() {
        return mEbaySearches.get(CurrentSearch).getSearchID();
    }

    public void setCurrentSearch(int currentSearch) {
        CurrentSearch = currentSearch;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public int getRefreshRate() {
        return mRefreshRate;
    }

    public void setRefreshRate(int refreshRate) {
        mRefreshRate = refreshRate;
    }

    public int getResultsLimit() {
        return mResultsLimit;
    }

    public void setResultsLimit(int resultsLimit) {
        mResultsLimit = resultsLimit;
    }

    public boolean isImageOnWIFI() {
        return isImageOnWIFI;
    }

    public void setIsImageOnWIFI (boolean isImage) {
        isImageOnWIFI = isImage;
    }

    /**
     * The value lasts only until the next getNetworkStatus or DetectNetworkStatus call overwrites
     * it.
     */
    public void setNetworkStatus(int networkStatus) {
        NetworkStatus = networkStatus;
    }

    /**
     * Runs a fresh detection first, which can broadcast a connection change, so the value returned
     * is always the refreshed one.
     */
    public int getNetworkStatus() {
        DetectNetworkStatus();
        return NetworkStatus;
    }

    public boolean isNotify() {
        return mNotify;
    }

    public void setNotify(boolean notify) {
        mNotify = notify;
    }

    public boolean isRingtone() {
        return mRingtone;
    }

    public void setRingtone(boolean ringtone) {
        mRingtone = ringtone;
    }

    public boolean isVibrate() {
        return mVibrate;
    }

    public void setVibrate(boolean vibrate) {
        mVibrate = vibrate;
    }

    public boolean isLED() {
        return mLED;
    }

    public void setLED(boolean LED) {
        mLED = LED;
    }

    public boolean isRemoveEnded() {
        return RemoveEnded;
    }

    public void setRemoveEnded(boolean removeEnded) {
        RemoveEnded = removeEnded;
    }

    public boolean isConvertedPrice() {
        return mConvertedPrice;
    }

    public void setConvertedPrice(boolean convertedPrice) {
        mConvertedPrice = convertedPrice;
    }

    public boolean isIncludePostage() {
        return mIncludePostage;
    }

    public void setIncludePostage(boolean includePostage) {
        mIncludePostage = includePostage;
    }

    public boolean isCombinePrices() {
        return mCombinePrices;
    }

    public void setCombinePrices(boolean combinePrices) {
        mCombinePrices = combinePrices;
    }

    public int getLiveCount() {
        return LiveCount;
    }

    /**
     * Overrides the tally; updateLiveCount recomputes it from the searches.
     */
    public void setLiveCount(int liveCount) {
        LiveCount = liveCount;
    }

    /**
     * Defaults to "NA" when no LastUpdate key is stored.
     */
    public String getLastUpdate() {
        return mLastUpdate;
    }


    public void setLastUpdate(String lastUpdate) {
        mLastUpdate = lastUpdate;
    }

    public boolean isWIFIOnly() {
        return isWIFIOnly;
    }

    public void setIsWIFIOnly(boolean isWIFIOnly) {
        this.isWIFIOnly = isWIFIOnly;
    }

    /**
     * When this is false at construction, the stored searches are reloaded; SaveProject persists
     * it.
     */
    public Boolean getLaunchNew() {
        return mLaunchNew;
    }

    public void setLaunchNew(Boolean launchNew) {
        mLaunchNew = launchNew;
    }

    public boolean isHeadsUp() {
        return mHeadsUp;
    }

    public void setHeadsUp(boolean headsUp) {
        mHeadsUp = headsUp;
    }

    public boolean isConnectionGood() {
        return mConnectionGood;
    }

    public void setConnectionGood(boolean connectionGood) {
        mConnectionGood = connectionGood;
    }

    /**
     * Defaults to the system notification sound URI string.
     */
    public String getRingtoneSound() {
        return mRingtoneSound;
    }

    public void setRingtoneSound(String ringtoneSound) {
        mRingtoneSound = ringtoneSound;
    }

    public boolean isReviewAsked() {
        return mReviewAsked;
    }

    public void setReviewAsked(boolean reviewAsked) {
        mReviewAsked = reviewAsked;
    }

    public Boolean isStopImageDownload () {
        return mStopImageDownload;
    }

    public void setStopImageDownload(Boolean isStopImageDownload) {
        mStopImageDownload = isStopImageDownload;
    }

    public String getSearchLog() {
        return mSearchLog;
    }

    public void setSearchLog(String searchLog) {
        mSearchLog = searchLog;
    }

    public String getUserTag() {
        return mUserTag;
    }

    public void setUserTag(String userTag) {
        mUserTag = userTag;
    }

    public boolean isDeveloperMode() {
        return mDeveloperMode;
    }

    public void setDeveloperMode(boolean developerMode) {
        mDeveloperMode = developerMode;
    }

    /**
     * checkTablet already caches its result, so this null check only saves a method call.
     */
    public Boolean isTablet() {
        if (isTablet == null) {
            isTablet = checkTablet();
        }
        return isTablet;
    }


    /**
     * Stored as a long preference, defaulting to 0.
     */
    public Long getUpdateSet() {
        return mUpdateSet;
    }

    public void setUpdateSet(Long updateSet) {
        mUpdateSet = updateSet;
    }

    /**
     * Not read from or written to preferences, so it starts false in every new instance.
     */
    public boolean isIgnoreDoze() {
        return mIgnoreDoze;
    }

    public void setIgnoreDoze(boolean ignoreDoze) {
        mIgnoreDoze = ignoreDoze;
    }

    public String getPostalCode() {return mPostalCode;}

    public void setPostalCode(String postalCode) {mPostalCode = postalCode;
    }

    /**
     * Defaults to 5 when no Reminder1 key is stored; Reminder2 defaults to 10.
     */
    public Integer getReminder1() {
        return mReminder1;
    }

    public void setReminder1(Integer reminder1) {
        mReminder1 = reminder1;
    }

    public Integer getReminder2() {
        return mReminder2;
    }

    public void setReminder2(Integer reminder2) {
        mReminder2 = reminder2;
    }

	public boolean isPriceChangeWatch() {
		return mPriceChangeWatch;
	}

	public void setPriceChangeWatch(boolean priceChangeWatch) {
		mPriceChangeWatch = priceChangeWatch;
	}

	public boolean isItemEndedWatch() {
		return mItemEndedWatch;
	}

	public void setItemEndedWatch(boolean itemEndedWatch) {
		mItemEndedWatch = itemEndedWatch;
	}

	public boolean isClearSearch() {
		return mClearSearch;
	}

	public void setClearSearch(boolean clearSearch) {
		mClearSearch = clearSearch;
	}

	public boolean isPerformanceMode() {
		return mPerformanceMode;
	}

	public void setPerformanceMode(boolean performanceMode) {
		mPerformanceMode = performanceMode;
	}


	public int getToolTips() {
		return mToolTips;
	}

	public void setToolTips(int toolTips) {
		mToolTips = toolTips;
	}

	/**
	 * Starts false and is not persisted.
	 */
	public Boolean getFeed() {
		return isFeed;
	}

	public void setFeed(Boolean feed) {
		isFeed = feed;
	}

	/**
	 * Saved under the key "mTrove2ShownRelease", defaulting to false.
	 */
	public boolean isTrove2Shown() {
		return mTrove2Shown;
	}

	public void setTrove2Shown(boolean trove2Shown) {
		mTrove2Shown = trove2Shown;
	}
}
