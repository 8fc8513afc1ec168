/*
 * Shows one listing's full details. onCreate looks up the item in the EbayStore singleton using
 * the id and AUCorBIN tag that newInstance put in the arguments, turns null text fields into empty
 * strings, and fetches extra data through GetItemData when the network is up and no attribute
 * names are stored. onCreateView then binds the item to views: an attribute list built from two
 * comma-separated strings, an image pager fed by the gallery string, and a price formatted by
 * FormatPrice in either raw or converted currency. The favourite button toggles the watch list and
 * saves the item through SQLDatabaseAdapter, and the site button logs analytics events and opens
 * the item's link. onCreate must run first, because onCreateView reads mItem and mLandscapeMode.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.robohorse.pagerbullet.PagerBullet;
import com.evravio.lr.TroveProject.Adapters.ImagePagerAdapter;
import com.evravio.lr.TroveProject.AnalyticsApplication;
import com.evravio.lr.TroveProject.DataSearch.GetItemData;
import com.evravio.lr.TroveProject.ExpandedListView;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;
import com.evravio.lr.TroveProject.SQLDatabaseAdapter;
import com.evravio.lr.TroveProject.ShowCase;
import com.evravio.lr.TroveProject.WatchManager;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Set;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class DetailFragment extends Fragment {
	/**
	 * Argument key under which newInstance stores the item id; onCreate reads it back with the
	 * same key.
	 */
	public static String EXTRA_EBAY_ID =
			"com.example.lr.ebayfragments.ebayid";

	/**
	 * Item being shown; onCreate replaces a failed lookup with a blank EbayItem, so it is never
	 * null afterwards.
	 */
	private EbayItem mItem;
	private TextView mDescription, mPubDate, mPrice, mEndTime, mAuctionType, mItemID, mFBPercentage, mFBScore, mSellerName,
			mLocation, mDescriptionText, mReturns, mCondition, mViews, mPostage;
	ScrollView mScrollView;
	private AppBarLayout mAppBarLayout;
	private CollapsingToolbarLayout mCollapsingToolbarLayout;
	private Button mGotoSiteButton;
	private FloatingActionButton mFAB;
	private boolean isTablet;
	private boolean Startup = true;
	Resources mResources;
	private boolean mLandscapeMode;
	ArrayList<EbaySearch> mEbaySearches;
	EbayStore mEbaystore;
	ShowCase mShowcase;
	PagerBullet mViewPager;
	Tracker mTracker;
	String[] mAttributeNames;
	String[] mAttributeValues;
	TextView mWatchers;
	RelativeLayout mWatchersLayout;
	/**
	 * Listing kind tag taken from the arguments; it is passed with the id to getEbayItem, and the
	 * value "AUC" shows the watchers row.
	 */
	String AUCorBIN;


	SQLDatabaseAdapter mSQLiteHelper;
	EbaySearch mEbaySearch;
	float BufferHeight;
	private String TAG = "Ebay Testing";
	private ExpandedListView mAttributeListView;
	private TextView mBidCount;
	/**
	 * Pager height as inflated, captured before any collapse; the offset listener always computes
	 * the new height from this base.
	 */
	private Integer ViewPagerHeight;
	private TextView mBufferTextView;
	private FirebaseAnalytics mFirebaseAnalytics;

	AnalyticsApplication mAnalyticsApplication;


	/**
	 * Id and tag go into the argument Bundle rather than constructor fields, so they are still
	 * there when the system re-creates the fragment.
	 */
	public static DetailFragment newInstance(Long ebayID, String AUCorBIN) {
		Bundle args = new Bundle();

		args.putLong(EXTRA_EBAY_ID, ebayID);
		args.putString("AUCorBIN", AUCorBIN);

		DetailFragment fragment = new DetailFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Boolean isPowersaveMode = Boolean.valueOf(powerManager.isPowerSaveMode());
			Boolean isIgnoringOptimisation = Boolean.valueOf(powerManager.isIgnoringBatteryOptimizations("com.evravio.lr.TroveProject"));
			String packageName = MyApplication.getAppContext().getPackageName();
		}
		mSQLiteHelper = new SQLDatabaseAdapter(getActivity());

		mEbaystore = EbayStore.get(getActivity());

		mResources= getResources();

		mShowcase = ShowCase.get(MyApplication.getAppContext(), null, false);

		mEbaySearches = mEbaystore.getEbaySearches();
		// Search the item belongs to, picked by the store's current search index; delete, watch
		// and update calls all pass it.
		mEbaySearch = mEbaySearches.get(mEbaystore.getCurrentSearch());

		Long eid = getArguments().getLong(EXTRA_EBAY_ID);
		AUCorBIN = getArguments().getString("AUCorBIN");

		//Obtain the Firebase Analytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

		mItem = mEbaystore.getEbayItem(eid, AUCorBIN);

		if (mItem == null) {
			mItem = new EbayItem();
		}

		// Null fields become empty strings so that the equals and split calls here and in
		// onCreateView do not throw.
		mItem.setReturns(mItem.getReturns() == null ? "" : mItem.getReturns());
		mItem.setAttributeValues(mItem.getAttributeValues() == null ? "" : mItem.getAttributeValues());
		mItem.setAttribteNames(mItem.getAttribteNames() == null ? "" : mItem.getAttribteNames());
		mItem.setViews(mItem.getViews() == null ? "" : mItem.getViews());
		mItem.setCategory(mItem.getCategory() == null ? "" : mItem.getCategory());
		mItem.setSellerStar(mItem.getSellerStar() == null ? "" : mItem.getSellerStar());
		mItem.setSellerName(mItem.getSellerName() == null ? "" : mItem.getSellerName());
		mItem.setGallery(mItem.getGallery() == null ? "" : mItem.getGallery());
		mItem.setItemDescription(mItem.getItemDescription() == null ? "" : mItem.getItemDescription());
		mItem.setCondition(mItem.getCondition() == null ? "" : mItem.getCondition());
		mItem.setAuctionType(mItem.getAuctionType() == null ? "" : mItem.getAuctionType());

		// With no gallery, the single image URL becomes the gallery, so the pager has one page.
		if (mItem.getGallery().equals("")) {
			mItem.setGallery(mItem.getImageURL());
		}

		// A status of 0 is treated as not yet known, so it is detected again before the fetch
		// decision below.
		if (mEbaystore.getNetworkStatus() == 0) {
			mEbaystore.DetectNetworkStatus();
		}

		// Empty attribute names mean the detailed data has not been loaded; it is fetched only
		// when the network status is nonzero.
		if (mEbaystore.getNetworkStatus() != 0 && mItem.getAttribteNames().equals("")) {
			GetItemData mGetItemData = new GetItemData();
			mGetItemData.AddItemData(mItem, true);
		}

		// Check if we are in Landscape format
		int orientation = mResources.getConfiguration().orientation;

		// onCreateView uses mLandscapeMode to decide whether the title goes into a text view or
		// into the collapsing toolbar.
		switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				mLandscapeMode = true;
				break;
			default:
				mLandscapeMode = false;
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.menu_item_delete_item:
				// There is no break and no return true, so after the delete the call still returns
				// the superclass result.
				mEbaystore.DeleteItem(mItem, mEbaySearch, true);
		}


		return super.onContextItemSelected(item);
	}


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_detail,
				parent, false);

		// Names and values are paired by index after splitting on ", ". An empty string splits
		// into one empty entry, so the list then shows one blank row.
		mAttributeNames = mItem.getAttribteNames().split(", ");
		mAttributeValues = mItem.getAttributeValues().split(", ");


		mAttributeListView = v.findViewById(R.id.attribute_list_view);
		BaseAdapter adapter = new BaseAdapter() {
			@Override

			public int getCount() {
				// The row count follows the names. If there are fewer values, getView catches the
				// index error and that row keeps its name but no value text.
				return mAttributeNames.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				// A fresh row is inflated on every call; convertView is not reused.
				View view = inflater.inflate(R.layout.attribute_listitem, parent, false);

				TextView mAttributeNameView = view.findViewById(R.id.attname_textview);
				TextView mAttributeValueView = view.findViewById(R.id.attvalue_textview);
				try {
					mAttributeNameView.setText(mAttributeNames[position]);
					mAttributeValueView.setText(mAttributeValues[position]);
				} catch (IndexOutOfBoundsException e) {

				}
				int last = mAttributeNames.length-1;

				return view;
			}
		};
		mAttributeListView.setAdapter(adapter);

		mAppBarLayout = v.findViewById(R.id.appBar);

		// The gallery is a comma-separated list of URLs, and each entry becomes one pager page.
		final String[] images = mItem.getGallery().split(",");
		mViewPager = v.findViewById(R.id.viewPager);

		ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(getActivity(), images);
		mViewPager.setAdapter(pagerAdapter);

		mViewPager.setIndicatorTintColorScheme(R.color.white, R.color.yellow);

		ViewPagerHeight = mViewPager.getLayoutParams().height;


		// On press, the pager asks its parents not to intercept the touch, so horizontal swipes
		// reach it instead of the scrolling container. Returning false lets the pager still handle
		// the event itself.
		mViewPager.setOnTouchListener(new View.OnTouchListener()

		{
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v instanceof ViewGroup) {
						((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					}
				}
				return false;
			}
		});

		mDescription = (TextView)v.
				findViewById(R.id.description_textview);

		mPubDate = (TextView)v.
				findViewById(R.id.pubdate_textview);

		mPrice = (TextView)v.
				findViewById(R.id.price_textview);

		mEndTime = (TextView)v.
				findViewById(R.id.endtime_textview);

		mAuctionType = (TextView)v.
				findViewById(R.id.auctiontype_textview);

		mFBPercentage = (TextView)v.
				findViewById(R.id.textView_fbpercentage);

		mFBScore = (TextView)v.
				findViewById(R.id.textView_fbscore);

		mSellerName = (TextView)v.
				findViewById(R.id.textView_sellername);

		mDescriptionText = (TextView)v.
				findViewById(R.id.textView_description);

		mReturns = (TextView)v.
				findViewById(R.id.returns_textview);

		mPostage = (TextView)v.
				findViewById(R.id.postage_textview);

		mFAB = (FloatingActionButton) v
				.findViewById(R.id.fab);

		mGotoSiteButton = (Button) v
				.findViewById(R.id.go_to_site_button);

		mLocation = (TextView) v.
				findViewById(R.id.location_edittext);
		mCollapsingToolbarLayout = v.findViewById(R.id.collapsingToolbar);

		isTablet = mEbaystore.isTablet();

		mCondition = (TextView) v.
				findViewById(R.id.condition_textbox);
		mViews = (TextView) v.
				findViewById(R.id.views_textbox);

		mWatchers = (TextView) v.
				findViewById(R.id.watchers_textbox);

		mWatchersLayout = (RelativeLayout) v.
				findViewById(R.id.watcher_view);

		try {

			// In landscape the title goes into the description view. In portrait it goes into the
			// collapsing toolbar, and the pager shrinks as the app bar collapses.
			if (mLandscapeMode) {
				mDescription.setText(mItem.getDescription());
			} else {

				mCollapsingToolbarLayout.setTitle(mItem.getDescription());

				mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

					@Override
					public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

						mViewPager.requestLayout();
						// The offset is 0 when the bar is fully expanded and negative while it
						// collapses. For example, an offset of -200 gives (-199)/2 = -99 in
						// integer division, so the pager is 99 px shorter than its base height.
						mViewPager.getLayoutParams().height = ViewPagerHeight + (offset + 1) / 2;
					}
				});
			}

			// "Free" is rewritten as "0.0" so that the Float.valueOf calls below can parse it.
			if (mItem.getPostage().equals("Free")) {
				mItem.setPostage("0.0");
				mItem.setConvertedPostage("0.0");
			}

			Float rawPrice = Float.valueOf(mItem.getPrice());
			Float rawPostage = Float.valueOf(mItem.getPostage());
			String currency = mItem.getCurrency();


			// A null converted price means no conversion has happened, so the raw values are
			// copied in and the converted branch shows the original figures.
			if (mItem.getConvertedPrice() == null) {
				mItem.setConvertedPrice(mItem.getPrice());
				mItem.setConvertedPostage(mItem.getPostage());
				mItem.setConvertedCurrency(mItem.getCurrency());
			}

			Float convertedPrice = Float.valueOf(mItem.getConvertedPrice());
			Float convertedPostage = Float.valueOf(mItem.getConvertedPostage());
			String convertedCurrency = mItem.getConvertedCurrency();

			// Two store settings choose among four outputs: converted or raw currency, and either
			// one total or a price with postage in brackets.
			if (mEbaystore.isConvertedPrice()) {
				if (mEbaystore.isCombinePrices()) {
					// Example: 10.5 + 2.0 = 12.5 becomes "12.5", which FormatPrice turns into
					// "£12.50" for a "£" currency.
					Float totalPrice = convertedPrice + convertedPostage;
					String totalPriceString = String.valueOf(totalPrice);
					totalPriceString = FormatPrice(totalPriceString, convertedCurrency);

					mPrice.setText(totalPriceString); // set total price to include postage.
					mPostage.setText(""); //clear postage text field
				} else {
					String rawPriceString = FormatPrice(String.valueOf(convertedPrice), convertedCurrency);
					mPrice.setText(rawPriceString);
					String rawPostageString = String.valueOf(convertedPostage);
					// The comparison is against the Float's text form: zero prints as "0.0" and
					// 0.0001 prints as "1.0E-4".
					if (rawPostageString.equals("0.0") || rawPostageString.equals("Free") ||rawPostageString.equals("")) {
						rawPostageString = "Free";
					} else if (rawPostageString.equals("1.0E-4")) {
						// a postage of 0.0001 marks collection only
						rawPostageString = "Collection";
					} else {
						rawPostageString = FormatPrice(rawPostageString, convertedCurrency);
					}
					mPostage.setText("(" + rawPostageString + ")");
				}

			} else {
				if (mEbaystore.isCombinePrices()) {
					Float totalPrice = rawPrice + rawPostage;
					String totalPriceString = String.valueOf(totalPrice);
					totalPriceString = FormatPrice(totalPriceString, currency);

					mPrice.setText(totalPriceString); // set total price to include postage.
					mPostage.setText(""); //clear postage text field
				} else {
					String rawPriceString = FormatPrice(String.valueOf(rawPrice), currency);
					mPrice.setText(rawPriceString);
					String rawPostageString = String.valueOf(rawPostage);
					if (rawPostageString.equals("0.0") || rawPostageString.equals("Free") ||rawPostageString.equals("")) {
						rawPostageString = "Free";
					} else if (rawPostageString.equals("1.0E-4")) {
						// a postage of 0.0001 marks collection only
						rawPostageString = "Collection";
					} else {
						rawPostageString = FormatPrice(rawPostageString, currency);
					}
					mPostage.setText("(" + rawPostageString + ")");
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}


		String statusLabel;
		if (mItem.getStatus().equals("New")) {
			statusLabel = "New";
		} else {
			statusLabel="Ad"; // Advert
		}

		// Only the "Auction" type gets the bid count appended, for example "Auction (3 bids)".
		if (mItem.getAuctionType().equals("Auction")) {
			mAuctionType.setText(mItem.getAuctionType() + " (" + mItem.getBidCount() + " bids)");
		} else {
			mAuctionType.setText(mItem.getAuctionType());
		}

		mCondition.setText(mItem.getCondition());

		mViews.setText(mItem.getViews());

		mFBPercentage.setText(mItem.getFBPercentage() + "%");

		mFBScore.setText(mItem.getFBScore());

		mSellerName.setText(mItem.getSellerName());

		mDescriptionText.setText(mItem.getItemDescription());

		mLocation.setText(mItem.getLocation());

		mWatchers.setText(mItem.getWatchers());

		// The watchers row is shown only for listings tagged "AUC".
		if (AUCorBIN.equals("AUC")) {
				mWatchersLayout.setVisibility(View.VISIBLE);
		} else {
			mWatchersLayout.setVisibility(View.GONE);
		}

		NestedScrollView descriptionScrollView = v.findViewById(R.id.description_scrollview);
		// The description scroll view starts at the top each time the view is built.
		descriptionScrollView.scrollTo(0,0);

		mReturns.setText(mItem.getReturns());

		// Only the favourite case changes the icon here; otherwise the layout's default icon
		// stays.
		if (mItem.getFavourite()) {
			mFAB.setImageResource(R.drawable.ic_favourite_filled);
		};

		try {
			// Drops the last three characters of each date string before it is shown.
			String pubDate = mItem.getPubDate().substring(0,mItem.getPubDate().length() -3);
			String endTime = mItem.getEndTime().substring(0,mItem.getEndTime().length() - 3);
			mPubDate.setText(pubDate);
			mEndTime.setText(endTime);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		mFAB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap flips the icon and the flag, then removes the item from or adds it to
				// the watch list.
				if (mItem.getFavourite()) {
					mFAB.setImageResource(R.drawable.ic_favourite_outline);
					mItem.setFavourite(false);

					WatchManager mWatchManager = new WatchManager();
					mWatchManager.removeWatchItem(mItem);
				} else {
					mFAB.setImageResource(R.drawable.ic_favourite_filled);
					mItem.setFavourite(true);

					WatchManager mWatchManager = new WatchManager();
					mWatchManager.addWatchItem(mItem, mEbaySearch);
				}

				// The save runs after either branch, so the stored favourite flag matches what the
				// button shows.
				mSQLiteHelper.UpdateItem(mItem, mEbaySearch, "Display");
			}
		});

		mGotoSiteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Get tracker.
				mAnalyticsApplication = AnalyticsApplication.get();
				mTracker = mAnalyticsApplication.getDefaultTracker();

				// Build and send an Event.
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("Item Viewed")
						.setAction("Item Viewed")
						.setLabel(mItem.getPrice() + " - " + mItem.getDescription() + " - " + mEbaystore.getUserTag() + " - " + mItem.getItemID())
						.build());

				// Firebase analytics
				String currencySymbol = mItem.getConvertedCurrency();

// getting available currency set
				Set<Currency> availableCurrencies = Currency.getAvailableCurrencies();

				String currencyCodeToUse = "";
// finding required currency based on its symbol
				for (Currency currency : availableCurrencies) {
					if (currency.getSymbol().equals(currencySymbol)) {
						currencyCodeToUse = currency.toString();
					}
				}


				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.ITEM_ID, mItem.getItemID().toString());
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mItem.getDescription());
				bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.valueOf(mItem.getConvertedPrice()));
				bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyCodeToUse);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

				String url = mItem.getLink();
				// Backslashes are removed before parsing, so an escaped "\/" becomes "/".
				url = url.replace("\\", "");

				// ACTION_VIEW hands the URL to whichever installed app handles it.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});

		return v;

	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			int orientation = mResources.getConfiguration().orientation;
		}
	});
	}


	/**
	 * Truncates the price to two decimals or pads it to two, adds one thousands separator for five
	 * known symbols (using European separators for "€"), and prefixes the symbol. For example,
	 * "1234.5" with "£" becomes "1234.50", then "1,234.50", then "£1,234.50".
	 */
	public String FormatPrice(String mRawPrice, String currency) {
		String rawPriceString;
		int periodLocation;
		periodLocation = mRawPrice.indexOf(".");
		// This is the count of characters after the period plus one, so "12.5" gives 2.
		int DecimalPlaces = mRawPrice.length() - mRawPrice.indexOf(".");
		rawPriceString = mRawPrice;
		// Extra decimals are cut off, not rounded, so "12.3456" becomes "12.34". A single decimal
		// is padded, so "12.5" becomes "12.50".
		if (DecimalPlaces > 3) {
			rawPriceString = rawPriceString.substring(0, periodLocation + 3);
		}
		if (DecimalPlaces == 2) {
			rawPriceString = rawPriceString + "0";
		}

		// Grouping applies only to these five symbols; any other currency just gets its symbol
		// prefixed.
		if (currency.equals("£") || currency.equals("$") || currency.equals("A$") || currency.equals("CA$") || currency.equals("€")) {
			if (currency.equals("€")) {
				rawPriceString = rawPriceString.replace(".", ",");
			}
			// One separator goes three digits left of the decimal point. For euro the decimal
			// point has already become a comma, so "1234.50" ends up as "1.234,50".
			if (periodLocation > 3) {
				String rawPriceStringLeft = rawPriceString.substring(0, periodLocation - 3);
				String rawPriceStringRight = rawPriceString.substring(periodLocation - 3, rawPriceString.length());
				if (currency.equals("€")) {
					rawPriceString = rawPriceStringLeft + "." + rawPriceStringRight;
				} else {
					rawPriceString = rawPriceStringLeft + "," + rawPriceStringRight;
				}
			}
		}
		rawPriceString = currency + rawPriceString;
		return rawPriceString;
	}

}
