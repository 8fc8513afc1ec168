/*
 * Category is a plain record filled by Gson, so its public field names must match the JSON keys.
 * Its helpers work on lists of such records: they pull out name or id lists and find an entry by
 * name or id. They also parse a "!"-separated string of JSON objects and pick the most frequent
 * category id from raw response text.
 */
package com.evravio.lr.TroveProject.Items;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class Category {

	public Integer CategoryID;
	public String CategoryName;
	public Integer CategoryLevel;
	public String CategoryNamePath;
	public Integer CategoryParentID;
	public String CategoryIDPath;
	public Boolean LeafCategory;

	public ArrayList<String> getCategoryNameList(ArrayList<Category> category) {
		ArrayList<String> nameList = new ArrayList<>();

		for (Category select : category) {
			nameList.add(select.CategoryName);
		}

		return nameList;
	}

	public ArrayList<Integer> getCategoryIDList(ArrayList<Category> category) {
		ArrayList<Integer> IDList = new ArrayList<>();
		for (Category select : category) {
			IDList.add(select.CategoryID);
		}
		return IDList;
	}

	/**
	 * Collects up to 50 category ids and returns the most frequent one, or -1 (all categories)
	 * when there is none. Each pass cuts the string past the current match, so the next pass
	 * finds the next occurrence.
	 */
	public Integer getPopularCategory(String URL) {
		ArrayList<Integer> catIDs = new ArrayList<>();
		System.out.println(URL);

		// Fifty passes cap the count; passes after the last match change nothing.
		for (int i = 0; i < 50; i++) {
			if (URL.contains("categoryId\":[")) {
				// The marker is 13 characters, and adding 14 also skips the quote that opens the
				// id. So for categoryId":["9355"] the slice starts at 9355 and ends before the
				// closing quote and bracket.
				int Index1 = URL.indexOf("categoryId\":[") + 14;
				URL = URL.substring(Index1);
				int Index2 = URL.indexOf("\"]", 0);
				catIDs.add(Integer.valueOf(URL.substring(0, Index2)));
			}
		}

		if (catIDs.isEmpty()) {
			return -1;
		}
		Integer PopularID = getPopularElement(catIDs.toArray(new Integer[]{}));
		if (PopularID == 20349) {
			PopularID = 9355;
		}
		return PopularID;
	}

	/**
	 * Counts each element against the whole array and keeps the first with a strictly higher
	 * count, so ties go to the earlier value and distinct values return a[0]. The outer loop stops
	 * one short, but a repeated last value is still counted at its earlier copy. {5, 7, 7} gives
	 * 7. The array must have at least one element.
	 */
	public static int getPopularElement(Integer[] a) {
		int count = 1, tempCount;
		int popular = a[0];
		int temp;
		for (int i = 0; i < (a.length - 1); i++) {
			temp = a[i];
			tempCount = 0;
			for (int j = 0; j < a.length; j++) {
				// a[j] is unboxed here, so values are compared, not references.
				if (temp == a[j])
					tempCount++;
			}
			if (tempCount > count) {
				popular = temp;
				count = tempCount;
			}
		}
		return popular;
	}

	public ArrayList<Category> getCategorysFromData(String categoryData) {
		ArrayList<Category> listOfObjects = new ArrayList<>();

		// Each "!"-separated piece must be one JSON object in the shape of this class.
		String[] categoryList = categoryData.split("!");
		ArrayList<String> JList = new ArrayList<>(Arrays.asList(categoryList));

		Gson gson = new Gson();
		for (String selectCategory : JList) {
			listOfObjects.add(gson.fromJson(selectCategory, Category.class));
		}
		return listOfObjects;
	}

	public Category getCategoryObject(String child, ArrayList<Category> children) {
		for (Category record : children) {
			// Returns the first record whose name matches exactly, or null when none does.
			if (Objects.equals(record.CategoryName, child)) {
				return record;
			}
		}
		return null;
	}

	public Category getCategoryObject(int child, ArrayList<Category> children) {
		for (Category record : children) {
			// child is boxed, so Objects.equals compares by value, and a null CategoryID never
			// matches.
			if (Objects.equals(record.CategoryID, child)) {
				return record;
			}
		}
		return null;
	}

}
