/*
 * Builds Finding API request URLs from an eBay web search URL. getJSONBINUrl and getJSONAUCUrl
 * each reset the counters and call getJSONUrl for the shared part of the URL. That part holds the
 * service header, affiliate data with the store's user tag, keywords, category, postal code,
 * description flag, output selectors, aspect filters and item filters read from web parameters.
 * Each method then appends its own listing-type filter and sort order. Instance fields carry the
 * search, store and counters between these steps, and every public call starts again at filter
 * index 0.
 */
package com.evravio.lr.TroveProject;

import android.content.Context;

import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Turns an eBay search-page URL into a Finding API findItemsAdvanced request.
 * itemFilter indices must run 0, 1, 2 with no gaps. FilterIndex counts the filters written by
 * CreateAPIURL, and the BIN and auction variants continue numbering from it.
 */
public class JSONUrlCreator {
    int FilterIndex = 0;
    int FilterIndexBIN = 0;
    int FilterIndexAUC = 0;
    ArrayList<EbayCountry> mCountriesList;
    EbaySearch mEbaySearch;
    EbayStore mEbayStore;
    Context mContext;

    /**
     * Builds the request for buy-it-now listings, or for classified listings when the search is
     * marked as classified.
     */
    public String getJSONBINUrl(String url, EbaySearch ebaysearch) {
        FilterIndex = 0;
        FilterIndexBIN = 0;
        FilterIndexAUC = 0;
        mEbaySearch = ebaysearch;

        // Removes the quoted "No Reserve" phrase from the web URL before parsing, so it never
        // reaches the keywords of the BIN request. The auction request keeps it.
        url = url.replace("%22No+Reserve%22", "");

        url = getJSONUrl(url);

        FilterIndexBIN = FilterIndex;
        // A null classified flag is written back to the caller's EbaySearch as false, so the
        // object itself changes.
        if (ebaysearch.getClassifiedAd() == null) {
            ebaysearch.setClassifiedAd(false);
        }
        // Example: if CreateAPIURL wrote filters 0 to 3, the ListingType filter goes at index 4.
        // Its values are FixedPrice and AuctionWithBIN, or Classified alone.
        if (!ebaysearch.getClassifiedAd()) {
            url += "&itemFilter(" + FilterIndexBIN + ").name=ListingType";
            url += "&itemFilter(" + FilterIndexBIN + ").value(0)=FixedPrice";
            url += "&itemFilter(" + FilterIndexBIN + ").value(1)=AuctionWithBIN";
        } else {
            url += "&itemFilter(" + FilterIndexBIN + ").name=ListingType";
            url += "&itemFilter(" + FilterIndexBIN + ").value(0)=Classified";
        }

        FilterIndexBIN++;

        url += "&sortOrder=StartTimeNewest";
        return url;
    }

    public String getJSONAUCUrl(String url, EbaySearch ebaysearch) {
        FilterIndex = 0;
        FilterIndexBIN = 0;
        FilterIndexAUC = 0;
        mEbaySearch = ebaysearch;

        // The web URL is kept because url is replaced by the API string, and _sabdhi must still be
        // read from the original.
        String searchUrl = url;
        url = getJSONUrl(url);

        FilterIndexAUC = FilterIndex;

        // _sabdhi is not in the shared parameter lists, so MaxBids appears only in auction
        // requests, placed directly after the shared filters.
        if (searchUrl.contains("_sabdhi=")) {
            String filterValue = extractValue("_sabdhi=", searchUrl);
            if (!filterValue.equals("")) {
                url += createItemFilter("MaxBids", filterValue, FilterIndexAUC);
                FilterIndexAUC++;
            }
        }

        url += "&itemFilter(" + FilterIndexAUC + ").name=ListingType";
        url += "&itemFilter(" + FilterIndexAUC + ").value(0)=Auction";
        url += "&itemFilter(" + FilterIndexAUC + ").value(1)=AuctionWithBIN";
        FilterIndexAUC++;

        // A remaining-time setting adds an EndTimeTo filter and sorts by soonest ending. Without
        // it, only the search with ID 1 sorts by end time, and the others sort newest first.
        if (mEbaySearch.getRemaingTime() != -1) {
            String endDate = "DummyDate";
            url += createItemFilter("EndTimeTo", endDate, FilterIndexAUC);
            FilterIndexAUC++;
            url += "&sortOrder=EndTimeSoonest";
        } else {
            if (mEbaySearch.getSearchID() == 1) {
                url += "&sortOrder=EndTimeSoonest";
            } else {
                url += "&sortOrder=StartTimeNewest";
            }
        }
        return url;
    }

    /**
     * Loads the context, store and country list that CreateAPIURL uses. If CreateAPIURL throws
     * UnsupportedEncodingException, it logs the exception and returns null.
     */
    private String getJSONUrl(String searchUrl) {
        mContext = MyApplication.getAppContext();

        mEbayStore = EbayStore.get(mContext);
        mCountriesList = new EbayCountry().getCountriesList();

        String query = null;
        try {
            query = CreateAPIURL(searchUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query;
    }

    private String CreateAPIURL(String searchUrl) throws UnsupportedEncodingException {
        String API = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced";
        API += "&SERVICE-VERSION=1.13.0";
        API += "&SECURITY-APPNAME=YOUR_EBAY_APP_ID";
        API += "&RESPONSE-DATA-FORMAT=JSON";
        API += "&REST-PAYLOAD";
        // GLOBAL-ID comes from the country the store matches to the web URL.
        String GI = "&GLOBAL-ID=" + mEbayStore.getCountryObjectfromUrl(searchUrl).getGlobalID();
        API += GI;

        API += "&affiliate.networkId=9";
        API += "&affiliate.trackingId=YOUR_TRACKING_ID";
        String userID = mEbayStore.getUserTag();
        // The custom ID is the store's user tag, which the install-referrer receiver may have
        // extended with a source code.
        API += "&affiliate.customId=" + userID;
        API += "&affiliate.geoTargeting=1";

        String keywords = getKeyWords(searchUrl);
        API += keywords;

        String catID = getCatId(searchUrl);
        API += catID;

        String postCode = getPostCode(searchUrl);
        API += postCode;

        String desc = getDescSearch(searchUrl);
        API += desc;

        API += "&outputSelector(0)=SellerInfo";
        API += "&outputSelector(1)=PictureURLSuperSize";
        API += "&outputSelector(2)=PictureURLLarge";
        API += "&outputSelector(3)=AspectHistogram";

        String aspectFilters = getAspect(searchUrl);
        API += aspectFilters;

        catID = catID.replace("&categoryId=", "");
        API += "&paginationInput.entriesPerPage=100";

        // filterNames and urlParams are parallel lists. An API filter name and its web URL
        // parameter must be added at the same position.
        ArrayList<String> filterNames = new ArrayList<>();
        ArrayList<String> urlParams = new ArrayList<>();

        filterNames.add("BestOfferOnly");
        urlParams.add("LH_BO=");

        filterNames.add("Condition");
        urlParams.add("LH_ItemCondition=");

        filterNames.add("FreeShippingOnly");
        urlParams.add("LH_FS=");

        filterNames.add("MaxDistance");
        urlParams.add("_sadis=");

        filterNames.add("MaxPrice");
        urlParams.add("_udhi=");

        filterNames.add("MinBids");
        urlParams.add("_sabdlo=");

        filterNames.add("MinPrice");
        urlParams.add("_udlo=");

        filterNames.add("PaymentMethod");
        urlParams.add("LH_PayPal=");

        filterNames.add("CharityOnly");
        urlParams.add("LH_Charity=");

        filterNames.add("ReturnsAcceptedOnly");
        urlParams.add("LH_RPA=");

        filterNames.add("LocatedIn");
        urlParams.add("LH_PrefLoc=");

        filterNames.add("LocalPickupOnly");
        urlParams.add("LH_LPickup=");

        filterNames.add("Seller");
        urlParams.add("_sasl=");

        // FilterIndex is 0 here on every build, so HideDuplicateItems is always filter 0 and
        // FeedbackScoreMin is always filter 1. The loop below starts at 2.
        String hidedup = createItemFilter("HideDuplicateItems", "true", FilterIndex);
        FilterIndex++;

        API += hidedup;

        String FBScore = createItemFilter("FeedbackScoreMin", String.valueOf(mEbaySearch.getFBScore()), FilterIndex);
        FilterIndex++;

        API += FBScore;

        // Filters are numbered in list order, not URL order. Example: "_udlo=10&LH_FS=1" gives
        // FreeShippingOnly at 2 and MinPrice at 3. An empty value adds nothing and takes no index,
        // so the numbers stay gapless.
        for (int i = 0; i < filterNames.size(); i++) {
            String urlParam = urlParams.get(i);
            String filterName = filterNames.get(i);

            if (searchUrl.contains(urlParam)) {
                String filterValue = extractValue(urlParam, searchUrl);

                // LH_PayPal=1 becomes the value PayPal; any other value passes through unchanged.
                if (urlParam.equals("LH_PayPal=")) {
                    if (filterValue.equals("1")) {
                        filterValue = "PayPal";
                    }
                }

                // LH_LPickup=2 becomes 1; any other value passes through unchanged.
                if (urlParam.equals("LH_LPickup=")) {
                    if (filterValue.equals("2")) {
                        filterValue = "1";
                    }
                }

                // LH_PrefLoc=0 drops the filter. Any other value is used as an index into the
                // LocatedIn list for this search. A non-numeric value throws
                // NumberFormatException, which propagates out of the builder.
                if (urlParam.equals("LH_PrefLoc=")) {
                    if (filterValue.equals("0")) {
                        filterValue = "";
                    } else if (!filterValue.equals("")) {
                        EbayCountry country = new EbayCountry();
                        String[] countrylist = country.getLocatedIn(mEbaySearch);
                        int countryIndex1 = Integer.valueOf(filterValue);
                        filterValue = countrylist[countryIndex1];
                    }
                }
                if (!filterValue.equals("")) {
                    String filter = createItemFilter(filterName, filterValue, FilterIndex);
                    FilterIndex++;
                    API += filter;
                }
            }
        }
        return API;
    }

    /**
     * Returns the text after the first occurrence of search, up to the next "&" or the end.
     * Example: "_udhi=" in "..._udhi=50&LH_BO=1" gives "50".
     */
    private static String extractValue(String search, String str) {
        int index = str.indexOf(search);
        String ItemFilterValue = str.substring(index + search.length(), str.length());
        index = ItemFilterValue.indexOf("&");
        if (index < 0) {
            ItemFilterValue = ItemFilterValue.substring(0, ItemFilterValue.length());
        } else {
            ItemFilterValue = ItemFilterValue.substring(0, index);
        }
        // Replaces condition code 4 with 3000 only as a whole %7C-separated token. "4%7C1000"
        // becomes "3000%7C1000", while "%7C40" is left alone.
        if (search.equals("LH_ItemCondition=")) {
            ItemFilterValue = ItemFilterValue.replaceAll("^4%7C", "3000%7C");
            ItemFilterValue = ItemFilterValue.replaceAll("%7C4(?=%7C|$)", "%7C3000");
        }
        // A lone "4" has no separator, so the regexes above miss it. This check handles that case.
        if (search.equals("LH_ItemCondition=")) {
            if (ItemFilterValue.equals("4")) {
                ItemFilterValue = ItemFilterValue.replace("4", "3000");
            }
        }
        return ItemFilterValue;
    }

    private String getDescSearch(String searchUrl) {
        if (searchUrl.contains("LH_TitleDesc=1")) {
            return "&descriptionSearch=true";
        }

        return "";
    }

    /**
     * Returns an empty string for an empty value. Callers therefore check for an empty value
     * before advancing their index.
     */
    private static String createItemFilter(String ItemFilter, String Filtervalue, int FilterIndex) {
        String filter = "";
        if (!Filtervalue.equals("")) {
            filter += "&itemFilter(" + FilterIndex + ").name=" + ItemFilter;
            filter += "&itemFilter(" + FilterIndex + ").value=" + Filtervalue;
        }
        return filter;
    }

    /**
     * The keywords are passed in their web-URL encoding, unchanged.
     */
    private static String getKeyWords(String searchUrl) throws UnsupportedEncodingException {
        int index = searchUrl.indexOf("_nkw=");
        String str = searchUrl.substring(index + 5, searchUrl.length());
        index = str.indexOf("&");
        if (index < 0) {
            str = str.substring(0, str.length());
        } else {
            str = str.substring(0, index);
        }
        return "&keywords=" + str;
    }

    /**
     * Reads the category from a path like ".../sch/Cameras-/625/i.html", giving 625. It uses
     * _sacat only when no "/" follows "sch/". A slash that follows but is not preceded by "-"
     * gives no category, and _sacat is not consulted.
     */
    private String getCatId(String searchUrl) {
        String catID = "";
        int index = searchUrl.indexOf("sch/") + 4;
        index = searchUrl.indexOf("/", index) - 1;
        if (index < 0) {
            if (searchUrl.contains("&_sacat=")) {
                index = searchUrl.indexOf("&_sacat=") + 8;
                int index1 = searchUrl.indexOf("&", index);
                if (index1 < 0) {
                    catID = searchUrl.substring(index, searchUrl.length());
                } else {
                    catID = searchUrl.substring(index, index1);
                }
                // A category of -1 or 0 means no category, so no categoryId is sent.
                if (catID.equals("-1")) {
                    catID = "";
                } else if (catID.equals("0")) {
                    catID = "";
                } else {
                    catID = "&categoryId=" + catID;
                }
            }
            return catID;
        }
        String str = searchUrl.substring(index, index + 2);
        if (str.equals("-/")) {
            int start = index + 2;
            index = searchUrl.indexOf("/", start);
            catID = "&categoryId=" + searchUrl.substring(start, index);
        }
        return catID;
    }

    /**
     * Only a parameter preceded by "&" is found. An _stpos that comes first after "?" is ignored,
     * and an empty value adds nothing.
     */
    private String getPostCode(String searchUrl) {
        String PostCode;
        if (searchUrl.contains("&_stpos=")) {
            int index = searchUrl.indexOf("&_stpos=");
            index += 8;
            int index1 = searchUrl.indexOf("&", index);
            if (index1 < 0) {
                PostCode = searchUrl.substring(index, searchUrl.length());
            } else {
                PostCode = searchUrl.substring(index, index1);
            }
            if (PostCode.equals("")) {
                PostCode = "";
            } else {
                PostCode = "&buyerPostalCode=" + PostCode;
            }
        } else {
            PostCode = "";
        }
        return PostCode;
    }

    /**
     * Checks each query parameter after "?" and after every "&". "%25" is turned into "%" before
     * decoding, so double-encoded text decodes fully; names and values are then encoded once.
     * Example: "Brand=Canon%2520EOS" gives aspect Brand with value "Canon+EOS", and
     * "Brand=Sony%7CCanon" gives "Sony%7CCanon". A parameter with an empty value is skipped.
     */
    private String getAspect(String searchUrl) throws UnsupportedEncodingException {
        String aspectFilter = "";
        int aspectIndex = 0;
        int index = searchUrl.indexOf("?");
        String aspect, value;
        int index1;
        // index points at "?" and then at each "&". A result of -1 ends the scan.
        while (index > 0) {
            // Stops when fewer than four characters follow the separator, because substring reads
            // the next three characters.
            if ((index + 4) >= searchUrl.length()) {
                break;
            }
            aspect = searchUrl.substring(index + 1, index + 4);
            // Aspect parameters start with an upper-case letter; LH_ parameters are filters
            if (Character.isUpperCase(aspect.charAt(0))) {
                if (!aspect.contains("LH")) {
                    index1 = searchUrl.indexOf("=", index);
                    aspect = searchUrl.substring(index + 1, index1);
                    aspect = URLDecoder.decode(aspect.replaceAll("%25", "%"), "UTF-8");
                    aspect = URLEncoder.encode(aspect, "UTF-8");
                    // index moves to "=", so the value is read after the name. Example:
                    // "?_nkw=a&Brand=Sony&Color=Red" gives aspect 0 Brand and aspect 1 Color,
                    // while _nkw fails the upper-case test.
                    index = index1;
                    index1 = searchUrl.indexOf("&", index);
                    if (index1 < 0) {
                        index1 = searchUrl.length();
                    }

                    value = searchUrl.substring(index + 1, index1);
                    value = URLDecoder.decode(value.replaceAll("%25", "%"), "UTF-8");
                    value = URLEncoder.encode(value, "UTF-8");
                    // aspectIndex advances only when a filter is written, so aspect numbers stay
                    // gapless.
                    if (!value.equals("")) {
                        aspectFilter += "&aspectFilter(" + aspectIndex + ").aspectName=" + aspect + "&aspectFilter(" + aspectIndex + ").aspectValueName=" + value;
                        aspectIndex++;
                    }
                }
            }
            // Steps past the current position so indexOf finds the next "&" rather than the same
            // one.
            index++;
            index = searchUrl.indexOf("&", index);
        }
        return aspectFilter;
    }
}
