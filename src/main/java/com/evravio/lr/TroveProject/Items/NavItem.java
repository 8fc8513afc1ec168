/*
 * Models one selectable entry as a name, a key, an integer input code and an optional value, and
 * builds fixed lists of such entries for the top level, search name and price, condition,
 * location, site, search location, filters, advanced options and attributes. Most lists are
 * hard-coded. The site, search-location and attribute lists come from EbayCountry and
 * GetAttributeData. Every instance, including each entry the builders create, looks up EbayStore
 * and its current search when it is constructed.
 */
package com.evravio.lr.TroveProject.Items;

import com.evravio.lr.TroveProject.DataSearch.GetAttributeData;
import com.evravio.lr.TroveProject.EbayCountry;
import com.evravio.lr.TroveProject.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class NavItem implements Serializable
{
	/**
	 * Field initializers run for every constructor, so each entry a builder creates also fetches
	 * the store. Because the field is transient, it is null after Java deserialization, where
	 * these initializers do not run.
	 */
	transient EbayStore mEbayStore = EbayStore.get(MyApplication.getAppContext());
	/**
	 * Depends on mEbayStore being set by the line above, since initializers run in declaration
	 * order. It captures the search that was current when this object was built, not when a
	 * builder is called.
	 */
	transient EbaySearch mEbaySearch = mEbayStore.getCurrentSearchObject();

	public String mName;
	public String mKey;
	public String mValue;
	/**
	 * mValue stays null unless the four-argument constructor is used.
	 */
	public Integer mInput;

	public NavItem()
	{
	}

	public NavItem(String name, String key, Integer input)
	{
		mKey = key;
		mName = name;
		mInput = input;
	}

	public NavItem(String name, String key, Integer input, String value)
	{
		mKey = key;
		mName = name;
		mInput = input;
		mValue = value;
	}

    /**
     * The second argument goes into mKey, which here holds display text rather than a parameter
     * key. The last three entries use input 3 and the rest use 0.
     */
    public ArrayList<NavItem> getTopLevel()
    {
        ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		navItems.add(new NavItem("Search", "iPhone 5s", 0));
		navItems.add(new NavItem("Price", "£5.00 - £25.00", 0));
		navItems.add(new NavItem("Category", "Mobiles and Smartphones", 0));
		navItems.add(new NavItem("Condition", "Used", 0));
		navItems.add(new NavItem("Location", "United Kingdom", 0));
		navItems.add(new NavItem("Attributes", "Various", 0));
		navItems.add(new NavItem("Filters", "Various", 0));
		navItems.add(new NavItem("Advanced", "None", 0));
		navItems.add(new NavItem("Quick Edit", "Modify in Ebay Browser", 3));
		navItems.add(new NavItem("Edit in Ebay", "Modify in Ebay Browser", 3));
		navItems.add(new NavItem("Reset", "Modify in Ebay Browser", 3));

        return navItems;
    }

	public ArrayList<NavItem> getNameItems()
	{
		ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		// Each key ends with "=", ready for a value to be appended.
		navItems.add(new NavItem("Search", "_nkw=", 2));
		navItems.add(new NavItem("Min Price", "_udlo=", 2));
		navItems.add(new NavItem("Max Price", "_udhi=", 2));

		return navItems;
	}

	public ArrayList<NavItem> getConditionItems()
	{
		ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		// All entries share the key LH_ItemCondition= and differ only by mValue; "Any" carries an
		// empty value.
		navItems.add(new NavItem("Any", "LH_ItemCondition=", 1, ""));
		navItems.add(new NavItem("New", "LH_ItemCondition=", 1, "1000"));
		navItems.add(new NavItem("New Other", "LH_ItemCondition=", 1, "1500"));
		navItems.add(new NavItem("New with defects", "LH_ItemCondition=", 1, "1750"));
		navItems.add(new NavItem("Manufacture Refurb", "LH_ItemCondition=", 1, "2000"));
		navItems.add(new NavItem("Seller Refurb", "LH_ItemCondition=", 1, "2500"));
		navItems.add(new NavItem("Used", "LH_ItemCondition=", 1, "3000"));
		navItems.add(new NavItem("Very Good", "LH_ItemCondition=", 1, "4000"));
		navItems.add(new NavItem("Good", "LH_ItemCondition=", 1, "5000"));
		navItems.add(new NavItem("Aceptable", "LH_ItemCondition=", 1, "6000"));
		navItems.add(new NavItem("For parts", "LH_ItemCondition=", 1, "7000"));

		return navItems;
	}

	public ArrayList<NavItem> getLocationItems()
	{
		ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		navItems.add(new NavItem("Site", "United Kingdom", 0));
		navItems.add(new NavItem("Location", "United Kingdom", 0));
		navItems.add(new NavItem("Postal Code", "_stpos=", 2));

		return navItems;
	}

	/**
	 * One entry per country from getCountriesList, kept in the same order, with the key "Site" and
	 * the country's URL as mValue.
	 */
	public ArrayList<NavItem> getSiteItems()
	{
		ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		// one entry per eBay site
		EbayCountry ebayCountry = new EbayCountry();
		ArrayList<EbayCountry> ebayCountries = ebayCountry.getCountriesList();

		for (EbayCountry element : ebayCountries)
		{
			navItems.add(new NavItem(element.getName(), "Site", 1, element.getURL()));
		}

		return navItems;
	}

	public ArrayList<NavItem> getSearchLocationItems()
	{
		ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		// location filters available for the country of the current search
		EbayCountry ebayCountry = new EbayCountry();
		// The country is derived from SearchUrl of the search captured at construction. The
		// returned array must not be null, or the loop below throws.
		String[] locationNames = ebayCountry.getLocationFilter(mEbayStore.getCountryObjectfromUrl(mEbaySearch.getSearchUrl()));

		for (String locationName : locationNames)
		{
			navItems.add(new NavItem(locationName, "SiteLocation", 1));
		}

		return navItems;
	}

	/**
	 * Each key except "No Reserve" ends with "=", and every entry uses input 1 with no value.
	 */
	public ArrayList<NavItem> getFilterItems()
	{
		ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		navItems.add(new NavItem("Paypal Only", "LH_PayPal=", 1));
		navItems.add(new NavItem("Best Offer Only", "LH_BO=", 1));
		navItems.add(new NavItem("Search in Description", "LH_TitleDesc=", 1));
		navItems.add(new NavItem("Returns Accepted", "LH_RPA=", 1));
		navItems.add(new NavItem("Benefits Chariy", "LH_Charity=", 1));
		navItems.add(new NavItem("Free Postage", "LH_FS=", 1));
		navItems.add(new NavItem("Collection Only", "LH_LPickup=", 1));
		navItems.add(new NavItem("No Reserve", "No Reserve", 1));

		return navItems;
	}

	public ArrayList<NavItem> getAdvancedItems()
	{
		ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		navItems.add(new NavItem("FB Percent", "iPhone 5s", 2));
		navItems.add(new NavItem("FB Score", "£5.00", 2));
		navItems.add(new NavItem("Max Bid", "_sabdhi=", 2));
		navItems.add(new NavItem("Misspell", "£25.00", 2));
		navItems.add(new NavItem("Seller", "_sasl=", 2));

        return navItems;
	}

	public ArrayList<NavItem> getAttributeItems()
	{
		ArrayList<NavItem> navItems = new ArrayList<NavItem>();

		// pair each attribute name with its value
		GetAttributeData getAttributeData = new GetAttributeData();

		ArrayList<String> attributeNames = getAttributeData.GetNames();
		ArrayList<String> attributeValues = getAttributeData.GetValues();

		// Names and values are paired by index, so the values list must have at least as many
		// entries as the names list, or get(i) throws IndexOutOfBoundsException.
		for (int i = 0; i < attributeNames.size(); i++)
		{
			navItems.add(new NavItem(attributeNames.get(i), "£25.00", 0, attributeValues.get(i)));
		}

		return navItems;
	}
}
