/*
 * Holds app-wide settings in a single lazily created instance. Each setting is read once from the
 * default SharedPreferences when that instance is built, and keys not yet stored take defaults.
 * Only the three click flags are written back, through setters that call SaveProject at once. Two
 * helpers turn search URL data into display text, a list of condition names and a count of active
 * filters, both by plain substring search. saveTempData writes a plain-text report of the store's
 * settings and every saved search to a file in the cache directory.
 */
package com.evravio.lr.TroveProject.Items;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evravio.lr.TroveProject.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class AppData {

	private boolean mIgnoreDoze;
	public Boolean mTreeBool = false;
	public String mTreeLastPath = "";

	/**
	 * The single instance, made on the first call to get().
	 */
	private static transient AppData sAppData;

	/**
	 * Field initialisers run in the order written, so this context must be set before the
	 * preference reads below use it.
	 */
	Context mContext = MyApplication.getAppContext();

	/**
	 * Used by SaveProject to open an editor for each save.
	 */
	transient SharedPreferences mSharedPrefrences = PreferenceManager.getDefaultSharedPreferences(mContext);
	transient SharedPreferences.Editor mEditor;

	/**
	 * Read once at construction; nothing in this class writes SearchLog back.
	 */
	public String mSearchLog = PreferenceManager.getDefaultSharedPreferences(mContext).getString("SearchLog", "");

	// Settings
	private int mRefreshRate = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("RefreshRate", 120);
	/**
	 * Not read from preferences, so it starts at 0.
	 */
	private int mResultsLimit;
	private boolean isWIFIOnly = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("WIFIOnly", false);
	private boolean isImageOnWIFI = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("ImageOnWIFI", false);
	/**
	 * Defaults to the system notification sound URI when no ringtone has been stored.
	 */
	private String mRingtoneSound = PreferenceManager.getDefaultSharedPreferences(mContext).getString("RingtoneSound", "content://settings/system/notification_sound");
	private boolean mConvertedPrice = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("ConvertedPrice", false);
	private boolean mIncludePostage = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("IncludePostage", false);
	private boolean mCombinePrices = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("CombinePrices", false);
	private boolean mReviewAsked = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("ReviewAsked", false);
	private boolean mShowTutorial = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("ShowTutorial", false);

	/**
	 * Boxed, so it stays null until assigned.
	 */
	private Boolean isTablet;
	public boolean isFirstError;

	private boolean RemoveEnded = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("RemoveEnded", false);

	// Notifications
	private boolean mNotify = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("Notify", true);
	private boolean mRingtone = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("Ringtone", true);
	private boolean mVibrate = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("Vibrate", true);
	private boolean mLED = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("LED", true);
	private boolean mHeadsUp = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("HeadsUp", true);
	Boolean mLaunchNew = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("LaunchNew", true);
	private boolean mDeveloperMode = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("DeveloperMode", false);

	// Location
	private String mPostalCode = PreferenceManager.getDefaultSharedPreferences(mContext).getString("PostalCode", "");
	private String mLastUpdate = PreferenceManager.getDefaultSharedPreferences(mContext).getString("LastUpdate", "NA");
	/**
	 * Reads as 0 when the key has never been stored.
	 */
	private Long mUpdateSet = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("UpdateSet", 0L);
	private String mCountry = PreferenceManager.getDefaultSharedPreferences(mContext).getString("Country", "Default");

	// Reminder
	private Integer mReminder1 = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("Reminder1", 5);
	private Integer mReminder2 = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("Reminder2", 10);

	// Watches
	private boolean mPriceChangeWatch = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("PriceChangeWatch", true);
	private boolean mItemEndedWatch = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("ItemEndedWatch", true);

	public Boolean mAucClick = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("AucClick", true);
	public Boolean mNavClick = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("NavClick", true);
	public Boolean mOnOffClick = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("OnOffClick", true);

	/**
	 * Writes only the three click flags, and commit blocks until they are stored. No other setting
	 * is saved by this class, so changing those fields here does not survive a restart.
	 */
	public void SaveProject() {
		mEditor = mSharedPrefrences.edit();
		mEditor.putBoolean("AucClick", mAucClick);
		mEditor.putBoolean("NavClick", mNavClick);
		mEditor.putBoolean("OnOffClick", mOnOffClick);
		mEditor.commit();
	}

	/**
	 * Each setter saves right away, so the new flag persists even if the app stops right after.
	 */
	public void setAucClick(Boolean aucClick) {
		mAucClick = aucClick;
		SaveProject();
	}

	public void setOnOFFClick(Boolean onOFFClick) {
		mOnOffClick = onOFFClick;
		SaveProject();
	}

	public void setNavClick(Boolean navClick) {
		mNavClick = navClick;
		SaveProject();
	}

	//Loader
	public static AppData get() {
		// Locking on the class keeps two threads from each creating an instance on first use.
		synchronized (AppData.class) {
			if (sAppData == null) {
				sAppData = new AppData();
			}
		}
		return sAppData;
	}

	private AppData() {
	}

	/**
	 * Finds each code anywhere in Data and lists names in the fixed order of the checks, not the
	 * input order: "3000,1000" gives "New, Used". With no known code the result is "Any".
	 */
	public String ConditionsFromData(String Data) {
		ArrayList<String> conditions = new ArrayList<>();

		if (Data.contains("1000")) {
			conditions.add("New");
		}
		if (Data.contains("1500")) {
			conditions.add("New Other");
		}
		if (Data.contains("1750")) {
			conditions.add("New with defects");
		}
		if (Data.contains("2000")) {
			conditions.add("Manufacture Refurb");
		}
		if (Data.contains("2500")) {
			conditions.add("Seller Refurb");
		}
		if (Data.contains("3000")) {
			conditions.add("Used");
		}
		if (Data.contains("4000")) {
			conditions.add("Very Good");
		}
		if (Data.contains("5000")) {
			conditions.add("Good");
		}
		if (Data.contains("6000")) {
			conditions.add("Aceptable");
		}
		if (Data.contains("7000")) {
			conditions.add("For parts");
		}
		if (conditions.isEmpty()) {
			conditions.add("Any");
		}
		// ArrayList.toString gives "[New, Used]"; stripping the brackets leaves the
		// comma-separated names.
		return conditions.toString().replace("[", "").replace("]", "");
	}

	/**
	 * Counts each of seven LH_ parameters whose value is set and not "0", plus a match on the
	 * keyword value. For "_nkw=lamp&LH_BO=1&LH_FS=0" only LH_BO counts, giving "1 filter"; a count
	 * of zero gives "None".
	 */
	public String FilterCount(String setURL) {
		Integer filterCount = 0;

		if (!getURLValue("LH_PayPal=", setURL).equals("")) {
			filterCount++;
		}
		if (!getURLValue("LH_BO=", setURL).equals("")) {
			filterCount++;
		}
		if (!getURLValue("LH_TitleDesc=", setURL).equals("")) {
			filterCount++;
		}
		if (!getURLValue("LH_RPA=", setURL).equals("")) {
			filterCount++;
		}
		if (!getURLValue("LH_Charity=", setURL).equals("")) {
			filterCount++;
		}
		if (!getURLValue("LH_FS=", setURL).equals("")) {
			filterCount++;
		}
		if (!getURLValue("LH_LPickup=", setURL).equals("")) {
			filterCount++;
		}

		if (getURLValue("_nkw=", setURL).contains("%22No+Reserve%22")) {
			filterCount++;
		}

		if (filterCount == 0) {
			return "None";
		}
		if (filterCount == 1) {
			return filterCount + " filter";
		}
		return filterCount + " filters";
	}

	/**
	 * Returns the value of the first occurrence of linktype, ending at the next "&" or the end of
	 * the URL. The value is percent-decoded except for item conditions. Absent, empty and "0"
	 * values all come back as "", so callers cannot tell them apart. For "x=1&LH_RPA=a%2Bb" with
	 * "LH_RPA=" the result is "a+b".
	 */
	private String getURLValue(String linktype, String URL) {
		if (URL.contains(linktype)) {
			int Index1 = URL.indexOf(linktype) + linktype.length();
			int Index2 = URL.indexOf("&", Index1);

			// A parameter at the end of the URL has no following "&", so the value runs to the
			// end.
			if (Index2 < 0) {
				Index2 = URL.length();
			}

			if (Index2 != Index1) {
				String result = URL.substring(Index1, Index2);
				try {
					if (!linktype.equals("LH_ItemCondition=")) {
						result = URLDecoder.decode(result, "UTF-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (!result.equals("0")) {
					return result;
				}
				return "";
			}
			return "";
		}
		return "";
	}

	/**
	 * Builds the whole report in memory, settings first and then one block per saved search, and
	 * returns the file it was written to. The file is returned even when writing failed, so it may
	 * be missing or incomplete.
	 */
	public File saveTempData() {

		EbayStore ebayStore = EbayStore.get(mContext);

		String tempData = "Settings";
		tempData += "\nRefresh Rate: ";
		tempData += Integer.toString(ebayStore.getRefreshRate());
		tempData += "\nWIFI Only: ";
		tempData += ebayStore.isWIFIOnly();
		tempData += "\nRemove Ended: ";
		tempData += ebayStore.isRemoveEnded();
		tempData += "\nCountry: ";
		tempData += ebayStore.getCountry();
		tempData += "\nConverted Price: ";
		tempData += ebayStore.isConvertedPrice();
		tempData += "\nInclude Postage: ";
		tempData += ebayStore.isIncludePostage();
		tempData += "\nCombine Prices: ";
		tempData += ebayStore.isCombinePrices();
		tempData += "\nPerformance Mode: ";
		tempData += ebayStore.isPerformanceMode();
		tempData += "\nPost Code: ";
		tempData += ebayStore.getPostalCode();
		tempData += "\nSearch On: ";
		tempData += ebayStore.isSearchOn();
		tempData += "\nAndroid Version: ";
		// The device's Android API level as a number.
		tempData += android.os.Build.VERSION.SDK_INT;
		tempData += "\nApplication Version: ";
		tempData += "2.5.6";
		tempData += "\n\n";

		// Searches appear in the order of the store's list.
		for (EbaySearch ebaySearch : ebayStore.getEbaySearches()) {
			tempData += "\nSearch Name: ";
			tempData += ebaySearch.getSearchName();
			tempData += "\n\nSearch URL: ";
			tempData += ebaySearch.getSearchUrl();
			tempData += "\n\nSearch URL BIN: ";
			tempData += ebaySearch.getSearchUrlBIN();
			tempData += "\n\nSearch URL AUC: ";
			tempData += ebaySearch.getSearchUrlAUC();
			tempData += "\n\nnSearch Type: ";
			tempData += ebaySearch.getSearchType();
			tempData += "\nFB Percentage: ";
			tempData += ebaySearch.getFBPer();
			tempData += "\nFB Score: ";
			tempData += ebaySearch.getFBScore();
			tempData += "\nRemaining Time: ";
			tempData += ebaySearch.getRemaingTime();
			tempData += "\nCountry: ";
			tempData += ebaySearch.getCountry();
			tempData += "\nCategory Name: ";
			tempData += ebaySearch.getCategoryName();
			tempData += "\nCategory Code: ";
			tempData += ebaySearch.getCategoryCodeInt();
			tempData += "\nHigh Price: ";
			tempData += ebaySearch.getHighPrice();
			tempData += "\nLow Price: ";
			tempData += ebaySearch.getLowPrice();
			tempData += "\nLocal Pickup: ";
			tempData += ebaySearch.getLocalPickup();
			tempData += "\nClassified Ad: ";
			tempData += ebaySearch.getClassifiedAd();
			tempData += "\nMisspell: ";
			tempData += ebaySearch.getMisspell();
			tempData += "\nCorrect Spell: ";
			tempData += ebaySearch.getCorrectSpell();
			tempData += "\nSearch Type: ";
			tempData += ebaySearch.getSearchType();
			tempData += "\nAuction is On: ";
			tempData += ebaySearch.getAUCUpdate();
			tempData += "\nBIN is On: ";
			tempData += ebaySearch.getBINUpdate();
			tempData += "\nAttribute Data: ";
			tempData += ebaySearch.getAttributeData();
			tempData += "\n\n";
		}

		File path = mContext.getCacheDir();
		// The name is fixed, so each call replaces the previous report; FileWriter truncates an
		// existing file.
		File newFile = new File(path.getPath() + "/" + "TroveData");

		try {
			FileWriter writer = new FileWriter(newFile);
			writer.write(tempData);
			writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		StringBuilder text = new StringBuilder();
		FileReader fReader;
		try {
			fReader = new FileReader(newFile);
			BufferedReader reader = new BufferedReader(fReader);

			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line + "\n");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newFile;
	}
}
