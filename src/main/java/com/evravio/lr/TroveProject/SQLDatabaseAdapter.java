/*
 * Persists searches and their result items in SQLite, each row holding an id and the object
 * serialized to JSON with Gson. A single static SQLHelper owns the database. Its onCreate makes
 * one search table plus four item tables per search slot. The item methods choose a table by
 * joining the search's getSQLTable prefix with AUC or BIN, adding a Buffer suffix for buffer
 * lists. Items are inserted, updated, deleted or rewritten wholesale from the search's lists, and
 * getAllEbayItems reads them back ranked by IsHigherThan.
 */
package com.evravio.lr.TroveProject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.evravio.lr.TroveProject.Items.EbayItem;
import com.evravio.lr.TroveProject.Items.EbaySearch;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SQLDatabaseAdapter {

    /**
     * Static, so every adapter shares one helper. It is built from the context of the first
     * adapter created, and later contexts do not replace it.
     */
    private static SQLHelper helper;
    Context mContext;
    String TAG = "Tester";

    public SQLDatabaseAdapter(Context context) {

        if(helper == null) {
            helper = new SQLHelper(context);
        }

        mContext = context;
    }

    /**
     * Stores a copy of the item, with its bitmap cleared, as a new row. A list of "Display" picks
     * a display table and any other value picks a buffer table; auction type "Auction" picks AUC
     * and anything else BIN. So prefix SQLTable3, an auction and list "Buffer" give
     * SQLTable3AUCBuffer. Returns the row id from insert, or -1 on failure. The tables have no key
     * on _id, so storing an item already present adds a second row.
     */
    public long insertData(EbayItem Item, EbaySearch Search, String list) {
        // The bitmap clearing below acts on this copy, so the caller's item keeps its bitmap.
        EbayItem item = deepClone(Item);
        String Table;
        String SQLTable = Search.getSQLTable();

        if (list.equals("Display")){
            if (item.getAuctionType().equals("Auction")) {
                Table = SQLTable + "AUC";
            } else {
                Table = SQLTable + "BIN";
            }
        } else {
            if (item.getAuctionType().equals("Auction")) {
                Table = SQLTable + "AUCBuffer";
            } else {
                Table = SQLTable + "BINBuffer";
            }
        }

        item.setImageBitmap(null);  // The bitmap is not stored in the JSON data
        Gson gson = new Gson();
        String json = gson.toJson(item);

        String itemId = item.getItemID().toString();
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SQLHelper.ID, itemId);
        contentValues.put(SQLHelper.JSONDATA, json);
        long id = db.insert(Table, null, contentValues);

        return id;
    }

    /**
     * Replaces the JSON of each row whose _id matches the item's id, choosing the table as
     * insertData does. Unlike insertData it serializes the item as given, with no copy and no
     * bitmap clearing. Returns the number of rows changed; when the item is not stored this is 0
     * and nothing is inserted.
     */
    public int UpdateItem(EbayItem Item, EbaySearch Search, String list) {

        SQLiteDatabase db = helper.getWritableDatabase();
        String SQLTable = Search.getSQLTable();
        String Table;

        if (list.equals("Display")){
            if (Item.getAuctionType().equals("Auction")) {
                Table = SQLTable + "AUC";
            } else {
                Table = SQLTable + "BIN";
            }
        } else {
            if (Item.getAuctionType().equals("Auction")) {
                Table = SQLTable + "AUCBuffer";
            } else {
                Table = SQLTable + "BINBuffer";
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(Item);

        String id = Item.getItemID().toString();
        ContentValues data = new ContentValues();
        data.put(SQLHelper.JSONDATA, json);
        String where = SQLHelper.ID+" =? ";
        String[] whereArgs ={id};
        int cnt = db.update(Table, data, where, whereArgs);

        return cnt;
    }



    /**
     * Rewrites one buffer table from the search's in-memory buffer list: "AUC" picks the auction
     * buffer and any other value the BIN buffer. Returns the number of rows deleted, not inserted.
     * With 5 old rows and 3 buffered items it returns 5, and the table ends with 3 rows.
     */
    public int UpdateBuffer(EbaySearch search, String list) {

        SQLiteDatabase db = helper.getWritableDatabase();
        String SQLTable = search.getSQLTable();
        String Table;
        ArrayList<EbayItem> BufferList;

        if (list.equals("AUC")){
            Table = SQLTable + "AUCBuffer";
            BufferList = search.getAUCItemsBuffer();

        } else {
            Table = SQLTable + "BINBuffer";
            BufferList = search.getBINItemsBuffer();
        }



        // A null where clause removes every row, so afterwards the table holds just the current
        // list. The delete and each insert are separate statements with no enclosing transaction.
        int cnt = db.delete(Table, null, null);


        for (EbayItem item : BufferList) {
            // This acts on the list's own items rather than on copies, so after this call the
            // search's buffered items have no bitmap.
            item.setImageBitmap(null);  // The bitmap is not stored in the JSON data
            Gson gson = new Gson();
            String json = gson.toJson(item);

            String itemId = item.getItemID().toString();
            SQLiteDatabase db2 = helper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(SQLHelper.ID, itemId);
            contentValues.put(SQLHelper.JSONDATA, json);
            db2.insert(Table, null, contentValues);
        }

        return cnt;
    }

    /**
     * Updates the stored JSON by search id and, when no row matched, inserts one through
     * saveSearch. Returns the update count, so 0 means the insert path was taken.
     */
    public int UpdateSearch(EbaySearch Search) {

        SQLiteDatabase db = helper.getWritableDatabase();
        String Table = SQLHelper.SEARCH_TABLE_NAME;

        Gson gson = new Gson();
        String json = gson.toJson(Search); //convert Search to JSON data

        String id = String.valueOf(Search.getSearchID());   //Get unique ID
        ContentValues data = new ContentValues();
        data.put(SQLHelper.JSONDATA, json);
        String where = SQLHelper.ID+" =? ";               //Setup WHERE statement
        String[] whereArgs ={id};                           //Using unique ID

        int cnt = db.update(Table, data, where, whereArgs); //Perform Update

        if (cnt <=0) {                                      //If Update doesn't exist create it
            saveSearch(Search);
        }

        return cnt;
    }

    /**
     * Removes only the search's own row, matched by id; its item tables are left as they are, and
     * DeleteAll is what empties those. Returns the rows deleted, 0 when no row had the id.
     */
    public int DeleteSearch(EbaySearch Search) {

        SQLiteDatabase db = helper.getWritableDatabase();
        String Table = SQLHelper.SEARCH_TABLE_NAME;

        Gson gson = new Gson();
        String json = gson.toJson(Search);                  //convert Search to JSON data

        String id = String.valueOf(Search.getSearchID());   //Get unique ID
        ContentValues data = new ContentValues();
        data.put(SQLHelper.JSONDATA, json);
        String where = SQLHelper.ID+" =? ";               //Setup WHERE statement
        String[] whereArgs ={id};                           //Using unique ID

        int cnt = db.delete(Table, where, whereArgs); //Perform DELETE

        return cnt;
    }


    private void saveSearch(EbaySearch Search) {

        SQLiteDatabase db = helper.getWritableDatabase();
        String Table = SQLHelper.SEARCH_TABLE_NAME;

        Gson gson = new Gson();
        String json = gson.toJson(Search);

        String id = String.valueOf(Search.getSearchID());
        ContentValues contentValues = new ContentValues();
        contentValues.put(SQLHelper.ID, id);
        contentValues.put(SQLHelper.JSONDATA, json);
        db.insert(Table, null, contentValues);
    }

    /**
     * Loads every stored search from its JSON. The search with id 1 goes to the front and the
     * others follow in cursor order. For ids stored as 3, 1, 2, the list becomes 3, then 1, 3,
     * then 1, 3, 2.
     */
    public ArrayList<EbaySearch> getSearchData(){

        String[] columns = {SQLHelper.JSONDATA};
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor =db.query(SQLHelper.SEARCH_TABLE_NAME, columns, null, null, null, null, null);
        ArrayList<EbaySearch> dataList = new ArrayList<EbaySearch>();

        while (cursor.moveToNext())
        {
            int index1 = cursor.getColumnIndex(SQLHelper.ID);
            String jsonData = cursor.getString(cursor.getColumnIndex(SQLHelper.JSONDATA));

            Gson gson = new Gson();
            EbaySearch search = gson.fromJson(jsonData, EbaySearch.class);
            if (search.getSearchID()== 1) {
                dataList.add(0, search);
            } else {
                dataList.add(search);
            }
        }

        cursor.close();

        return dataList;
    }

    /**
     * Reads one item table and returns its items ranked highest first. listType "Display" picks a
     * display table and anything else a buffer; searchList "AUC" picks AUC and anything else BIN.
     * A ParseException from a date that does not fit IsHigherThan's pattern is passed on to the
     * caller.
     */
    public ArrayList<EbayItem> getAllEbayItems(EbaySearch Search, String searchList, String listType) throws ParseException {

        String SQLTable = Search.getSQLTable();
        String Table;

        if (listType.equals("Display")){
            if (searchList.equals("AUC")){
                Table = SQLTable + "AUC";
            } else {
                Table = SQLTable + "BIN";
            }
        } else {
            if (searchList.equals("AUC")){
                Table = SQLTable + "AUCBuffer";
            } else {
                Table = SQLTable + "BINBuffer";
            }
        }


        String[] columns = {SQLHelper.JSONDATA};
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor =db.query(Table, columns, null, null, null, null, null);
        ArrayList<EbayItem> dataList = new ArrayList<EbayItem>();

        while (cursor.moveToNext())
        {

            int index1 = cursor.getColumnIndex(SQLHelper.ID);
            String jsonData = cursor.getString(cursor.getColumnIndex(SQLHelper.JSONDATA));

            Gson gson = new Gson();
            EbayItem item = gson.fromJson(jsonData, EbayItem.class);
            boolean isEmpty = dataList.isEmpty();

            // Insert sorted: before the first item this one ranks higher than
            int i = 0;
            if (!isEmpty) {
                int size = dataList.size();
                for (i = 0; i < dataList.size(); i++) {
                    boolean isHigher = IsHigherThan(item, dataList.get(i));
                    if (isHigher) {
                        break;
                    }
                }
            }
            // When no stored item ranks lower, i ends at dataList.size() and the new item goes
            // last, so an item tied with others lands after them. With auctions ending 10:00 and
            // 12:00 already in order, one ending 11:00 first ranks higher against 12:00 and is
            // inserted at index 1. Each comparison parses both dates again.
            dataList.add(i, item);
        }

        cursor.close();

        return dataList;
    }


    /**
     * Deletes from the display table of the item's type only; buffer tables are untouched. Every
     * row with the item's id is removed, so the count is 2 if the item was inserted twice.
     */
    public int DeleteLine(EbayItem item, EbaySearch search) {

        String SQLTable = search.getSQLTable();
        String Table;


        if (item.getAuctionType().equals("Auction")) {
            Table = SQLTable + "AUC";
        } else {
            Table = SQLTable + "BIN";
        }

        Long id = item.getItemID();
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = SQLHelper.ID+" =? ";
        String[] whereArgs ={id.toString()};
        int deletedItems = db.delete(Table, where, whereArgs); //returns a number of items removed from the database

        return deletedItems;


    }

    /**
     * Empties both display tables and both buffer tables of the search. Returns the combined
     * deleted row count.
     */
    public int DeleteAll(EbaySearch search) {

        SQLiteDatabase db = helper.getWritableDatabase();
        String SQLTable = search.getSQLTable();

        String Table1 = SQLTable + "AUC";
        String Table2 = SQLTable + "BIN";


        int deletedItems = db.delete(Table1, null, null) + db.delete(Table2, null, null) //returns a number of items removed from the database
                + db.delete(SQLTable + "AUCBuffer", null, null) + db.delete(SQLTable + "BINBuffer", null, null);

        return deletedItems;


    }

    /**
     * Uses EbayItem's copy constructor; insertData relies on it so that it can clear the bitmap on
     * the copy.
     */
    public static EbayItem deepClone(EbayItem original) {
        return new EbayItem(original);
    }

    // Auctions rank higher when they end sooner, other items when they were published later
    public boolean IsHigherThan(EbayItem item1, EbayItem item2) throws ParseException {

        // A fresh formatter is made on each call. It parses hour:minute, a short month name, day
        // and two-digit year, with month names read in the default locale. Only item1's type picks
        // the rule.
        DateFormat df = new SimpleDateFormat("HH:mm, MMM dd yy");
        Date one;
        Date two;

        // For auctions the operands are swapped, so one.after(two) means item1 ends sooner. If
        // item1 ends at 10:00 and item2 at 12:00 on the same day, one is 12:00 and two is 10:00,
        // giving true.
        if (item1.getAuctionType().equals("Auction")) {
            one = df.parse(item2.getEndTime());
            two = df.parse(item1.getEndTime());
        } else {
            one = df.parse(item1.getPubDate());
            two = df.parse(item2.getPubDate());
        }


        // Equal times give false, so in getAllEbayItems a tie never moves a new item ahead of a
        // stored one.
        if (one.after(two)) {
            return true;
        }
        else {
            return false;
        }
    }

    /*
        CUSTOMIZED SQLITE HELPER INNER CLASS
     */

    static class SQLHelper extends SQLiteOpenHelper
    {
        private static final String DATABASE_NAME = "ebayStoreSQL2";    // Database Name
        private static final String SEARCH_TABLE_NAME = "SearchTable";  // Table Name
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a
         * lower version.
         */
        private static final int DATABASE_VERSION = 12;    // Database Version

        private static final String ID = "_id";     // ID Column
        private static final String JSONDATA = "JSONData";    // JSON Data Column
        /**
         * SQLite does not enforce VARCHAR lengths, so JSON longer than 1024 characters is still
         * stored whole. _id carries no key or uniqueness constraint.
         */
        private static final String CREATE_SEARCH_TABLE = "CREATE TABLE IF NOT EXISTS "+SEARCH_TABLE_NAME+" (_id VARCHAR(255), JSONData VARCHAR(1024));";
        private static final String DROP_SEARCH_TABLE = "DROP TABLE IF EXISTS "+ SEARCH_TABLE_NAME;
        private Context mContext;

        private SQLHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Creates SearchTable plus, for each i from 1 to 42, SQLTable{i}AUC,
            // SQLTable{i}AUCBuffer, SQLTable{i}BIN and SQLTable{i}BINBuffer. That is 168 item
            // tables, 169 in all. A prefix from getSQLTable must match one of these for the
            // adapter's queries to find a table.
            int i;
            String listTable;
            String bufferTable;


            try {
                db.execSQL(CREATE_SEARCH_TABLE);

                // List and buffer tables for the AUC and BIN results of each search table
                for (i = 1; i <= 42; i++) {
                    for (int j = 0; j < 2; j++) {
                        if (j == 0) {
                            listTable = "SQLTable" + String.valueOf(i) + "AUC";
                            bufferTable = "SQLTable" + String.valueOf(i) + "AUCBuffer";
                        } else {
                            listTable = "SQLTable" + String.valueOf(i) + "BIN";
                            bufferTable = "SQLTable" + String.valueOf(i) + "BINBuffer";
                        }
                        String CREATE_Lst_TABLE = "CREATE TABLE IF NOT EXISTS " + listTable + " (_id VARCHAR(255), JSONData VARCHAR(1024));";
                        String CREATE_Buff_TABLE = "CREATE TABLE IF NOT EXISTS " + bufferTable + " (_id VARCHAR(255), JSONData VARCHAR(1024));";

                        db.execSQL(CREATE_Lst_TABLE);
                        db.execSQL(CREATE_Buff_TABLE);
                    }
                }

            } catch (SQLException e) {
                // A failing statement ends the remaining creates in this pass. The exception is
                // only printed, so the database opens with whatever tables were made before it.
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Every create uses IF NOT EXISTS, so rerunning onCreate keeps existing tables and
            // rows and adds only the missing ones.
            onCreate(db);
        }
    }
}
