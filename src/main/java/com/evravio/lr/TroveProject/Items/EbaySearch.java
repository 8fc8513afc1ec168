/*
 * Holds one saved search: its name, SearchUrl with the AUC and BIN URLs derived from it, price,
 * category, feedback and spelling options, eight item filters, and item lists and JSON results
 * that are marked transient so serialization leaves them out. The constructor reads every stored
 * search from SQLDatabaseAdapter so that it can claim the first SQLTable name no stored search
 * uses. The AUC and BIN URL getters build their URL through JSONUrlCreator on first use and store
 * it through their setters. Those setters raise SearchChanged together with the per-type flag when
 * the URL changes and EbayStore's clear-search setting is on. Several getters also replace a null
 * or zero with a default and store it.
 */
package com.evravio.lr.TroveProject.Items;

import android.content.Context;

import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

public class EbaySearch
{
	/**
	 * Both are transient, so serialization skips them; the context is also passed to EbayStore.get
	 * whenever a URL setter checks the clear-search setting.
	 */
	private transient Context mAppContext;
	private transient SQLDatabaseAdapter mSQLiteHelper;

	String SearchName;
	/**
	 * The constructor leaves these two null, unlike AUCJSONData and BINJSONData, so their getters
	 * return null until a setter is called.
	 */
	private transient JSONArray AUCJSONDataNew;
	private transient JSONArray BINJSONDataNew;

	private transient JSONArray CATJSONArray;
	/**
	 * Primitive booleans, so they start false without any assignment in the constructor.
	 */
	private transient boolean Update;
	private transient boolean Notify;
	String TimeStampBIN;
	/**
	 * The URL setters set SearchChanged to true together with SearchChangedAUC or
	 * SearchChangedBIN; only callers of the setters set them back to false.
	 */
	Boolean SearchChanged;
	Boolean SearchChangedAUC;
	Boolean SearchChangedBIN;
	Boolean ShowInFeed;
	Integer SearchType;
	public String SearchUrlBIN;
	public String SearchUrlAUC;
	String SearchUrl;
	String mCountry;
	/**
	 * LowPrice, HighPrice, RefreshBIN, RefreshAUC, SearchUrlTemp, CategoryData and AttributeData
	 * are not set by the constructor, so their getters return null until set.
	 */
	Double LowPrice;
	Double HighPrice;
	Boolean RefreshBIN;
	Boolean RefreshAUC;
	String SearchUrlTemp;			// temporary store for a SearchUrl
	String CategoryCodePath;
	String CategoryNamePath;
	/**
	 * Set to -1 by the constructor; getCategoryCodeInt also turns 0 into -1.
	 */
	Integer CategoryCodeInt;
	String CategoryData;
	String BINPriceData;
	String AUCPriceData;
	String CategoryName;
	String AttributeData;

	private transient JSONArray AUCJSONData;
	private transient JSONArray BINJSONData;

	int SearchID;					// random search ID number
	/**
	 * A value of -1 makes the two-argument setSearchUrlAUC compare whole URLs instead of the parts
	 * before the end-time marker.
	 */
	int RemaingTime;				// number of minutes defaults at 24 hours
	String SQLTable;				// SQL Table where the offers are stored
	Boolean AUCUpdate;				// has any Auction offer been updated
	Boolean BINUpdate;				// has any BIN offer been updated
	String LastUpdate;				// Last update time
	Double FBPer;					// Feedback percentage
	int FBScore;					// Feedback score
	String Misspell;			// What the search was misspelt to

	Boolean CorrectSpell;	// Are we using eBays Correct Spelling Suggestions
	Boolean ClassifiedAd;	// Different url for searching Classified Ads

	Boolean NoReserve;		// no reserve set on
	Boolean NoWatchers;
	Boolean WatchSearch;

	/**
	 * Live lists handed out and replaced through their getters and setters; countNew scans the two
	 * Display lists.
	 */
	private transient ArrayList<EbayItem> AUCItemsBuffer;
	private transient ArrayList<EbayItem> AUCItemsDisplay;
	private transient ArrayList<EbayItem> BINItemsBuffer;
	private transient ArrayList<EbayItem> BINItemsDisplay;

	private transient ArrayList<String> BINUrlDataArray;
	private transient ArrayList<String> AUCUrlDataArray;
	/**
	 * Read once in the constructor and used only to find a free SQLTable name; it does not track
	 * searches stored later.
	 */
	private transient ArrayList<EbaySearch> mEbaySearches;

	// default filter values
	Boolean FavAUCFilter;		// Favorite Item Auction Filter
	Boolean NewAUCFilter;		// New Item Auction Filter
	Boolean ReadAUCFilter;		// Read Item Auction Filter
	Boolean EndedAUCFilter;		// Ended Item Auction Filter

	Boolean FavBINFilter;		// Favorite Item Filter
	Boolean NewBINFilter;		// New Item Filter
	Boolean ReadBINFilter;		// Read Item Filter
	Boolean EndedBINFilter;		// Ended Item Filter

	Boolean LocalPickup;


	/**
	 * A new search starts as SearchType 1 with all eight item filters on, RemaingTime 1440 and
	 * empty URLs, and it opens its own SQLDatabaseAdapter on the given context.
	 */
	public EbaySearch(Context appContext)
	{
		mAppContext = appContext;
		mSQLiteHelper = new SQLDatabaseAdapter(mAppContext);

		SearchName = "New Search";
		TimeStampBIN = "";

		SearchChanged = false;
		SearchChangedAUC = false;
		SearchChangedBIN = false;
		ShowInFeed = true;

		SearchType = 1;   // basic search
		CategoryCodePath = "";
		CategoryNamePath = "";
		CategoryCodeInt = -1;
		CategoryName = "All Categories";

		SearchUrlBIN = "";
		SearchUrlAUC = "";
		SearchUrl = "";

		BINPriceData = "";
		AUCPriceData = "";

		mCountry = "";
		AUCJSONData = new JSONArray();
		BINJSONData = new JSONArray();

		// nextInt(100000000) gives an ID from 0 to 99,999,999 inclusive.
		SearchID = new Random().nextInt(100000000);
		RemaingTime = 1440;
		FBPer = 0.00;
		FBScore = 0;
		CorrectSpell = false; // default not ticked
		ClassifiedAd = false; // default not ticked

		AUCItemsBuffer = new ArrayList<EbayItem>();
		AUCItemsDisplay = new ArrayList<EbayItem>();
		BINItemsBuffer = new ArrayList<EbayItem>();
		BINItemsDisplay = new ArrayList<EbayItem>();

		BINUrlDataArray = new ArrayList<String>();
		AUCUrlDataArray = new ArrayList<String>();

		// need to get a list of all the searches already stored in the database
		mEbaySearches = mSQLiteHelper.getSearchData();
		// mEbaySearches must be loaded before this call, because the table search loops over it.
		SQLTable = getNextAvailableSQLTable();

		AUCUpdate = false;
		BINUpdate = false;
		LastUpdate = "";

		FavBINFilter = true;
		NewBINFilter = true;
		ReadBINFilter = true;
		EndedBINFilter = true;

		FavAUCFilter = true;
		NewAUCFilter = true;
		ReadAUCFilter = true;
		EndedAUCFilter = true;
		LocalPickup = false;
		NoReserve = false;
		NoWatchers = false;
		WatchSearch = false;
		Misspell = "";
	}

	/**
	 * Tries SQLTable1 through SQLTable21 in order and returns the first name that no stored search
	 * holds. For example, with stored searches using SQLTable1 and SQLTable3, SQLTable1 is taken,
	 * SQLTable2 is free, and SQLTable2 is returned. When no name is free, the result is
	 * SQLTable21.
	 */
	private String getNextAvailableSQLTable()
	{
		Boolean TableFree = true;
		String SQLTable = "";
		for (int i = 1; i <= 21; i++) {
			TableFree = true;
			SQLTable = "SQLTable" + String.valueOf(i);
			for (EbaySearch ebaySearch : mEbaySearches)
			{
				if (ebaySearch.getSQLTable().equals(SQLTable)) TableFree = false;
			}
			if (TableFree) return SQLTable;
		}
		return "SQLTable21";
	}

	/**
	 * Counts items whose status is exactly "New" in both display lists, then returns the AUC count
	 * when the argument is exactly "AUC" and the BIN count for any other string. For example, with
	 * 2 new auction items and 5 new BIN items, "AUC" gives 2 and "auc" gives 5.
	 */
	public int countNew(String BinOrAuc) // BIN or AUC
	{
		int counterAUC = 0;
		int counterBIN = 0;
		for (EbayItem element : AUCItemsDisplay)
		{
			if (element.getStatus().equals("New")) counterAUC++;
		}
		for (EbayItem element : BINItemsDisplay)
		{
			if (element.getStatus().equals("New")) counterBIN++;
		}
		if (BinOrAuc.equals("AUC")) return counterAUC;
		else return counterBIN;
	}

	/**
	 * Only an auction type of exactly "Auction" goes to the AUC branch; every other type goes to
	 * the BIN branch.
	 */
	private void addEbayItem(EbayItem ebayItem)
	{
		if (ebayItem.getAuctionType().equals("Auction"))
		{
			addAUCEbayItem(ebayItem);
		}
		else
		{
			addBINEbayItem(ebayItem);
		}
	}

	private void addAUCEbayItem(EbayItem ebayItem)
	{
		// not handled at the moment
	}

	private void addBINEbayItem(EbayItem ebayItem)
	{
		// not handled at the moment
	}

	/**
	 * An empty SearchUrlBIN means it has not been built yet. The method builds it from SearchUrl,
	 * stores it through setSearchUrlBIN so the change flags apply, and returns it. Later calls
	 * return the stored value until it is set back to empty.
	 */
	public String getSearchUrlBIN()
	{
		if (SearchUrlBIN.equals(""))
		{
			JSONUrlCreator jSONUrlCreator = new JSONUrlCreator();
			String BINUrl = jSONUrlCreator.getJSONBINUrl(this.getSearchUrl(),this);
			this.setSearchUrlBIN(BINUrl);
			return BINUrl;
		}
		return SearchUrlBIN;
	}

	/**
	 * The argument must not be null, since equals is called on it. The URL is stored in every
	 * case, but the flags are raised only when it differs from the stored one and clear-search is
	 * on.
	 */
	public void setSearchUrlBIN(String searchUrlBIN)
	{
		if (!searchUrlBIN.equals(SearchUrlBIN) && EbayStore.get(mAppContext).isClearSearch())
		{
			this.setSearchChanged(true); // reset the search
			SearchChangedBIN = true;
		}
		SearchUrlBIN = searchUrlBIN;
	}

	public int getSearchID()
	{
		return SearchID;
	}

	public void setSearchID(int searchID)
	{
		SearchID = searchID;
	}

	public String getSearchName()
	{
		return SearchName;
	}

	public void setSearchName(String searchName)
	{
		SearchName = searchName;
	}

	public Boolean getAUCUpdate()
	{
		return AUCUpdate;
	}

	public void setAUCUpdate(Boolean AUCUpdate)
	{
		this.AUCUpdate = AUCUpdate;
	}

	/**
	 * Returns the list itself, so changes the caller makes show up in countNew.
	 */
	public ArrayList<EbayItem> getBINItemsDisplay()
	{
		return BINItemsDisplay;
	}

	public void setBINItemsDisplay(ArrayList<EbayItem> BINItemsDisplay)
	{
		this.BINItemsDisplay = BINItemsDisplay;
	}

	public ArrayList<EbayItem> getBINItemsBuffer()
	{
		return BINItemsBuffer;
	}

	public void setBINItemsBuffer(ArrayList<EbayItem> BINItemsBuffer)
	{
		this.BINItemsBuffer = BINItemsBuffer;
	}

	public ArrayList<String> getBINUrlDataArray()
	{
		return BINUrlDataArray;
	}

	public void setBINUrlDataArray(ArrayList<String> BINUrlDataArray)
	{
		this.BINUrlDataArray = BINUrlDataArray;
	}

	public Double getFBPer()
	{
		return FBPer;
	}

	public void setFBPer(Double FBPer) { this.FBPer = FBPer; }

	public int getFBScore()
	{
		return FBScore;
	}

	public void setFBScore(int FBScore) { this.FBScore = FBScore; }

	/**
	 * Building goes through the two-argument setter, so the end-time marker comparison decides
	 * whether the change flags are raised.
	 */
	public String getSearchUrlAUC()
	{
		if (SearchUrlAUC.equals(""))
		{
			JSONUrlCreator jSONUrlCreator = new JSONUrlCreator();
			String AUCUrl = jSONUrlCreator.getJSONAUCUrl(this.getSearchUrl(),this);
			this.setSearchUrlAUC(AUCUrl, true);
			return AUCUrl;
		}
		return SearchUrlAUC;
	}

	/**
	 * Stores the URL without any comparison and without touching a change flag, unlike the
	 * two-argument form.
	 */
	public void setSearchUrlAUC(String searchUrlAUC)
	{
		// required for basic search - hence no changed logic included
		SearchUrlAUC = searchUrlAUC;
	}

	/**
	 * When RemaingTime is not -1, only the text before the first "EndTimeTo&itemFilter" is
	 * compared. For example, a stored "A EndTimeTo&itemFilter X" and a new "A EndTimeTo&itemFilter
	 * Y" share the prefix "A ", so the stored URL is kept, old end time included. A new "B
	 * EndTimeTo&itemFilter X" replaces it and may raise the flags.
	 */
	public void setSearchUrlAUC(String searchUrlAUC, Boolean Basic) // save a final copy of your search
	{
		// required for advanced search
		if (RemaingTime != -1) // use the remaining timer just to detect if advanced or basic search
		{
			// look for the advanced search identifiers but also compare the end time
			// so if its the same search leave it alone if its different set it to changed
			// needs to be improved for greater accuracy as this assume that only time will change
			// even though it could be price change / location change etc
			int SearchTimeAUCIndex = SearchUrlAUC.indexOf("EndTimeTo&itemFilter");
			// indexOf gives -1 when the marker is absent; both indices are tested before substring
			// runs, so substring never receives -1.
			int newSearchTimeAUCIndex = searchUrlAUC.indexOf("EndTimeTo&itemFilter");

			// If the stored URL has no marker, for instance when it is still empty, the new URL is
			// stored and treated as changed even when the two strings are equal.
			if(SearchTimeAUCIndex >= 0)
			{
				if (newSearchTimeAUCIndex >= 0)
				{
					// check all the characters up to the EndTimeTo to see if they are the same
					if (SearchUrlAUC.substring(0, SearchUrlAUC.indexOf("EndTimeTo&itemFilter"
					)).equals(searchUrlAUC.substring(0, searchUrlAUC.indexOf("EndTimeTo&itemFilter"))))
					{

					}
					else
					{
						// The URL is replaced whatever the setting; the clear-search setting only
						// decides whether the flags are raised.
						if (EbayStore.get(mAppContext).isClearSearch())
						{
							this.setSearchChanged(true); // reset the search
							SearchChangedAUC = true;
						}
						SearchUrlAUC = searchUrlAUC;
					}
				}
				else
				{
					if (EbayStore.get(mAppContext).isClearSearch())
					{
						this.setSearchChanged(true); // reset the search
						SearchChangedAUC = true;
					}
					SearchUrlAUC = searchUrlAUC;
				}
			}
			else
			{
				if (EbayStore.get(mAppContext).isClearSearch())
				{
					this.setSearchChanged(true); // reset the search
					SearchChangedAUC = true;
				}
				SearchUrlAUC = searchUrlAUC;
			}
		}
		else
		{
			// With RemaingTime -1, whole strings are compared, so storing an equal URL leaves the
			// flags alone.
			if (!searchUrlAUC.equals(SearchUrlAUC) && EbayStore.get(mAppContext).isClearSearch())
			{
				this.setSearchChanged(true); // reset the search
				SearchChangedAUC = true;
			}
			SearchUrlAUC = searchUrlAUC;
		}
	}

	public ArrayList<EbayItem> getAUCItemsDisplay()
	{
		return AUCItemsDisplay;
	}

	public void setAUCItemsDisplay(ArrayList<EbayItem> AUCItemsDisplay)
	{
		this.AUCItemsDisplay = AUCItemsDisplay;
	}

	public ArrayList<EbayItem> getAUCItemsBuffer()
	{
		return AUCItemsBuffer;
	}

	public void setAUCItemsBuffer(ArrayList<EbayItem> AUCItemsBuffer)
	{
		this.AUCItemsBuffer = AUCItemsBuffer;
	}

	public ArrayList<String> getAUCUrlDataArray()
	{
		return AUCUrlDataArray;
	}

	public void setAUCUrlDataArray(ArrayList<String> AUCUrlDataArray)
	{
		this.AUCUrlDataArray = AUCUrlDataArray;
	}

	public int getRemaingTime()
	{
		return RemaingTime;
	}

	public void setRemaingTime(int remaingTime)
	{
		RemaingTime = remaingTime;
	}

	public String getSearchUrl()
	{
		return SearchUrl;
	}

	/**
	 * Does not clear SearchUrlBIN or SearchUrlAUC, so the lazily built URLs keep their old values
	 * until they are set to empty or replaced.
	 */
	public void setSearchUrl(String searchUrl)
	{
		SearchUrl = searchUrl;
	}

	public String getSQLTable()
	{
		return SQLTable;
	}

	public void setSQLTable(String SQLTable)
	{
		this.SQLTable = SQLTable;
	}

	public Boolean getBINUpdate()
	{
		return BINUpdate;
	}

	public void setBINUpdate(Boolean BINUpdate)
	{
		this.BINUpdate = BINUpdate;
	}

	public String getLastUpdate()
	{
		return LastUpdate;
	}

	public void setLastUpdate(String lastUpdate)
	{
		LastUpdate = lastUpdate;
	}

	public Boolean getFavBINFilter()
	{
		return FavBINFilter;
	}

	public void setFavBINFilter(Boolean favBINFilter)
	{
		FavBINFilter = favBINFilter;
	}

	public Boolean getNewBINFilter()
	{
		return NewBINFilter;
	}

	public void setNewBINFilter(Boolean newBINFilter)
	{
		NewBINFilter = newBINFilter;
	}

	public Boolean getReadBINFilter()
	{
		return ReadBINFilter;
	}

	public void setReadBINFilter(Boolean readBINFilter)
	{
		ReadBINFilter = readBINFilter;
	}

	public Boolean getEndedBINFilter()
	{
		return EndedBINFilter;
	}

	public void setEndedBINFilter(Boolean endedBINFilter)
	{
		EndedBINFilter = endedBINFilter;
	}

	public Boolean getFavAUCFilter()
	{
		return FavAUCFilter;
	}

	public void setFavAUCFilter(Boolean favAUCFilter)
	{
		FavAUCFilter = favAUCFilter;
	}

	public Boolean getNewAUCFilter()
	{
		return NewAUCFilter;
	}

	public void setNewAUCFilter(Boolean newAUCFilter)
	{
		NewAUCFilter = newAUCFilter;
	}

	public Boolean getReadAUCFilter()
	{
		return ReadAUCFilter;
	}

	public void setReadAUCFilter(Boolean readAUCFilter)
	{
		ReadAUCFilter = readAUCFilter;
	}

	public Boolean getEndedAUCFilter()
	{
		return EndedAUCFilter;
	}

	public void setEndedAUCFilter(Boolean endedAUCFilter)
	{
		EndedAUCFilter = endedAUCFilter;
	}

	public JSONArray getAUCJSONData()
	{
		return AUCJSONData;
	}

	public void setAUCJSONData(JSONArray AUCJSONData)
	{
		this.AUCJSONData = AUCJSONData;
	}

	public JSONArray getBINJSONData()
	{
		return BINJSONData;
	}

	public void setBINJSONData(JSONArray BINJSONData)
	{
		this.BINJSONData = BINJSONData;
	}

    public String getTimeStampBIN()
    {
        return TimeStampBIN;
    }

    public void setTimeStampBIN(String timeStampBIN)
    {
        TimeStampBIN = timeStampBIN;
    }

    public JSONArray getAUCJSONDataNew() {return AUCJSONDataNew;}

    public void setAUCJSONDataNew(JSONArray AUCJSONDataNew)
    {
        this.AUCJSONDataNew = AUCJSONDataNew;
    }

    public JSONArray getBINJSONDataNew() { return BINJSONDataNew; }

    public void setBINJSONDataNew(JSONArray BINJSONDataNew)
    {
        this.BINJSONDataNew = BINJSONDataNew;
    }

	public boolean isNotify()
	{
		return Notify;
	}

	public void setNotify(boolean notify)
	{
		Notify = notify;
	}

	public boolean isUpdate()
	{
		return Update;
	}

	public void setUpdate(boolean update)
	{
		Update = update;
	}

	public String getCountry()
	{
		return mCountry;
	}

	public void setCountry(String country)
	{
		mCountry = country;
	}

	public Double getLowPrice()
	{
		return LowPrice;
	}

	public void setLowPrice(Double lowPrice)
	{
		LowPrice = lowPrice;
	}

	public Double getHighPrice()
	{
		return HighPrice;
	}

	public void setHighPrice(Double highPrice)
	{
		HighPrice = highPrice;
	}

	public Boolean getRefreshBIN()
	{
		return RefreshBIN;
	}

	public void setRefreshBIN(Boolean refreshBIN)
	{
		RefreshBIN = refreshBIN;
	}

	public Boolean getRefreshAUC()
	{
		return RefreshAUC;
	}

	public void setRefreshAUC(Boolean refreshAUC)
	{
		RefreshAUC = refreshAUC;
	}


	public Boolean getSearchChanged()
	{
		return SearchChanged;
	}

	/**
	 * Callers use this to set back to false the flag that the URL setters raise; the per-type
	 * flags have their own setters.
	 */
	public void setSearchChanged(Boolean searchChanged)
	{
		SearchChanged = searchChanged;
	}

	public String getCategoryCodePath()
	{
		return CategoryCodePath;
	}

	public void setCategoryCodePath(String categoryCodePath)
	{
		CategoryCodePath = categoryCodePath;
	}

	public String getCategoryNamePath()
	{
		// ensure that the name is not null
		if(CategoryNamePath == null) CategoryNamePath = "";
		return CategoryNamePath;
	}

	public void setCategoryNamePath(String categoryNamePath)
	{
		CategoryNamePath = categoryNamePath;
	}

	public Boolean getLocalPickup()
	{
		return LocalPickup;
	}

	public void setLocalPickup(Boolean localPickup)
	{
		LocalPickup = localPickup;
	}

	/**
	 * Replaces a null with false and stores it, so this getter never returns null.
	 */
	public Boolean getWatchSearch()
	{
		if(WatchSearch == null) WatchSearch = false;
		return WatchSearch;
	}

	public void setWatchSearch(Boolean watchSearch)
	{
		WatchSearch = watchSearch;
	}

	public String getMisspell()
	{
		return Misspell;
	}

	public void setMisspell(String misspell)
	{
		Misspell = misspell;
	}

	public Boolean getCorrectSpell()
	{
		return CorrectSpell;
	}

	public void setCorrectSpell(Boolean correctSpell)
	{
		CorrectSpell = correctSpell;
	}

	/**
	 * The -1 is written back into the field, so a 0 set earlier is no longer seen after the first
	 * read.
	 */
	public Integer getCategoryCodeInt()
	{
		// a code of 0 is treated as no category
		if(CategoryCodeInt == 0) CategoryCodeInt = -1;
		return CategoryCodeInt;
	}

	public void setCategoryCodeInt(Integer categoryCodeInt)
	{
		CategoryCodeInt = categoryCodeInt;
	}

	public String getCategoryData()
	{
		return CategoryData;
	}

	public void setCategoryData(String categoryData)
	{
		CategoryData = categoryData;
	}

	public String getBINPriceData()
	{
		return BINPriceData;
	}

	public void setBINPriceData(String BINPriceData)
	{
		this.BINPriceData = BINPriceData;
	}

	public String getAUCPriceData()
	{
		return AUCPriceData;
	}

	public void setAUCPriceData(String AUCPriceData)
	{
		this.AUCPriceData = AUCPriceData;
	}

	public Boolean getClassifiedAd()
	{
		return ClassifiedAd;
	}

	public void setClassifiedAd(Boolean classifiedAd)
	{
		ClassifiedAd = classifiedAd;
	}

	public Boolean getSearchChangedAUC()
	{
		return SearchChangedAUC;
	}

	public void setSearchChangedAUC(Boolean searchChangedAUC)
	{
		SearchChangedAUC = searchChangedAUC;
	}

	public Boolean getSearchChangedBIN()
	{
		return SearchChangedBIN;
	}

	public void setSearchChangedBIN(Boolean searchChangedBIN)
	{
		SearchChangedBIN = searchChangedBIN;
	}

	/**
	 * A null becomes 1, the same value the constructor sets, and is stored.
	 */
	public Integer getSearchType()
	{
		if(SearchType == null) SearchType = 1;
		return SearchType;
	}

	public void setSearchType(Integer searchType)
	{
		SearchType = searchType;
	}

	public String getCategoryName()
	{
		return CategoryName;
	}

	public void setCategoryName(String categoryName)
	{
		CategoryName = categoryName;
	}

	public String getSearchUrlTemp()
	{
		return SearchUrlTemp;
	}

	public void setSearchUrlTemp(String searchUrlTemp)
	{
		SearchUrlTemp = searchUrlTemp;
	}

	public String getAttributeData()
	{
		return AttributeData;
	}

	public void setAttributeData(String attributeData)
	{
		AttributeData = attributeData;
	}

	/**
	 * Same null-to-false rule as getWatchSearch.
	 */
	public Boolean getNoReserve()
	{
		if(NoReserve == null) NoReserve = false;
		return NoReserve;
	}

	public void setNoReserve(Boolean noReserve)
	{
		NoReserve = noReserve;
	}

	/**
	 * Same null-to-false rule as getWatchSearch.
	 */
	public Boolean getNoWatchers()
	{
		if(NoWatchers == null) NoWatchers = false;
		return NoWatchers;
	}

	public void setNoWatchers(Boolean noWatchers)
	{
		NoWatchers = noWatchers;
	}

	/**
	 * A null becomes true, matching the constructor default, and is stored.
	 */
	public Boolean getShowInFeed() {
		if(ShowInFeed == null) ShowInFeed = true;
		return ShowInFeed;
	}

	public void setShowInFeed(Boolean showInFeed) {
		ShowInFeed = showInFeed;
	}
}
