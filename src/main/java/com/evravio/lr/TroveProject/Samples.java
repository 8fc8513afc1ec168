/*
 * Builds two hard-coded sample saved searches as EbaySearch objects. Each one holds a site search
 * path, an SQL table name, category data, two Finding Service request URLs and two lists of
 * example listings. The constructor first reads the three-letter country code of the device
 * locale. It then calls CreateiPhone and CreateSamsungTV, which both read that code to decide
 * whether to restate sample prices in pounds. Each Create method replaces its field with a fresh
 * EbaySearch, so calling one again discards the earlier object. Callers reach the results through
 * the getters.
 */
package com.evravio.lr.TroveProject;

import android.content.Context;

import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;

import java.util.ArrayList;

/**
 * Holds no static state: each instance creates its own adapter and its own searches, so
 * constructing it twice builds everything twice.
 */
public class Samples {

    EbaySearch mGalaxy;
    EbaySearch miPhone;
    EbaySearch mSamsungTV;
    EbaySearch mGoPro;
    //context
    Context mContext = MyApplication.getAppContext();
    /**
     * Relies on mContext being declared above it, since field initializers run top to bottom
     * before the constructor body.
     */
    SQLDatabaseAdapter mSQLiteHelper = new SQLDatabaseAdapter(mContext);
    /**
     * Three-letter country code of the current locale, such as GBR, compared by exact string in
     * each Create method.
     */
    String ISO3Country;



    /**
     * Field initializers have already run when this body starts, so mContext is usable here.
     */
    public Samples()
    {
        //determine what country we are based in for currency purposes

        ISO3Country = mContext.getResources().getConfiguration().locale.getISO3Country();

        // The order of these two calls does not matter, since each writes only its own field and
        // reads only mContext and ISO3Country.
        CreateiPhone();
        CreateSamsungTV();
    }


    /**
     * Returns the field itself rather than a copy, so changes a caller makes are seen by every
     * later caller.
     */
    public EbaySearch getiPhone()
    {
        return miPhone;
    }

    public EbaySearch getSamsungTV()
    {
        return  mSamsungTV;
    }
    public EbaySearch getGalaxy()
    {
        return  mGalaxy;
    }

    public EbaySearch getGoPro() {return mGoPro;}

    /**
     * Builds the TV sample in four stages: descriptive fields, the two API request URLs, a list of
     * four fixed-price items and a list of two auction items. Each list is converted to pounds
     * when the country is GBR, and only then handed to the search.
     */
    public void CreateSamsungTV()
    {
        mSamsungTV = new EbaySearch(mContext);
        // Site search path with the same price bounds, 400 to 800, and the same condition value
        // 3000 that the API URLs below filter on; keep them in step when editing either.
        String searchURL = "/sch/i.html?_mwBanner=1&_udlo=400&isRefine=true%7Ctrue&LH_Auction=1&_udhi=800&LH_ItemCondition=3000&loadLocalAspects=true&cnm=Televisions&_from=R40&_nkw=samsung+smart+tv&_sacat=0&_oac=1";
        mSamsungTV.setSearchUrl(searchURL);
        mSamsungTV.setSearchName("Smart TV");
        mSamsungTV.setSQLTable("SQLTable2");
        mSamsungTV.setCategoryNamePath("Sound & Vision:TVs");
        mSamsungTV.setCategoryNamePath("Sound & Vision:TVs");
        mSamsungTV.setCategoryName("TVs");
        // Must equal the categoryId inside both request URLs below, which write 11071 literally
        // instead of building it from this value.
        mSamsungTV.setCategoryCodeInt(11071);

        // Requests listings whose ListingType is FixedPrice or AuctionWithBIN, newest first, 30
        // per page, within the same price range and condition. It targets the GB site through
        // GLOBAL-ID whatever ISO3Country holds.
        mSamsungTV.SearchUrlBIN = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced&SERVICE-VERSION=1.13.0&SECURITY-APPNAME=YOUR_EBAY_APP_ID&RESPONSE-DATA-FORMAT=JSON&REST-PAYLOAD&affiliate.networkId=9&affiliate.trackingId=YOUR_TRACKING_ID&affiliate.customId=trovetest&GLOBAL-ID=EBAY-GB&keywords=samsung%20smart%20tv&categoryId=11071&outputSelector(0)=SellerInfo&outputSelector(1)=PictureURLSuperSize&outputSelector(2)=PictureURLLarge&paginationInput.entriesPerPage=30&itemFilter(0).name=HideDuplicateItems&itemFilter(0).value=true&itemFilter(1).name=FeedbackScoreMin&itemFilter(1).value=0&itemFilter(2).name=Condition&itemFilter(2).value=3000&itemFilter(3).name=MaxPrice&itemFilter(3).value=800&itemFilter(4).name=MinPrice&itemFilter(4).value=400&itemFilter(5).name=ListingType&itemFilter(5).value(0)=FixedPrice&itemFilter(5).value(1)=AuctionWithBIN&sortOrder=StartTimeNewest";

        // Differs from SearchUrlBIN in three places: ListingType Auction or AuctionWithBIN, an
        // extra EndTimeTo filter as itemFilter(6), and EndTimeSoonest ordering. Because
        // AuctionWithBIN appears in both, one listing can be returned by both requests.
        mSamsungTV.SearchUrlAUC = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced&SERVICE-VERSION=1.13.0&SECURITY-APPNAME=YOUR_EBAY_APP_ID&RESPONSE-DATA-FORMAT=JSON&REST-PAYLOAD&affiliate.networkId=9&affiliate.trackingId=YOUR_TRACKING_ID&affiliate.customId=trovetest&GLOBAL-ID=EBAY-GB&keywords=samsung%20smart%20tv&categoryId=11071&outputSelector(0)=SellerInfo&outputSelector(1)=PictureURLSuperSize&outputSelector(2)=PictureURLLarge&paginationInput.entriesPerPage=30&itemFilter(0).name=HideDuplicateItems&itemFilter(0).value=true&itemFilter(1).name=FeedbackScoreMin&itemFilter(1).value=0&itemFilter(2).name=Condition&itemFilter(2).value=3000&itemFilter(3).name=MaxPrice&itemFilter(3).value=800&itemFilter(4).name=MinPrice&itemFilter(4).value=400&itemFilter(5).name=ListingType&itemFilter(5).value(0)=Auction&itemFilter(5).value(1)=AuctionWithBIN&itemFilter(6).name=EndTimeTo&itemFilter(6).value=DummyDate&sortOrder=EndTimeSoonest";

        mSamsungTV.setRemaingTime(1440);


        // Kept as separate lists so fixed-price samples go to setBINItemsDisplay and auction
        // samples go to setAUCItemsDisplay.
        ArrayList<EbayItem> SampleBIN = new ArrayList<EbayItem>();
        ArrayList<EbayItem> SampleAUC = new ArrayList<EbayItem>();

        // Every field is set as a String, including price and postage. The GBR branch later parses
        // those two with Double.valueOf, so they must stay plain decimal numbers with no currency
        // sign or NumberFormatException follows.
        EbayItem EbayItem1 = new EbayItem();
        EbayItem1.setItemID(Long.valueOf("262100539227"));
        EbayItem1.setDescription("Samsung UN32H6350 32\" Class 120Hz Full 1080p HD 4 x HDMI Wifi Smart LED TV");
        EbayItem1.setLink("http://www.ebay.com/itm/Samsung-UN32H6350-32-Class-120Hz-Full-1080p-HD-4-x-HDMI-Wifi-Smart-LED-TV-/331644619335?hash=item4d378f4a47%3Ag%3AXO4AAOSw3ydV520m&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        EbayItem1.setFBScore("13678");
        EbayItem1.setFBPercentage("99.8");
        EbayItem1.setPrice("490.00");
        EbayItem1.setPubDate("16:15, Oct 20 15");
        EbayItem1.setEndTime("16:15, Oct 23 15");
        EbayItem1.setAuctionType("Fixed Price");
        EbayItem1.setPostage("13.52");
        EbayItem1.setCurrency("$");
        EbayItem1.setImageURL("http://i.ebayimg.com/images/g/XO4AAOSw3ydV520m/s-l500.jpg");

        EbayItem EbayItem2 = new EbayItem();
        EbayItem2.setItemID( Long.valueOf("131616665467"));
        EbayItem2.setDescription("SAMSUNG 40\" 3D SMART TV (UN6420DUF)IW/WIRELESS LAN ADAPTER & 3D ACTIVE GLASSES");
        EbayItem2.setLink("http://www.ebay.com/itm/SAMSUNG-40-3D-SMART-TV-UN6420DUF-IW-WIRELESS-LAN-ADAPTER-3D-ACTIVE-GLASSES-/131616665467?hash=item1ea4f6ef7b%3Ag%3ANmMAAOSwMmBV0N3O&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        EbayItem2.setFBScore("1401");
        EbayItem2.setFBPercentage("100");
        EbayItem2.setPrice("399.99");
        EbayItem2.setPubDate("16:15, Oct 20 15");
        EbayItem2.setEndTime("16:15, Oct 23 15");
        EbayItem2.setAuctionType("Fixed Price");
        EbayItem2.setPostage("13.52");
        EbayItem2.setCurrency("$");
        EbayItem2.setImageURL("http://i.ebayimg.com/images/g/NmMAAOSwMmBV0N3O/s-l500.jpg");


        EbayItem EbayItem3 = new EbayItem();
        EbayItem3.setItemID(Long.valueOf("131616665467"));
        EbayItem3.setDescription("Samsung UN55HU6840F - 55\" 2160p LED TV 4K Smart UHDTV - Pick up N Las Vegas");
        EbayItem3.setLink("http://www.ebay.com/itm/Samsung-UN55HU6840F-55-2160p-LED-TV-4K-Smart-UHDTV-Pick-up-N-Las-Vegas-/151824106908?hash=item23596c059c:g:YMcAAOSwHmhV71oK");
        EbayItem3.setFBScore("6879");
        EbayItem3.setFBPercentage("98.6");
        EbayItem3.setPrice("579.00");
        EbayItem3.setPubDate("16:15, Oct 20 15");
        EbayItem3.setEndTime("16:15, Oct 23 15");
        EbayItem3.setAuctionType("Fixed Price");
        EbayItem3.setPostage("13.52");
        EbayItem3.setCurrency("$");
        EbayItem3.setImageURL("http://i.ebayimg.com/images/g/YMcAAOSwHmhV71oK/s-l300.jpg");

        EbayItem EbayItem4 = new EbayItem();
        EbayItem4.setItemID(Long.valueOf("141742921456"));
        EbayItem4.setDescription("Samsung - 50\" Class (49-1/2\" Diag.) - LED - 1080p - Smart - HDTV - Black");
        EbayItem4.setLink("http://www.ebay.com/itm/Samsung-50-Class-49-1-2-Diag-LED-1080p-Smart-HDTV-Black-/141742921456?hash=item21008956f0%3Ag%3Am-8AAOSw~gRVykK7&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        EbayItem4.setFBScore("11");
        EbayItem4.setFBPercentage("100");
        EbayItem4.setPrice("500.00");
        EbayItem4.setPubDate("16:15, Oct 20 15");
        EbayItem4.setEndTime("16:15, Oct 23 15");
        EbayItem4.setAuctionType("Fixed Price");
        EbayItem4.setPostage("13.52");
        EbayItem4.setCurrency("$");
        EbayItem4.setImageURL("http://i.ebayimg.com/images/g/m-8AAOSw~gRVykK7/s-l300.jpg");

        // All four must be added before the conversion loop below, because only items already in
        // the list get converted.
        SampleBIN.add(EbayItem1);
        SampleBIN.add(EbayItem2);
        SampleBIN.add(EbayItem3);
        SampleBIN.add(EbayItem4);


        // Exact, case-sensitive match; any other country leaves the dollar values untouched.
        // Example: 490.00 × 0.7 is just under 343.0, plus 0.01 rounds to 34301 hundredths, so the
        // stored price becomes "343.01".
        if  (ISO3Country.equals("GBR")) {
            for(EbayItem item : SampleBIN)
            {

                item.setCurrency("£");
                // Overwrites the value on the item object itself, so this loop must run exactly
                // once per list; a second pass would scale by 0.7 again.
                item.setPrice(Round(Double.valueOf(item.getPrice()) * 0.7));
                item.setPostage(Round(Double.valueOf(item.getPostage()) * 0.7));
            }
        }



        // Auction samples also carry a bid count, which the fixed-price samples leave unset.
        EbayItem EbayItem5 = new EbayItem();
        EbayItem5.setItemID(Long.valueOf("141742921456"));
        EbayItem5.setDescription("Samsung Smart TV 46\" 1080p HD LED LCD Internet TV Model # UN46D6000SF");
        EbayItem5.setLink("http://www.ebay.com/itm/Samsung-Smart-TV-46-1080p-HD-LED-LCD-Internet-TV-Model-UN46D6000SF-/281828055245?hash=item419e42d8cd%3Ag%3AxpgAAOSwiLdV-wZ4&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        EbayItem5.setFBScore("17");
        EbayItem5.setFBPercentage("94.4");
        EbayItem5.setPrice("500.00");
        EbayItem5.setPubDate("16:15, Oct 20 15");
        EbayItem5.setEndTime("16:15, Oct 23 15");
        EbayItem5.setAuctionType("Auction");
        EbayItem5.setPostage("13.52");
        EbayItem5.setCurrency("$");
        EbayItem5.setImageURL("http://i.ebayimg.com/images/g/xpgAAOSwiLdV-wZ4/s-l300.jpg");
        EbayItem5.setBidCount("25");

        EbayItem EbayItem6 = new EbayItem();
        EbayItem6.setItemID(Long.valueOf("272000656879"));
        EbayItem6.setDescription("Samsung Smart TV UN55D8000 55\" 3D-Ready 1080p HD LED LCD Internet TV");
        EbayItem6.setLink("http://www.ebay.com/itm/Samsung-Smart-TV-UN55D8000-55-3D-Ready-1080p-HD-LED-LCD-Internet-TV-/272000656879?hash=item3f5480a5ef%3Ag%3A0aEAAOSwHnFV1ILC&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        EbayItem6.setFBScore("671");
        EbayItem6.setFBPercentage("100");
        EbayItem6.setPrice("574.00");
        EbayItem6.setPubDate("16:15, Oct 20 15");
        EbayItem6.setEndTime("16:15, Oct 23 15");
        EbayItem6.setAuctionType("Auction");
        EbayItem6.setPostage("13.52");
        EbayItem6.setCurrency("$");
        EbayItem6.setImageURL("http://i.ebayimg.com/images/g/0aEAAOSwHnFV1ILC/s-l300.jpg");
        EbayItem6.setBidCount("77");


        SampleAUC.add(EbayItem5);
        SampleAUC.add(EbayItem6);

        // Same conversion as for SampleBIN, applied to the auction list alone so no item is scaled
        // twice. Example: postage 13.52 × 0.7 = 9.464, plus 0.01 is 9.474, which rounds to "9.47".
        if  (ISO3Country.equals("GBR"))
        {
            for(EbayItem item : SampleAUC)
            {
                item.setCurrency("£");
                item.setPrice(Round(Double.valueOf(item.getPrice()) * 0.7));
                item.setPostage(Round(Double.valueOf(item.getPostage()) * 0.7));
            }

        }
        // The lists are passed by reference, so the search receives these same item objects,
        // already in their final currency.
        mSamsungTV.setBINItemsDisplay(SampleBIN);
        mSamsungTV.setAUCItemsDisplay(SampleAUC);

    }

    /**
     * Same shape as CreateSamsungTV for the phone sample: four fixed-price and four auction items,
     * price range 100 to 200, category 9355 and table SQLTable1.
     */
    public void CreateiPhone()
    {

        miPhone = new EbaySearch(mContext);

        // The _nkw term here excludes one word, while the API keywords below exclude four, so the
        // site search and the API requests can return different listings.
        String searchURL = "/sch/i.html?_udlo=100&isRefine=true&_pgn=1&_nkw=iphone+5s+-faulty&_udhi=200&_sacat=9355&LH_ItemCondition=3000&_dcat=9355&cnm=Mobile+%26+Smart+Phones&LH_BIN=1";
        miPhone.setSearchUrl(searchURL);
        miPhone.setSearchName("iPhone 5s");
        // Each sample uses its own table name; the TV sample uses SQLTable2.
        miPhone.setSQLTable("SQLTable1");
        miPhone.setRemaingTime(1440);

        miPhone.setCategoryNamePath("Mobile Phones & Communication:Mobile & Smart Phones");
        miPhone.setCategoryName("Mobile & Smart Phones");
        miPhone.setCategoryCodeInt(9355);

        // Plus signs encode spaces in the query string. This text is concatenated unchanged into
        // both URLs, so anything added here must already be URL-encoded.
        String SearchKeywords = "iphone+5s+-water+-faulty+-parts+-icloud";
        // Unlike the TV sample, keywords and category are concatenated in here; the int 9355
        // becomes text through string concatenation and must match setCategoryCodeInt above
        // whenever either changes.
        miPhone.SearchUrlBIN = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced&SERVICE-VERSION=1.13.0&SECURITY-APPNAME=YOUR_EBAY_APP_ID&RESPONSE-DATA-FORMAT=JSON&REST-PAYLOAD&affiliate.networkId=9&affiliate.trackingId=YOUR_TRACKING_ID&affiliate.customId=trovetest&GLOBAL-ID=EBAY-GB&keywords=" + SearchKeywords + "&categoryId=" + 9355 + "&outputSelector(0)=SellerInfo&outputSelector(1)=PictureURLSuperSize&outputSelector(2)=PictureURLLarge&paginationInput.entriesPerPage=30&itemFilter(0).name=HideDuplicateItems&itemFilter(0).value=true&itemFilter(1).name=FeedbackScoreMin&itemFilter(1).value=0&itemFilter(2).name=Condition&itemFilter(2).value=3000&itemFilter(3).name=MaxPrice&itemFilter(3).value=200&itemFilter(4).name=MinPrice&itemFilter(4).value=100&itemFilter(5).name=ListingType&itemFilter(5).value(0)=FixedPrice&itemFilter(5).value(1)=AuctionWithBIN&sortOrder=StartTimeNewest";
        // Auction variant with ListingType Auction or AuctionWithBIN, an EndTimeTo filter and
        // EndTimeSoonest ordering; its other filters match SearchUrlBIN.
        miPhone.SearchUrlAUC = "https://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced&SERVICE-VERSION=1.13.0&SECURITY-APPNAME=YOUR_EBAY_APP_ID&RESPONSE-DATA-FORMAT=JSON&REST-PAYLOAD&affiliate.networkId=9&affiliate.trackingId=YOUR_TRACKING_ID&affiliate.customId=trovetest&GLOBAL-ID=EBAY-GB&keywords="+ SearchKeywords + "&categoryId=" + 9355 + "&outputSelector(0)=SellerInfo&outputSelector(1)=PictureURLSuperSize&outputSelector(2)=PictureURLLarge&paginationInput.entriesPerPage=30&itemFilter(0).name=HideDuplicateItems&itemFilter(0).value=true&itemFilter(1).name=FeedbackScoreMin&itemFilter(1).value=0&itemFilter(2).name=Condition&itemFilter(2).value=3000&itemFilter(3).name=MaxPrice&itemFilter(3).value=200&itemFilter(4).name=MinPrice&itemFilter(4).value=100&itemFilter(5).name=ListingType&itemFilter(5).value(0)=Auction&itemFilter(5).value(1)=AuctionWithBIN&itemFilter(6).name=EndTimeTo&itemFilter(6).value=DummyDate&sortOrder=EndTimeSoonest";


        ArrayList<EbayItem> SampleBIN = new ArrayList<EbayItem>();
        ArrayList<EbayItem> SampleAUC = new ArrayList<EbayItem>();

        // Under GBR this price becomes "112.0": 159.99 × 0.7 = 111.993, plus 0.01 is 112.003, and
        // 11200.3 hundredths round to 11200, which String.valueOf prints with one decimal.
        EbayItem mobile1 = new EbayItem();
        mobile1.setItemID(Long.valueOf("161864046198"));
        mobile1.setDescription("Apple iPhone 5s - 16GB - Space Gray (Sprint) Smartphone");
        mobile1.setLink("http://www.ebay.com/itm/Apple-iPhone-5s-16GB-Space-Gray-Sprint-Smartphone-/161864046198?hash=item25afd95676%3Ag%3ABM8AAOSwhcJWJmUA&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        mobile1.setFBScore("243");
        mobile1.setFBPercentage("100");
        mobile1.setPrice("159.99");
        mobile1.setPubDate("16:15, Oct 20 15");
        mobile1.setEndTime("16:15, Oct 23 15");
        mobile1.setAuctionType("Fixed Price");
        mobile1.setPostage("13.52");
        mobile1.setCurrency("$");
        mobile1.setImageURL("http://i.ebayimg.com/images/g/BM8AAOSwhcJWJmUA/s-l1600.jpg");

        EbayItem mobile2 = new EbayItem();
        mobile2.setItemID(Long.valueOf("201450085691"));
        mobile2.setDescription("Apple iPhone 5s - 16GB - Space Gray (AT&T) Smartphone");
        mobile2.setLink("http://www.ebay.com/itm/Apple-iPhone-5s-16GB-Space-Gray-Sprint-Smartphone-/161864046198?hash=item25afd95676%3Ag%3ABM8AAOSwhcJWJmUA&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        mobile2.setFBScore("2");
        mobile2.setFBPercentage("100");
        mobile2.setPrice("190.00");
        mobile2.setPubDate("16:15, Oct 20 15");
        mobile2.setEndTime("16:15, Oct 23 15");
        mobile2.setAuctionType("Fixed Price");
        mobile2.setPostage("5.52");
        mobile2.setCurrency("$");
        mobile2.setImageURL("http://i.ebayimg.com/images/g/St8AAOSwAYtWIQji/s-l1600.jpg");

        EbayItem mobile3 = new EbayItem();
        mobile3.setItemID(Long.valueOf("361412158145"));
        mobile3.setDescription("Apple iPhone 5s - 16GB - Gold (Sprint) - Good Condition - Clean ESN");
        mobile3.setLink("http://www.ebay.com/itm/Apple-iPhone-5s-16GB-Gold-Sprint-Good-Condition-Clean-ESN-/361412158145?hash=item5425d7e2c1%3Ag%3AOuMAAOSwQItT0rUS&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        mobile3.setFBScore("5128");
        mobile3.setFBPercentage("98.9");
        mobile3.setPrice("189.00");
        mobile3.setPubDate("16:15, Oct 20 15");
        mobile3.setEndTime("16:15, Oct 23 15");
        mobile3.setAuctionType("Fixed Price");
        mobile3.setPostage("17.54");
        mobile3.setCurrency("$");
        mobile3.setImageURL("http://i.ebayimg.com/images/g/OuMAAOSwQItT0rUS/s-l500.jpg");

        EbayItem mobile4 = new EbayItem();
        mobile4.setItemID(Long.valueOf("291594071335"));
        mobile4.setDescription("Apple iPhone 5s - 16GB - Space Gray (Verizon) Smartphone");
        mobile4.setLink("http://www.ebay.com/itm/Apple-iPhone-5s-16GB-Space-Gray-Verizon-Smartphone-/291594071335?hash=item43e45c6d27%3Ag%3AbX0AAOSw5ZBWJT9L&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        mobile4.setFBScore("806");
        mobile4.setFBPercentage("98.8");
        mobile4.setPrice("200.00");
        mobile4.setPubDate("16:15, Oct 20 15");
        mobile4.setEndTime("16:15, Oct 23 15");
        mobile4.setAuctionType("Fixed Price");
        mobile4.setPostage("19.33");
        mobile4.setCurrency("$");
        mobile4.setImageURL("http://i.ebayimg.com/images/g/bX0AAOSw5ZBWJT9L/s-l500.jpg");

        // The list keeps insertion order, so this sequence is the order in which the items are
        // handed to the search.
        SampleBIN.add(mobile1);
        SampleBIN.add(mobile2);
        SampleBIN.add(mobile3);
        SampleBIN.add(mobile4);

        // Converts only the four fixed-price phones; the auction list is handled by its own loop
        // further down.
        if  (ISO3Country.equals("GBR")) {
            for(EbayItem item : SampleBIN)
            {

                item.setCurrency("£");
                item.setPrice(Round(Double.valueOf(item.getPrice()) * 0.7));
                item.setPostage(Round(Double.valueOf(item.getPostage()) * 0.7));
            }
        }

        // Each auction sample gets its bid count as a String, like the other numeric fields.
        EbayItem mobile5 = new EbayItem();
        mobile5.setItemID( Long.valueOf("171973469275"));
        mobile5.setDescription("Apple iPhone 5s - 16GB - Gold (AT&T) Smartphone");
        mobile5.setLink("http://www.ebay.com/itm/Apple-iPhone-5s-16GB-Gold-AT-T-Smartphone-/171973469275?hash=item280a6ae45b%3Ag%3A6P4AAOSwT5tWJTby&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        mobile5.setFBScore("38");
        mobile5.setFBPercentage("95.2");
        mobile5.setPrice("196.50");
        mobile5.setPubDate("16:15, Oct 20 15");
        mobile5.setEndTime("16:15, Oct 23 15");
        mobile5.setAuctionType("Auction");
        mobile5.setPostage("20.95");
        mobile5.setCurrency("$");
        mobile5.setBidCount("5");
        mobile5.setImageURL("http://i.ebayimg.com/images/g/6P4AAOSwT5tWJTby/s-l500.jpg");

        EbayItem mobile6 = new EbayItem();
        mobile6.setItemID(Long.valueOf("272022095458"));
        mobile6.setDescription("Apple iPhone 5s - 16GB - Silver (Verizon) Smartphone");
        mobile6.setLink("http://www.ebay.com/itm/Apple-iPhone-5s-16GB-Silver-Verizon-Smartphone-/272022095458?hash=item3f55c7c662%3Ag%3A9n0AAOSwwbdWJna~&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        mobile6.setFBScore("78");
        mobile6.setFBPercentage("100");
        mobile6.setPrice("145.00");
        mobile6.setPubDate("16:15, Oct 20 15");
        mobile6.setEndTime("16:15, Oct 23 15");
        mobile6.setAuctionType("Auction");
        mobile6.setPostage("20.42");
        mobile6.setCurrency("$");
        mobile6.setBidCount("1");
        mobile6.setImageURL("http://i.ebayimg.com/images/g/9n0AAOSwwbdWJna~/s-l500.jpg");

        EbayItem mobile7 = new EbayItem();
        mobile7.setItemID(Long.valueOf("171967810511"));
        mobile7.setDescription("Apple iPhone 5s - 16GB - Gold (AT&T) Smartphone");
        mobile7.setLink("http://www.ebay.com/itm/Apple-iPhone-5s-16GB-Gold-AT-T-Smartphone-/171967810511?hash=item280a148bcf%3Ag%3ACzUAAOSwI-BWHUSW&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        mobile7.setFBScore("99");
        mobile7.setFBPercentage("100");
        mobile7.setPrice("185.50");
        mobile7.setPubDate("16:15, Oct 20 15");
        mobile7.setEndTime("16:15, Oct 23 15");
        mobile7.setAuctionType("Auction");
        mobile7.setPostage("20.84");
        mobile7.setCurrency("$");
        mobile7.setBidCount("9");
        mobile7.setImageURL("http://i.ebayimg.com/images/g/CzUAAOSwI-BWHUSW/s-l500.jpg");


        // A separate EbayItem object from mobile1, so the SampleBIN loop never touches it and the
        // SampleAUC loop converts it exactly once.
        EbayItem mobile8 = new EbayItem();
        mobile8.setItemID(Long.valueOf("161864046198"));
        mobile8.setDescription("Apple iPhone 5s - 16GB - Space Gray (Sprint) Smartphone");
        mobile8.setLink("http://www.ebay.com/itm/Apple-iPhone-5s-16GB-Space-Gray-Sprint-Smartphone-/161864046198?hash=item25afd95676%3Ag%3ABM8AAOSwhcJWJmUA&nma=true&si=QHycqQ9NmkQY6MT49SP9N8Jp%252BUg%253D&orig_cvip=true&rt=nc&_trksid=p2047675.l2557");
        mobile8.setFBScore("243");
        mobile8.setFBPercentage("100");
        mobile8.setPrice("159.99");
        mobile8.setPubDate("16:15, Oct 20 15");
        mobile8.setEndTime("16:15, Oct 23 15");
        mobile8.setAuctionType("Auction");
        mobile8.setPostage("13.52");
        mobile8.setCurrency("$");
        mobile8.setBidCount("1");
        mobile8.setImageURL("http://i.ebayimg.com/images/g/BM8AAOSwhcJWJmUA/s-l500.jpg");

        SampleAUC.add(mobile5);
        SampleAUC.add(mobile6);
        SampleAUC.add(mobile7);
        SampleAUC.add(mobile8);



        // Runs after all four auction items are in SampleAUC, so each is converted once.
        if  (ISO3Country.equals("GBR"))
        {
            for(EbayItem item : SampleAUC)
            {
                item.setCurrency("£");
                item.setPrice(Round(Double.valueOf(item.getPrice()) * 0.7));
                item.setPostage(Round(Double.valueOf(item.getPostage()) * 0.7));
            }

        }
        // Both lists are final at this point; nothing in this class changes them after the
        // handover.
        miPhone.setBINItemsDisplay(SampleBIN);
        miPhone.setAUCItemsDisplay(SampleAUC);

    }

    public void CreateGalaxy()
    {


    }

    // adds 0.01 before rounding to two decimal places
    String Round(Double d)
    {
        // Takes a boxed Double, so a null argument would throw on unboxing; every caller here
        // passes the result of Double.valueOf, which is never null.
        d= d + 0.01;
        // Math.round(d * 100) rounds half up to a long, and dividing by 100 as a double leaves at
        // most two decimals. String.valueOf drops trailing zeros, so 399.99 × 0.7 = 279.993, plus
        // 0.01 is 280.003, giving 28000 hundredths and "280.0" rather than "280.00".
        return String.valueOf((double)Math.round(d * 100) / 100);
    }


}
