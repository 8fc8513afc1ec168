/*
 * Turns a fixed table of eBay sites into EbayCountry objects, each tagged with its row index.
 * Every lookup rebuilds the whole list from the table. getCountryObject matches a name and falls
 * back to the last row. The two location methods build arrays of the same length with matching
 * indices: spinner labels, and the Finding API LocatedIn codes for those labels.
 */
package com.evravio.lr.TroveProject;

import com.evravio.lr.TroveProject.Items.EbaySearch;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One eBay site: its name, base URL (no trailing slash), ISO3 country code, Shopping API site id,
 * Finding API global id and currency symbol. The list order is the order of the country spinners,
 * and a site whose URL contains another's (ebay.com.au and ebay.com) comes first.
 */
public class EbayCountry {
    /**
     * mLocatedIn is the two-letter code behind the "<country> Only" filter and is read only by
     * getLocatedIn.
     */
    private String mName, mURL, mCode, mSiteCode, mGlobalID, mCurrency, mLocatedIn;
    private int mPosition;

    /**
     * Columns follow the private constructor's order: name, URL, ISO3 code, site id, global id,
     * currency, LocatedIn. Names must stay unique for lookup by name, and United States must stay
     * last because getCountryObject falls back to the last row. Motors(UK) shares every code with
     * United Kingdom and differs only in name, URL and position.
     */
    private static final String[][] COUNTRIES = {
            {"Australia", "http://www.ebay.com.au", "AUS", "15", "EBAY-AU", "A$", "AU"},
            {"Austria", "http://www.ebay.at", "AUT", "16", "EBAY-AT", "€", "AT"},
            {"Belgium(Dutch)", "http://www.benl.ebay.be", "BEL", "123", "EBAY-NLBE", "€", "BE"},
            {"Belgium(French)", "http://www.befr.ebay.be", "BEL", "23", "EBAY-FRBE", "€", "BE"},
            {"Canada(English)", "http://www.ebay.ca", "CAN", "2", "EBAY-ENCA", "CA$", "CA"},
            {"Canada(French)", "http://www.cafr.ebay.ca", "CAN", "210", "EBAY-FRCA", "CA$", "CA"},
            {"France", "http://www.ebay.fr", "FRA", "71", "EBAY-FR", "€", "FR"},
            {"Germany", "http://www.ebay.de", "DEU", "77", "EBAY-DE", "€", "DE"},
            {"Hong Kong", "http://www.ebay.com.hk", "HKG", "201", "EBAY-HK", "HK$", "HK"},
            {"India", "http://www.ebay.in", "IND", "203", "EBAY-IN", "₹", "IN"},
            {"Ireland", "http://www.ebay.ie", "IRL", "205", "EBAY-IE", "€", "IE"},
            {"Italy", "http://www.ebay.it", "ITA", "101", "EBAY-IT", "€", "IT"},
            {"Malaysia", "http://www.ebay.com.my", "MYS", "207", "EBAY-MY", "RM", "MY"},
            {"Motors(US)", "http://www.ebay.com/motors", "USA", "100", "EBAY-MOTOR", "$", "US"},
            {"Motors(UK)", "http://www.ebay.co.uk/motors", "GBR", "3", "EBAY-GB", "£", "GB"},
            {"Netherlands", "http://www.ebay.nl", "NLD", "146", "EBAY-NL", "€", "NL"},
            {"Philippines", "http://www.ebay.ph", "PHL", "211", "EBAY-PH", "₱", "PH"},
            {"Poland", "http://www.ebay.pl", "POL", "212", "EBAY-PL", "zł", "PL"},
            {"Singapore", "http://www.ebay.com.sg", "SGP", "216", "EBAY-SG", "S$", "SG"},
            {"Spain", "http://www.ebay.es", "ESP", "186", "EBAY-ES", "€", "ES"},
            {"Switzerland", "http://www.ebay.ch", "CHE", "193", "EBAY-CH", "CHF", "CH"},
            {"United Kingdom", "http://www.ebay.co.uk", "GBR", "3", "EBAY-GB", "£", "GB"},
            {"United States", "http://www.ebay.com", "USA", "0", "EBAY-US", "$", "US"}};

    // Row 0 is no filter; the mile rows set a radius (_sadis) and have no LocatedIn code.
    // The radii that the new-search dialog offers.
    private static final String[] MILES = {"1 mile", "2 miles", "3 miles", "5 miles", "10 miles",
            "20 miles", "30 miles", "50 miles", "100 miles"};

    /**
     * Leaves every field null; such an object serves only to call the list and lookup methods.
     */
    public EbayCountry() {}

    private EbayCountry(String[] data, int position) {
        mName = data[0]; mURL = data[1]; mCode = data[2]; mSiteCode = data[3];
        mGlobalID = data[4]; mCurrency = data[5]; mLocatedIn = data[6];
        mPosition = position;
    }

    /**
     * Each object's position equals its row index, which is also its index in the country
     * spinners.
     */
    public ArrayList<EbayCountry> getCountriesList() {
        ArrayList<EbayCountry> countries = new ArrayList<>();
        for (int i = 0; i < COUNTRIES.length; i++) {
            countries.add(new EbayCountry(COUNTRIES[i], i));
        }
        return countries;
    }

    /** The named country, or the United States when no name matches. */
    public EbayCountry getCountryObject(String name) {
        // Case-sensitive equals over all 23 rows; a null or unknown name matches none.
        ArrayList<EbayCountry> countries = getCountriesList();
        for (EbayCountry country : countries) {
            if (country.getName().equals(name)) {
                return country;
            }
        }
        // The fallback is the last row, United States.
        return countries.get(countries.size() - 1);
    }

    public String[] getLocationFilter(EbayCountry country) {
        // Gives 12 labels: index 0 "Default", 1 for example "Germany Only", 2 "Worldwide", then 3
        // to 11 the nine radii.
        ArrayList<String> names = new ArrayList<>(Arrays.asList("Default", country.getName() + " Only", "Worldwide"));
        names.addAll(Arrays.asList(MILES));
        return names.toArray(new String[0]);
    }

    public String[] getLocationFilter(EbaySearch search) {
        return getLocationFilter(getCountryObject(search.getCountry()));
    }

    /** The Finding API LocatedIn codes, index-aligned with getLocationFilter. */
    public String[] getLocatedIn(EbaySearch search) {
        // 3 + 9 = 12 slots, aligned with the labels; only index 1 gets a code (for example "DE"
        // for Germany), and the rest stay "".
        String[] codes = new String[3 + MILES.length];
        Arrays.fill(codes, "");
        codes[1] = getCountryObject(search.getCountry()).mLocatedIn;
        return codes;
    }

    public String getName() {return mName;}
    public String getURL() {return mURL;}
    public String getCode() {return mCode;}
    public String getCurrency() {return mCurrency;}
    public String getGlobalID() {return mGlobalID;}
    public String getSiteCode() {return mSiteCode;}
    public int getPosition() {return mPosition;}
}
