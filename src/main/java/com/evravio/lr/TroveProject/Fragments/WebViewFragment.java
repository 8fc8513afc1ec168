/*
 * Shows a web page where the user builds a marketplace search, then saves it into the current
 * search held by EbayStore. onCreateView picks the start address and loads it. The start address
 * comes from the saved search, or from the store's country for a search still marked "NewSearch",
 * and its host is normalised first. A tap on the button takes the page now showing and accepts it
 * only if it carries a _nkw= parameter. It then derives the BIN and auction request URLs,
 * refreshes the category fields when the id changed, and returns to the parent activity. A long
 * press opens a link built from the item number in the current address.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.evravio.lr.TroveProject.DataSearch.GetCategory;
import com.evravio.lr.TroveProject.EbayCountry;
import com.evravio.lr.TroveProject.Items.Category;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.evravio.lr.TroveProject.JSONUrlCreator;
import com.evravio.lr.TroveProject.MyApplication;
import com.evravio.lr.TroveProject.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewFragment extends Fragment {

	Context mContext;
	private WebView mWebView;
	String TAG = "WebView Test";
	private Button mSetURL;
	EbaySearch mEbaySearch;
	EbayStore mEbayStore;
	ArrayList<EbayCountry> mCountriesList;
	String listURL = "";
	String webURL;
	boolean goingBack = false;


	/**
	 * Steps back through the page history while there is any; with none left, it closes the
	 * hosting activity.
	 */
	public void goBack() {
		if (mWebView.canGoBack()) {
			goingBack = true;
			mWebView.goBack();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		mContext = MyApplication.getAppContext();

		mWebView = new WebView(mContext);

		mEbayStore = EbayStore.get(getActivity());
		// The current search is looked up by the index the store keeps, so that index must lie
		// inside the list of searches.
		mEbaySearch = mEbayStore.getEbaySearches().get(mEbayStore.getCurrentSearch());
		mCountriesList = new EbayCountry().getCountriesList();

		final View v = inflater.inflate(R.layout.fragment_webview, container, false);

		mWebView = v.findViewById(R.id.webView);
		mSetURL = v.findViewById(R.id.set_url_button);

		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webURL = mEbaySearch.getSearchUrl();
		// The scheme is forced to https before the "NewSearch" check; that marker has no scheme,
		// so this replace leaves it as it is.
		webURL = webURL.replace("http:", "https:");
		if (webURL.equals("NewSearch")) {
			webURL = mEbayStore.getCountryObject().getURL();
		}
		webURL = webURL.replace("m.ebay.", "ebay.");
		webURL = webURL.replace(".ebay.", "ebay.");
		webURL = webURL.replace("wwwebay", "www.ebay");
		mWebView.loadUrl(webURL);

		mSetURL.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Uses the last run of twelve digits in the current address as the item number, or
				// an empty string when there is none.
				String itemID = regexChecker("\\d{12}", mWebView.getUrl());
				mWebView.loadUrl("http://rover.ebay.com/rover/1/710-53481-19255-0/1?ff3=2&toolid=10044&campid=YOUR_CAMPAIGN_ID&customid=TroveWebView&lgeo=1&vectorid=229508&item=" + itemID);
				// Returning true consumes the long press, so no click follows when the finger lifts.
				return true;
			}
		});

		mSetURL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webURL = mWebView.getUrl();

				if (webURL != null) {
					// The search is stored with http, the reverse of the https load above.
					webURL = webURL.replace("https:", "http:");
					Log.d("WebViewFrag", webURL);

					// A page without the _nkw= keyword parameter is refused and nothing is saved.
					if (!webURL.contains("_nkw=")) {
						Toast.makeText(mContext, "Invalid Search", Toast.LENGTH_SHORT).show();
					} else {
						mEbaySearch.setSearchUrl(webURL);
						Log.d(TAG, webURL);

						JSONUrlCreator jsonUrlCreator = new JSONUrlCreator();
						String baseURLBIN = jsonUrlCreator.getJSONBINUrl(webURL, mEbaySearch);
						String baseURLAUC = jsonUrlCreator.getJSONAUCUrl(webURL, mEbaySearch);

						// The category lookup runs only when the id in the BIN URL differs from
						// the stored one; getCategoryCode gives 0 for a URL with no category.
						if (!mEbaySearch.getCategoryCodeInt().equals(getCategoryCode(baseURLBIN))) {
							mEbaySearch.setCategoryCodeInt(getCategoryCode(baseURLBIN));
							GetCategory getCategory = new GetCategory();

							ArrayList<Category> categories;
							String name;
							String pathID;
							String pathName;

							categories = getCategory.getChildren(mEbaySearch.getCategoryCodeInt(), true);
							// A failed lookup gives no entry, and the names stay as they were.
							if (!categories.isEmpty()) {
								name = categories.get(0).CategoryName;
								pathID = categories.get(0).CategoryIDPath;
								pathName = categories.get(0).CategoryNamePath;

								mEbaySearch.setCategoryNamePath(pathName);
								mEbaySearch.setCategoryName(name);
								mEbaySearch.setCategoryCodePath(pathID);
								// The stored category data is cleared along with setting the new
								// names and paths.
								mEbaySearch.setCategoryData("");
							}
						}

						mEbaySearch.setSearchUrlBIN(baseURLBIN);
						mEbaySearch.setSearchUrlAUC(baseURLAUC, true);
						Log.d(TAG, baseURLBIN);
						Log.d(TAG, baseURLAUC);

						Toast.makeText(getActivity(), "New Search Saved", Toast.LENGTH_SHORT).show();

						// Navigation and finish happen only when the manifest declares a parent
						// activity; otherwise the user stays on the page after the toast.
						if (NavUtils.getParentActivityName(getActivity()) != null) {
							NavUtils.navigateUpFromSameTask(getActivity());
							getActivity().finish();
						}
					}
				}
			}
		});

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The WebView is released together with the view, so mWebView must not be used after this.
		mWebView.destroy();
	}

	/**
	 * Scans every match and keeps the last non-empty one, trimmed; with no match the result is "".
	 * For "/itm/123456789012?x=210987654321" it returns "210987654321".
	 */
	public static String regexChecker(String theRegex, String str2Check) {
		Pattern checkRegex = Pattern.compile(theRegex);
		Matcher regexMatcher = checkRegex.matcher(str2Check);
		String newMatch = "";
		while (regexMatcher.find()) {
			if (regexMatcher.group().length() != 0) {
				newMatch = regexMatcher.group().trim();
			}
		}
		return newMatch;
	}

	/**
	 * Reads the text between "&categoryId=" (12 characters) and the next "&":
	 * "...&categoryId=9355&_x=1" gives 9355. With no such parameter the result is 0.
	 */
	public Integer getCategoryCode(String url) {
		String categoryIdText = "0";

		if (url.contains("&categoryId=")) {
			int start = url.indexOf("&categoryId=") + 12;
			int end = url.indexOf("&", start);
			categoryIdText = (url.substring(start, end));
		}
		return Integer.valueOf(categoryIdText);

	}
}
