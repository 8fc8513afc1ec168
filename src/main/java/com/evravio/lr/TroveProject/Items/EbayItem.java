/*
 * Holds the data for one marketplace listing, mostly as text fields plus a few ids and flags, each
 * with its own getter and setter. The class is Serializable so a whole item can be written out and
 * read back; the bitmap field is transient, so it is left out and comes back as null. The default
 * constructor seeds status, display, currency and viewed values. The copy constructor copies
 * fields one by one through the getters. getWatchers is the one accessor with logic: it turns a
 * null watcher value into an empty string and stores it.
 */
package com.evravio.lr.TroveProject.Items;

import android.graphics.Bitmap;

import java.io.Serializable;

public class EbayItem implements Serializable {
	private static final String JSON_ID = "id";
	private static final String JSON_TITLE = "title";
	private static final String JSON_FAVOURITE = "favourite";
	private String mItemDescription;
	private String mDescription;
	private String mStatus;
	private String mLink;
	private String mImageURL;
	private String mPubDate;
	private String mPrice;
	private String mEndTime;
	private String mBidCount;
	private String mAuctionType;
	private String mFBPercentage;
	private String mFBScore;
	private String mImageFilePath;
	/**
	 * Marked transient, so Java serialization skips it and a deserialized item has a null bitmap
	 * until setImageBitmap is called again.
	 */
	private transient Bitmap mImageBitmap;
	/**
	 * Primitive, so it starts at 0; the copy constructor never sets it, so every copy has an id of
	 * 0 whatever the source holds.
	 */
	private int mID;
	/**
	 * Boxed Long, so it stays null until setItemID runs; unboxing it into a long before then
	 * throws a NullPointerException.
	 */
	private Long mItemID;
	/**
	 * Starts as false, so getFavourite returns false on a new item rather than null.
	 */
	private Boolean mFavourite = false;
	private String mPostage;

	/**
	 * Boxed, so it can hold null; the default constructor sets it to true, while the copy
	 * constructor takes the source's value, which may be null.
	 */
	private Boolean mDisplay;
	private int mSearch;

	private String mCurrency;
	/**
	 * The default constructor sets it to false; it is null only if set that way or copied from a
	 * source holding null.
	 */
	private Boolean mViewed;
	private String mConvertedPrice;
	private String mConvertedCurrency;
	private String mConvertedPostage;
	private String mCondition;
	private String mLocation;
	private String mSellerName;
	private String mSellerStar;
	/**
	 * No constructor gives this a value, so it is null until setSellerRated is called or it is
	 * copied from a source that has one.
	 */
	private Boolean mSellerRated;
	private String mGallery;
	private String mCategory;
	private String mViews;
	private String mAttribteNames;
	private String mAttributeValues;
	private String mSearchName;
	private String mReturns;
	private int mParentSearch;

	private String mWatchers;

	@Override
	public String toString() {
		// Returns the item description unchanged, which is null if it was never set; string
		// concatenation then shows the word null.
		return mItemDescription;
	}

	/**
	 * Leaves every other field at its Java default (null or 0), apart from mFavourite, which its
	 * initializer sets to false.
	 */
	public EbayItem () {
		mStatus = "New";
		mDisplay = true;
		mCurrency = "";
		mViewed = false;
	}

	/**
	 * Copies references only. Strings are immutable, so sharing them is harmless, but both items
	 * end up pointing at the same Bitmap instance. mID is not copied and stays 0.
	 */
	public EbayItem (EbayItem itemToCopy) {
		this.mFavourite = false;
		this.mItemDescription = itemToCopy.getItemDescription();
		this.mDescription = itemToCopy.getDescription();
		this.mLink = itemToCopy.getLink();
		this.mImageURL = itemToCopy.getImageURL();
		this.mPubDate = itemToCopy.getPubDate();
		this.mPrice = itemToCopy.getPrice();
		this.mEndTime = itemToCopy.getEndTime();
		this.mBidCount = itemToCopy.getBidCount();
		this.mAuctionType = itemToCopy.getAuctionType();
		this.mFBPercentage = itemToCopy.getFBPercentage();
		this.mFBScore = itemToCopy.getFBScore();
		this.mImageFilePath = itemToCopy.getImageFilePath();
		this.mItemID = itemToCopy.getItemID();
		// Assigning the reference shares the source's Bitmap object rather than duplicating its
		// pixels, so a change to that bitmap shows through both items.
		this.mImageBitmap = itemToCopy.getImageBitmap();
		this.mStatus = itemToCopy.getStatus();
		this.mPostage = itemToCopy.getPostage();
		// Replaces the false set at the top of this constructor with the source's value, which is
		// null if setFavourite(null) was called on the source.
		this.mFavourite = itemToCopy.getFavourite();
		this.mDisplay = itemToCopy.getDisplay();
		this.mSearch = itemToCopy.getSearch();
		this.mCurrency = itemToCopy.getCurrency();
		this.mViewed = itemToCopy.getViewed();
		this.mConvertedPrice = itemToCopy.getConvertedPrice();
		this.mConvertedCurrency = itemToCopy.getConvertedCurrency();
		this.mConvertedPostage = itemToCopy.getConvertedPostage();
		this.mCondition = itemToCopy.getCondition();
		this.mLocation = itemToCopy.getLocation();
		this.mSellerName = itemToCopy.getSellerName();
		this.mSellerStar = itemToCopy.getSellerStar();
		this.mSellerRated = itemToCopy.getSellerRated();
		this.mGallery = itemToCopy.getGallery();
		this.mCategory = itemToCopy.getCategory();
		this.mViews = itemToCopy.getViews();
		this.mAttribteNames = itemToCopy.getAttribteNames();
		this.mAttributeValues = itemToCopy.getAttributeValues();
		this.mSearchName = itemToCopy.getSearchName();
		this.mReturns = itemToCopy.getReturns();
		this.mParentSearch = itemToCopy.getParentSearch();
		// Goes through getWatchers, so if the source held null, the source is changed to an empty
		// string and the copy gets that empty string too.
		this.mWatchers = itemToCopy.getWatchers();
	}

	/*Getters and Setters*/
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	public String getImageURL() {
		return mImageURL;
	}

	public void setImageURL(String imageURL) {
		this.mImageURL = imageURL;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	public String getPubDate() {
		return mPubDate;
	}

	public void setPubDate(String pubDate) {
		this.mPubDate = pubDate;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		this.mPrice = price;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public void setEndTime(String endTime) {
		this.mEndTime = endTime;
	}

	public String getBidCount() {
		return mBidCount;
	}

	public void setBidCount(String bidCount) {
		this.mBidCount = bidCount;
	}

	public String getAuctionType() {
		return mAuctionType;
	}

	public void setAuctionType(String auctionType) {
		this.mAuctionType = auctionType;
	}

	/**
	 * Returns null until setItemID has been called.
	 */
	public Long getItemID() {
		return mItemID;
	}

	public void setItemID(Long itemID) {
		this.mItemID = itemID;
	}

	public int getID() {
		return mID;
	}

	public void setID(int id) {
		this.mID = id;
	}

	public String getItemDescription() {
		return mItemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.mItemDescription = itemDescription;
	}

	public Boolean getFavourite() {
		return mFavourite;
	}

	/**
	 * Passing null makes getFavourite return null.
	 */
	public void setFavourite(Boolean favourite) {
		this.mFavourite = favourite;
	}

	public String getFBPercentage() {
		return mFBPercentage;
	}

	public void setFBPercentage(String FBPercentage) {
		this.mFBPercentage = FBPercentage;
	}

	public String getFBScore() {
		return mFBScore;
	}

	public void setFBScore(String FBScore) {
		this.mFBScore = FBScore;
	}

	public String getImageFilePath() {
		return mImageFilePath;
	}

	public void setImageFilePath(String imageFilePath) {
		this.mImageFilePath = imageFilePath;
	}

	/**
	 * Null on a new item and after deserialization, since the field is transient.
	 */
	public Bitmap getImageBitmap() {
		return mImageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.mImageBitmap = imageBitmap;
	}

	public String getPostage() {
		return mPostage;
	}

	public void setPostage(String mPostage) {
		this.mPostage = mPostage;
	}

	public Boolean getDisplay() {
		return mDisplay;
	}

	public void setDisplay(Boolean mDisplay) {
		this.mDisplay = mDisplay;
	}

	public int getSearch() {
		return mSearch;
	}

	public void setSearch(int mSearch) {
		this.mSearch = mSearch;
	}

	public String getCurrency() {
		return mCurrency;
	}

	public void setCurrency(String mCurrency) {
		this.mCurrency = mCurrency;
	}

	public Boolean getViewed() {
		return mViewed;
	}

	public void setViewed(Boolean mViewed) {
		this.mViewed = mViewed;
	}

	public String getConvertedPrice() {
		return mConvertedPrice;
	}

	public void setConvertedPrice(String mConvertedPrice) {
		this.mConvertedPrice = mConvertedPrice;
	}

	public String getConvertedCurrency() {
		return mConvertedCurrency;
	}

	public void setConvertedCurrency(String mConvertedCurrency) {
		this.mConvertedCurrency = mConvertedCurrency;
	}

	public String getConvertedPostage() {
		return mConvertedPostage;
	}

	public void setConvertedPostage(String mConvertedPostage) {
		this.mConvertedPostage = mConvertedPostage;
	}

	public String getCondition() {
		return mCondition;
	}

	public void setCondition(String mCondition) {
		this.mCondition = mCondition;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public String getSellerName() {
		return mSellerName;
	}

	public void setSellerName(String mSellerName) {
		this.mSellerName = mSellerName;
	}

	public String getSellerStar() {
		return mSellerStar;
	}

	/**
	 * The value is stored in mSellerStar, and getSellerStar returns it.
	 */
	public void setSellerStar(String mSellerRating) {
		this.mSellerStar = mSellerRating;
	}

	/**
	 * Returns null unless the value was set or copied, so Boolean checks need a null guard.
	 */
	public Boolean getSellerRated() {
		return mSellerRated;
	}

	public void setSellerRated(Boolean rated) {
		this.mSellerRated = rated;
	}

	public String getGallery() {
		return mGallery;
	}

	public void setGallery(String mGallery) {
		this.mGallery = mGallery;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public String getViews() {
		return mViews;
	}

	public void setViews(String mViews) {
		this.mViews = mViews;
	}

	public String getAttribteNames() {
		return mAttribteNames;
	}

	public void setAttribteNames(String mAttribteNames) {
		this.mAttribteNames = mAttribteNames;
	}

	public String getAttributeValues() {
		return mAttributeValues;
	}

	public void setAttributeValues(String mAttributeValues) {
		this.mAttributeValues = mAttributeValues;
	}

	public String getSearchName() {
		return mSearchName;
	}

	public void setSearchName(String mSearchName) {
		this.mSearchName = mSearchName;
	}

	public String getReturns() {
		return mReturns;
	}

	public void setReturns(String mReturns) {
		this.mReturns = mReturns;
	}

	public int getParentSearch() {
		return mParentSearch;
	}

	public void setParentSearch(int mParentSearch) {
		this.mParentSearch = mParentSearch;
	}

	public String getWatchers()
	{
		// Replaces null with an empty string and writes it back to the field, so this getter never
		// returns null and may change the object as a side effect.
		if (mWatchers == null) mWatchers = "";
		return mWatchers;
	}

	public void setWatchers(String watchers)
	{
		// Null is accepted here, but the next getWatchers call replaces it with an empty string.
		mWatchers = watchers;
	}
}
