/*
 * Stores bills in one SQLite table and serves the app's lists, counts and money totals from it.
 * Each write turns a Bills object into column values through getValues, and each list query turns
 * cursor rows back into Bills through getBillFields, so both must change together when a column is
 * added. Many methods return nothing useful themselves and instead write counts, sums and category
 * names into static fields of AppConstants, which callers read after the call. Date filters
 * compare the due_date and paid_date columns with text built by AppConstants date formatting, so
 * stored dates and query dates must share one format. Repeating bills form a series linked by the
 * parentKey column.
 */
package com.caltaza.app.billplanner.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.caltaza.app.billplanner.model.Bills;
import com.caltaza.app.common.AppConstants;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Opens the database lazily: the SQLiteOpenHelper base creates or upgrades it on the first
 * getReadableDatabase or getWritableDatabase call, and every method here fetches the database that
 * way rather than keeping it in a field.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 2;// Added payURL & categoryName fields

    // Database Name
    public static final String DATABASE_NAME = "billManager";

    // Table Names
    private static final String TABLE_BILL = "bills";

    // Common column names
    private static final String KEY_ID = "id";

    // Bills Table - column names
    private static final String KEY_BILL = "bill";
    /**
     * This column and categoryName arrived in version 2; onUpgrade adds both with ALTER TABLE to
     * tables made at version 1.
     */
    private static final String KEY_PAYURL = "payURL";
    private static final String KEY_CATEGORY_NAME = "categoryName";
    /**
     * Holds the Bills due date string; range and equality filters compare it as text against
     * strings from AppConstants.getDateToString.
     */
    private static final String KEY_DDATE = "due_date";
    private static final String KEY_DHours = "due_hours";
    private static final String KEY_DMins = "due_mins";
    /**
     * The queries below treat 0 as unpaid and 1 as paid; getAllBillsByStatus compares the
     * requested status with AppConstants.PAID.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_AMOUNT = "amount";
    /**
     * getSumByBillType sums type 0 into chartPAYABLE and type 1 into chartRECEIVABLE; the other
     * chart and category sums count only type 0.
     */
    private static final String KEY_TYPE = "type";
    /**
     * Integer category index; updateNullCategoryName copies it into categoryName when that name is
     * NULL or empty.
     */
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_REMINDB4 = "remaind_before";
    private static final String KEY_NOTES = "notes";
    private static final String KEY_CURRENCY = "currency";
    /**
     * getValues writes a Boolean here, which Android stores as 1 or 0, and getBillFields reads any
     * value above zero as true.
     */
    private static final String KEY_REPEAT = "repeat";
    private static final String KEY_EVERY_NO = "repeatEveryNO";
    private static final String KEY_EVERY_MONTH = "repeatEveryMonth";
    private static final String KEY_UPTO_DATE = "repeatUpto";
    /**
     * Id of the row that heads a repeating series; the series queries match rows whose parentKey
     * or own id equals that value.
     */
    private static final String KEY_PARENT_KEY = "parentKey";
    /**
     * Orders the paid list and bounds the paid sums in getSumByDateRange, getSumByCat and
     * getSumByBillType.
     */
    private static final String KEY_PDATE = "paid_date";

    // Table Create Statements
    // Bills Table create statement
    private static final String CREATE_TABLE_BILL = "CREATE TABLE IF NOT EXISTS "
            + TABLE_BILL + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_BILL
            + " TEXT," + KEY_AMOUNT + " REAL," + KEY_PAYURL + " TEXT,"
            + KEY_CATEGORY_NAME + " TEXT,"
            + KEY_DDATE + " DATETIME," + KEY_DHours + " INTEGER," + KEY_DMins
            + " INTEGER," + KEY_TYPE + " INTEGER," + KEY_CATEGORY
            + " INTEGER," + KEY_STATUS + " INTEGER," + KEY_PDATE
            + " DATETIME," + KEY_REMINDB4 + " INTEGER," + KEY_REPEAT
            + " BOOLEAN," + KEY_EVERY_NO + " INTEGER," + KEY_EVERY_MONTH
            + " INTEGER," + KEY_UPTO_DATE + " DATETIME,"
            + KEY_PARENT_KEY + " INTEGER," + KEY_CURRENCY + " TEXT," + KEY_NOTES + " TEXT);";

    /**
     * Log tag for most messages; onCreate and onUpgrade failures are logged under a different tag.
     */
    private static final String LOG = "DatabaseHelper";

    /**
     * Passing DATABASE_VERSION makes the base class call onCreate for a new database file and
     * onUpgrade when the stored version is lower.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS in the statement lets the default upgrade branch call this again after
        // dropping the table. Any exception is only logged, so opening continues even if the table
        // was not made.
        try {
            // creating required tables
            db.execSQL(CREATE_TABLE_BILL);
        } catch (Exception e) {
            Log.w("BIlls reminder", "Error while creating db: " + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every exception is caught and logged here, so an upgrade failure never aborts opening
        // the database.
        try {

            Log.w(LOG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ".");

            // The base class calls onUpgrade only for a higher version, so the else branch below
            // is reached only by a direct call with a lower or equal version.
            if (newVersion > oldVersion) {
                // Each case starts from oldVersion; with DATABASE_VERSION at 2, a version 1 table
                // takes case 1 and keeps its rows.
                switch (oldVersion) {
                    case 1:
                        // upgrade logic from version 1 to 2
                        try {
                            // Adds the two version 2 columns, leaving NULL in them for existing
                            // rows. If the first ALTER fails, the second is skipped and the error
                            // is logged.
                            db.execSQL("ALTER TABLE " + TABLE_BILL
                                    + " ADD COLUMN " + KEY_PAYURL + " TEXT;");
                            db.execSQL("ALTER TABLE " + TABLE_BILL
                                    + " ADD COLUMN " + KEY_CATEGORY_NAME
                                    + " TEXT;");
                        } catch (SQLException e) {
                            Log.e(LOG, "Error executing SQL: ", e);
                        }
                        break;

                    case 2:
                        break;
                    // A version with no known path loses all bills: the table is dropped and
                    // rebuilt empty through onCreate.
                    default:
                        Log.w(LOG, "Unknown version " + oldVersion
                                + ". Creating new database.");
                        // drop old tables
                        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BILL);
                        // create new tables
                        onCreate(db);
                        break;
                }
            } else {
                Log.w(LOG,
                        "Don't know how to downgrade. Will not touch database and hope they are compatible.");
            }
        } catch (Exception e) {
            Log.w("BIlls reminder", "Error while upgrading db: " + e.toString());
        }
    }

    /*
     * Inserting a bill
     */
    public long insertBill(Bills bill) {
        // Stays -1 when the insert fails, which is also what SQLiteDatabase.insert returns on
        // error.
        long bid = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The single insert runs in a transaction; endTransaction in finally commits only if
            // setTransactionSuccessful was reached, otherwise it rolls back.
            db.beginTransaction();

            // getValues sets no id, so SQLite assigns the INTEGER PRIMARY KEY and insert returns
            // it as the new row id.
            bid = db.insert(TABLE_BILL, null, getValues(bill));
            Log.e(LOG, "inserted.." + bid);

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return bid;
    }

    /**
     * Inserts all bills in one transaction so the batch commits together, and returns the new ids
     * in input order, with -1 where insert reported failure. An empty input list commits an empty
     * transaction and returns an empty list.
     */
    public ArrayList<Long> insertBulkBills(ArrayList<Bills> blist) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<Long> bill = new ArrayList<Long>();
        try {
            db.beginTransaction();

            for (int i = 0; i < blist.size(); i++) {
                bill.add(db.insert(TABLE_BILL, null, getValues(blist.get(i))));
                // bill.get(i) is the id just added, because exactly one id is appended per input
                // bill.
                Log.e(LOG, "inserted.." + bill.get(i));
            }
            // have the transaction been successful, and commit
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // A thrown SQLException skips setTransactionSuccessful, so endTransaction rolls back
            // every insert of the batch.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return bill;
    }

    /**
     * Loads all the Repeated Bills
     *
     * @param isRepeatedOnly true for repeated bills, false for non-repeated ones
     * @return the matching bills
     */
    public List<Bills> getAllRepeatedBills(boolean isRepeatedOnly) {
        List<Bills> bills = new ArrayList<Bills>();
        String selectQuery;
        // The repeat column has numeric affinity, so the text '1' or '0' is converted and matches
        // the stored integers; rows with NULL repeat match neither query.
        if (isRepeatedOnly)
            selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                    + KEY_REPEAT + " = '1'";
        else
            selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                    + KEY_REPEAT + " = '0'";

        Log.e(LOG, selectQuery);

        // Each list query opens a read handle, runs a raw query and closes the cursor in finally,
        // so an exception while reading rows still releases it.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    // Each row fills a fresh Bills object, so the list holds no shared instances.
                    bills.add(getBillFields(new Bills(), c));
                } while (c.moveToNext());
            }
        } finally {
            c.close(); // must be in a finally block
        }
        return bills;
    }

    /**
     * Loads all the Bills based on status [paid, unpaid]
     *
     * @param billStatus 1 for paid bills, otherwise unpaid
     * @param isGetCount only store the count instead of loading the bills
     * @return the matching bills
     */
    public List<Bills> getAllBillsByStatus(int billStatus, boolean isGetCount) {
        List<Bills> bills = new ArrayList<Bills>();
        String selectQuery;
        // Paid bills are listed newest payment first; any other status is listed by due date,
        // earliest first. The status number goes into the filter as given, but only
        // AppConstants.PAID selects the paid ordering and count field.
        if (billStatus == AppConstants.PAID)
            selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                    + KEY_STATUS + " = '" + billStatus + "' ORDER BY "
                    + KEY_PDATE + " DESC";
        else
            selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                    + KEY_STATUS + " = '" + billStatus + "' ORDER BY "
                    + KEY_DDATE;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            // In count mode the rows are never read and the returned list is empty; only the
            // static count changes. In list mode the count is set only when at least one row was
            // found, so with no rows it keeps its earlier value.
            if (isGetCount) {
                // Set the counts
                if (billStatus == AppConstants.PAID)
                    AppConstants.PAID_BILLS_COUNT = c.getCount();
                else
                    AppConstants.UNPAID_BILLS_COUNT = c.getCount();

            } else {
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        bills.add(getBillFields(new Bills(), c));
                    } while (c.moveToNext());

                    // Set the counts
                    if (billStatus == AppConstants.PAID)
                        AppConstants.PAID_BILLS_COUNT = c.getCount();
                    else
                        AppConstants.UNPAID_BILLS_COUNT = c.getCount();

                }
            }
        } finally {
            c.close(); // must be in a finally block
        }
        return bills;
    }

    /**
     * Load Today Bills
     *
     * @param todayDate the due date to match
     * @return the unpaid bills due on that date
     */
    public List<Bills> getTodayBills(Date todayDate) {
        List<Bills> bills = new ArrayList<Bills>();
        // Matches the due date string exactly and only unpaid rows; there is no ORDER BY, so the
        // query does not fix the order of the result.
        String selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                + KEY_DDATE + " = '" + AppConstants.getDateToString(todayDate)
                + "' AND " + KEY_STATUS + " = 0";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    bills.add(getBillFields(new Bills(), c));
                } while (c.moveToNext());
            }
        } finally {
            c.close(); // must be in a finally block
        }
        return bills;
    }

    /**
     * Lists all upcoming bills
     *
     * @param from        start date
     * @param to          end date, used only when isFromToday is false
     * @param isFromToday load all unpaid bills due from the start date on
     * @param isGetCount  only store the count instead of loading the bills
     * @return the matching bills
     */
    public List<Bills> getUpcomingBills(java.util.Date from,
                                        java.util.Date to, boolean isFromToday, boolean isGetCount) {
        List<Bills> bills = new ArrayList<Bills>();
        String selectQuery;
        // With isFromToday the window is open-ended from 'from' and 'to' is ignored; otherwise
        // BETWEEN includes both ends. Example: from the 1st to the 7th returns unpaid bills due on
        // days 1 through 7, earliest first.
        if (isFromToday)
            selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                    + KEY_DDATE + " >= '" + AppConstants.getDateToString(from)
                    + "' AND " + KEY_STATUS + " = 0 ORDER BY " + KEY_DDATE;
        else
            selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                    + KEY_DDATE + " BETWEEN '"
                    + AppConstants.getDateToString(from) + "'" + "AND" + "'"
                    + AppConstants.getDateToString(to) + "' AND " + KEY_STATUS
                    + " = 0 ORDER BY " + KEY_DDATE;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            // Same count-or-list split as getAllBillsByStatus, here writing UPCOMING_BILLS_COUNT;
            // with no rows in list mode the count keeps its earlier value.
            if (isGetCount) {
                // Set the count
                AppConstants.UPCOMING_BILLS_COUNT = c.getCount();

            } else {
                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        bills.add(getBillFields(new Bills(), c));
                    } while (c.moveToNext());

                    // Set the count
                    AppConstants.UPCOMING_BILLS_COUNT = c.getCount();

                }
            }
        } finally {
            c.close(); // must be in a finally block
        }
        return bills;
    }

    /**
     * Copies every column of the cursor's current row into tb by column name, so it works for any
     * query selecting all columns whatever their order. Columns left NULL, such as the repeat
     * fields of a bill saved as non-repeating, come back as 0 from getInt and getLong and as null
     * from getString in Android's SQLite cursor.
     */
    private Bills getBillFields(Bills tb, Cursor c) {
        tb.setId(c.getLong(c.getColumnIndex(KEY_ID)));
        tb.setPayItem(c.getString(c.getColumnIndex(KEY_BILL)));
        tb.setDueDate(c.getString(c.getColumnIndex(KEY_DDATE)));
        tb.setHrs(c.getInt(c.getColumnIndex(KEY_DHours)));
        tb.setMins(c.getInt(c.getColumnIndex(KEY_DMins)));
        tb.setCurrency(c.getString(c.getColumnIndex(KEY_CURRENCY)));
        tb.setAmount(c.getDouble(c.getColumnIndex(KEY_AMOUNT)));
        tb.setPaymentURL(c.getString(c.getColumnIndex(KEY_PAYURL)));
        tb.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
        tb.setCategory(c.getInt(c.getColumnIndex(KEY_CATEGORY)));
        tb.setCategoryName(c.getString(c.getColumnIndex(KEY_CATEGORY_NAME)));
        tb.setType(c.getInt(c.getColumnIndex(KEY_TYPE)));
        tb.setNotes(c.getString(c.getColumnIndex(KEY_NOTES)));
        tb.setRemindB4(c.getInt(c.getColumnIndex(KEY_REMINDB4)));
        // Any positive stored value counts as repeating; 0 and NULL both give false.
        boolean repeat = c.getInt(c.getColumnIndex(KEY_REPEAT)) > 0;
        tb.setRepeat(repeat);
        tb.setRepeatEvery(c.getInt(c.getColumnIndex(KEY_EVERY_NO)));
        tb.setRepeatEveryMonth(c.getInt(c.getColumnIndex(KEY_EVERY_MONTH)));
        tb.setUptoDate(c.getString(c.getColumnIndex(KEY_UPTO_DATE)));
        tb.setParent_repeatID(c.getLong(c.getColumnIndex(KEY_PARENT_KEY)));
        tb.setPaidDate(c.getString(c.getColumnIndex(KEY_PDATE)));

        return tb;
    }

    /**
     * Loads Overdue Bills
     *
     * @param date       bills due before this date are overdue
     * @param isGetCount only store the count instead of loading the bills
     * @return the overdue bills
     */
    public List<Bills> getOverdueBills(java.util.Date date, boolean isGetCount) {
        List<Bills> bills = new ArrayList<Bills>();
        // Strictly earlier than the given date, so a bill due on that date is not overdue; the
        // most recent due date comes first.
        String selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                + KEY_DDATE + " < '" + AppConstants.getDateToString(date)
                + "' AND " + KEY_STATUS + " = 0 ORDER BY " + KEY_DDATE
                + " DESC";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        try {

            // Count mode writes OVERDUE_BILLS_COUNT without reading rows; list mode writes it only
            // when at least one overdue row exists.
            if (isGetCount) {
                // Set the count
                AppConstants.OVERDUE_BILLS_COUNT = c.getCount();

            } else {

                // looping through all rows and adding to list
                if (c.moveToFirst()) {
                    do {
                        bills.add(getBillFields(new Bills(), c));
                    } while (c.moveToNext());

                    // Set the count
                    AppConstants.OVERDUE_BILLS_COUNT = c.getCount();

                }
            }
        } finally {
            c.close(); // must be in a finally block
        }
        return bills;
    }

    /**
     * Counts all bills
     */
    public int getBillCount() {
        // Counts by selecting every row and asking the cursor for its size, then closes the cursor
        // before returning.
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + TABLE_BILL;
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Updating a bill
     */
    public int updateBill(Bills b) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Replaces the columns from getValues in the row whose id equals b.getId() and returns the
        // number of rows changed, 0 when no row has that id. When b is not repeating, the four
        // repeat columns are absent from the values and keep what the row already holds.
        return db.update(TABLE_BILL, getValues(b), KEY_ID + " = ?",
                new String[]{String.valueOf(b.getId())});
    }

    /**
     * Builds the column values shared by insert and update; the id is left out, so insert lets
     * SQLite assign it and update keeps the row's existing id.
     */
    private ContentValues getValues(Bills b) {
        ContentValues values = new ContentValues();
        values.put(KEY_BILL, b.getPayItem());
        values.put(KEY_AMOUNT, b.getAmount());
        values.put(KEY_PAYURL, b.getPaymentURL());
        values.put(KEY_TYPE, b.getType());
        values.put(KEY_CATEGORY, b.getCategory());
        values.put(KEY_CATEGORY_NAME, b.getCategoryName());
        values.put(KEY_DDATE, b.getDueDate());
        values.put(KEY_DHours, b.getHrs());
        values.put(KEY_DMins, b.getMins());
        values.put(KEY_STATUS, b.getStatus());
        values.put(KEY_REMINDB4, b.getRemindB4());
        values.put(KEY_NOTES, b.getNotes());
        values.put(KEY_CURRENCY, b.getCurrency());
        values.put(KEY_REPEAT, b.isRepeat());
        // Repeat settings are written only for repeating bills; for others those columns stay NULL
        // on insert and unchanged on update.
        if (b.isRepeat()) {
            values.put(KEY_EVERY_NO, b.getRepeatEvery());
            values.put(KEY_EVERY_MONTH, b.getRepeatEveryMonth());
            values.put(KEY_UPTO_DATE, b.getUptoDate());
            values.put(KEY_PARENT_KEY, b.getParent_repeatID());
        }
        // The paid date is written for every bill, so a null paid date clears the column on
        // update.
        values.put(KEY_PDATE, b.getPaidDate());

        return values;
    }

    /**
     * Deleting a Bill
     *
     * @param billDbId id of the bill to delete
     */
    public void deleteBill(long billDbId) {
        // Removes only the row with this id; rows whose parentKey points to it stay in place.
        SQLiteDatabase db = this.getWritableDatabase();
        Log.e(LOG, "Delete FROM " + TABLE_BILL + "where" + KEY_ID + " = "
                + billDbId);
        db.delete(TABLE_BILL, KEY_ID + " = ?",
                new String[]{String.valueOf(billDbId)});
    }

    /**
     * Loads one repeating series, the head row whose id is parentKey plus every row whose
     * parentKey column equals it, narrowed by whichBills: 1 unpaid due today or later, 2 unpaid
     * due before today, 3 all unpaid, 4 all paid, any other value every row of the series.
     */
    public List<Bills> getRepeatedBills(long parentKey, int whichBills) {
        List<Bills> bills = new ArrayList<Bills>();
        String selectQuery;
        // Today's date comes from a Calendar in the default locale and is turned into query text
        // through AppConstants.getDateToString, the same formatter the other date filters use.
        Calendar today = Calendar.getInstance(Locale.getDefault());

        switch (whichBills) {
            case 1:
                selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                        + KEY_DDATE + " >= '"
                        + AppConstants.getDateToString(today.getTime())
                        + "' AND " + KEY_STATUS + " = 0 AND (" + KEY_PARENT_KEY
                        + " = " + parentKey + " OR " + KEY_ID + " = "
                        + parentKey + ")";
                break;

            case 2:
                selectQuery = "SELECT  * FROM " + TABLE_BILL + " WHERE "
                        + KEY_DDATE + " < '"
                        + AppConstants.getDateToString(today.getTime())
                        + "' AND " + KEY_STATUS + " = 0 AND (" + KEY_PARENT_KEY
                        + " = " + parentKey + " OR " + KEY_ID + " = "
                        + parentKey + ")";
                break;
            case 3:
                selectQuery = "SELECT * FROM " + TABLE_BILL + " WHERE "
                        + KEY_STATUS + " = '0' AND (" + KEY_PARENT_KEY + " = "
                        + parentKey + " OR " + KEY_ID + " = " + parentKey + ")";
                break;
            case 4:
                selectQuery = "SELECT * FROM " + TABLE_BILL + " WHERE "
                        + KEY_STATUS + " = '1' AND (" + KEY_PARENT_KEY + " = "
                        + parentKey + " OR " + KEY_ID + " = " + parentKey + ")";
                break;

            default:// all
                selectQuery = "Select * FROM " + TABLE_BILL + " where "
                        + KEY_PARENT_KEY + " = " + parentKey + " OR " + KEY_ID
                        + " = " + parentKey;
                break;
        }

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        try {
            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    bills.add(getBillFields(new Bills(), c));
                } while (c.moveToNext());
            }

        } finally {
            c.close(); // must be in a finally block
        }
        return bills;
    }

    /**
     * delete repeated Bills
     *
     * @param parentKey  id of the parent bill
     * @param whichBills 1 upcoming, 2 overdue, 3 unpaid, 4 paid; others delete nothing
     * @return number of deleted rows
     */
    public int deleteRepeatedBills(long parentKey, int whichBills) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery;
        Calendar today = Calendar.getInstance(Locale.getDefault());

        // The SQL text built here and in the switch below is only written to the log; the rows
        // removed are chosen by the db.delete calls in the second switch, which bind their values
        // as arguments.
        selectQuery = "Delete FROM " + TABLE_BILL + "where " + KEY_PARENT_KEY
                + " = " + parentKey + " OR " + KEY_ID + " = " + parentKey;// all

        switch (whichBills) {
            case 1:
                selectQuery = "Delete FROM " + TABLE_BILL + " WHERE "
                        + KEY_DDATE + " >= '"
                        + AppConstants.getDateToString(today.getTime())
                        + "' AND " + KEY_STATUS + " = 0" + "AND ("
                        + KEY_PARENT_KEY + " = " + parentKey + " OR " + KEY_ID
                        + " = " + parentKey + ")";
                break;

            case 2:
                selectQuery = "DELETE FROM " + TABLE_BILL + " WHERE "
                        + KEY_DDATE + " < '"
                        + AppConstants.getDateToString(today.getTime())
                        + "' AND " + KEY_STATUS + " = 0 AND (" + KEY_PARENT_KEY
                        + " = " + parentKey + " OR " + KEY_ID + " = "
                        + parentKey + ")";
                break;
            case 3:
                selectQuery = "DELETE FROM " + TABLE_BILL + " WHERE "
                        + KEY_STATUS + " = '0' AND (" + KEY_PARENT_KEY + " = "
                        + parentKey + " OR " + KEY_ID + " = " + parentKey + ")";
                break;
            case 4:
                selectQuery = "DELETE FROM " + TABLE_BILL + " WHERE "
                        + KEY_STATUS + " = '1' AND (" + KEY_PARENT_KEY + " = "
                        + parentKey + " OR " + KEY_ID + " = " + parentKey + ")";
                break;

            default:// all
                selectQuery = "Delete FROM " + TABLE_BILL + " where "
                        + KEY_PARENT_KEY + " = " + parentKey + " OR " + KEY_ID
                        + " = " + parentKey;
                break;
        }

        Log.e(LOG, selectQuery);

        // Case 1 example: with parentKey 5, unpaid rows of series 5 due today or later are
        // deleted, while paid rows and earlier unpaid rows stay. Each delete call returns the
        // number of rows removed.
        switch (whichBills) {
            case 1:
                return db.delete(TABLE_BILL, KEY_DDATE + " >=  ? AND "
                                + KEY_STATUS + " = ? AND (" + KEY_ID + " = ? OR "
                                + KEY_PARENT_KEY + " = ? )",
                        new String[]{AppConstants.getDateToString(today
                                        .getTime()),
                                String.valueOf(0),
                                String.valueOf(parentKey),
                                String.valueOf(parentKey)});

            case 2:
                return db.delete(TABLE_BILL, KEY_DDATE + " <  ? AND "
                                + KEY_STATUS + " = ? AND (" + KEY_ID + " = ? OR "
                                + KEY_PARENT_KEY + " = ? )",
                        new String[]{AppConstants.getDateToString(today
                                        .getTime()),
                                String.valueOf(0),
                                String.valueOf(parentKey),
                                String.valueOf(parentKey)});

            case 3:
                // Cases 3 and 4 ignore dates and remove every unpaid, or every paid, row of the
                // series.
                return db.delete(TABLE_BILL, KEY_STATUS + " = ? AND (" + KEY_ID
                                + " = ? OR " + KEY_PARENT_KEY + " = ? )",
                        new String[]{String.valueOf(0),
                                String.valueOf(parentKey),
                                String.valueOf(parentKey)});

            case 4:
                return db.delete(TABLE_BILL, KEY_STATUS + " = ? AND (" + KEY_ID
                                + " = ? OR " + KEY_PARENT_KEY + " = ? )",
                        new String[]{String.valueOf(1),
                                String.valueOf(parentKey),
                                String.valueOf(parentKey)});
        }

        return 0;
    }

    /**
     * Deleting a bill by its id
     *
     * @param tagId id of the bill to delete
     */
    public void deleteBillTag(long tagId) {
        // Same effect as deleteBill: deletes the single row with this id, only without the log
        // line.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BILL, KEY_ID + " = ?",
                new String[]{String.valueOf(tagId)});
    }

    /**
     * closing the database
     */
    public void closeDB() {
        // getReadableDatabase opens the database if it is closed, so the close below acts on an
        // open handle; later calls on this helper open it again.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();

        Log.i("db helper", "db closed");
    }

    /**
     * Check No bills found or not
     */
    public boolean isEmpty() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_BILL;

        Log.e(LOG, selectQuery);
        // COUNT(*) yields exactly one row even for an empty table, so moveToFirst succeeds and the
        // counted value alone decides emptiness.
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_BILL, null);
        if (c != null) {
            c.moveToFirst();
            boolean empty = c.getInt(0) == 0;
            c.close();
            return empty;
        }
        // Reached only when rawQuery returned null; that case is reported as empty.
        return true;
    }

    public boolean isOpenedDB() {
        // getReadableDatabase opens a closed database before isOpen is checked, so the answer
        // reflects the state after that call.
        return this.getReadableDatabase().isOpen();
    }

    /**
     * Fills three static totals in AppConstants instead of returning them: unpaid amounts due from
     * 'from' on, or from 'from' to 'to' when AppConstants.selLimit is set; unpaid amounts due
     * before 'from'; and all paid amounts.
     */
    public void getTotalSum(java.util.Date from, java.util.Date to) {
        String selectQuery = "";

        SQLiteDatabase db = this.getReadableDatabase();

        // Reset before the queries run, so a query that throws leaves its total at 0 rather than a
        // value from an earlier call.
        AppConstants.totalUpcoming = 0;
        AppConstants.totalOverDue = 0;
        AppConstants.totalPaid = 0;

        /* upcoming*/
        if (!AppConstants.selLimit)
            selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE "
                    + KEY_DDATE + " >= '" + AppConstants.getDateToString(from)
                    + "' AND " + KEY_STATUS + " = 0 ORDER BY " + KEY_DDATE;
        else
            selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE "
                    + KEY_DDATE + " BETWEEN '"
                    + AppConstants.getDateToString(from) + "'" + "AND" + "'"
                    + AppConstants.getDateToString(to) + "' AND " + KEY_STATUS
                    + " = 0 ORDER BY " + KEY_DDATE;

        Log.i("getTotalSum", selectQuery);

        // SUM over no matching rows still returns one row holding NULL, which getDouble reads as
        // 0, so a period with no bills gives a total of 0.
        Cursor upc = db.rawQuery(selectQuery, null);
        if (upc.moveToFirst())
            AppConstants.totalUpcoming = upc.getDouble(0);
        else
            AppConstants.totalUpcoming = -1;//i.e. unknown
        upc.close();

        /* overdue*/
        selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE "
                + KEY_DDATE + " < '" + AppConstants.getDateToString(from)
                + "' AND " + KEY_STATUS + " = 0 ORDER BY " + KEY_DDATE;

        // Overdue uses 'from' as its cutoff, strictly before it, so the two unpaid totals split at
        // that date and never count the same bill.
        Log.i("getTotalSum", selectQuery);

        Cursor over = db.rawQuery(selectQuery, null);
        if (over.moveToFirst())
            AppConstants.totalOverDue = over.getDouble(0);
        else
            AppConstants.totalOverDue = -1;
        over.close();

        /*paid*/
        selectQuery = "SELECT  SUM(amount) FROM " + TABLE_BILL + " WHERE "
                + KEY_STATUS + " = '1' ORDER BY " + KEY_DDATE;

        // The paid total has no date filter, so it covers every paid bill in the table.
        Log.i("getTotalSum", selectQuery);
        Cursor paid = db.rawQuery(selectQuery, null);
        if (paid.moveToFirst())
            AppConstants.totalPaid = paid.getDouble(0);
        else
            AppConstants.totalPaid = -1;
        paid.close();
    }

    /**
     * Get RangeWise Summary
     */
    public void getSumByDateRange(java.util.Date from, java.util.Date to,
                                  boolean isLimitIncluded) {
        String selectQuery = "";

        // Fills the chart totals for a date range, summing only type 0 rows. With isLimitIncluded
        // the unpaid range is split at today: from the 1st to the 31st with today the 15th,
        // chartUpcoming sums due dates 15 to 31 and chartOverDue sums due dates 1 to 14.
        SQLiteDatabase db = this.getReadableDatabase();

        AppConstants.chartUpcoming = 0;
        AppConstants.chartOverDue = 0;
        AppConstants.chartPaid = 0;

        /*upcoming*/
        if (isLimitIncluded) {
            selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE ("
                    + KEY_DDATE + " >= '" + AppConstants.getTodayDateToString()
                    + "' AND " + KEY_DDATE + " <= '"
                    + AppConstants.getDateToString(to) + "') " + "AND "
                    + KEY_TYPE + " = '0' AND "
                    + KEY_STATUS + " = 0 ORDER BY " + KEY_DDATE;
            Log.i("getSumByDateRange", selectQuery);
            Cursor upc = db.rawQuery(selectQuery, null);
            if (upc.moveToFirst())
                AppConstants.chartUpcoming = upc.getDouble(0);
            else
                AppConstants.chartUpcoming = -1;
            upc.close();

            /*overdue*/
            selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE ("
                    + KEY_DDATE + " >= '" + AppConstants.getDateToString(from)
                    + "' AND " + KEY_DDATE + " < '"
                    + AppConstants.getTodayDateToString() + "') " + "AND "
                    + KEY_TYPE + " = '0' AND "
                    + KEY_STATUS + " = 0 ORDER BY " + KEY_DDATE;

        } else {
            // Without the limit only one unpaid sum is taken, over the whole range, and it lands
            // in chartOverDue; chartUpcoming stays at the 0 set above.
            selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE ("
                    + KEY_DDATE + " >= '" + AppConstants.getDateToString(from)
                    + "' AND " + KEY_DDATE + " <= '"
                    + AppConstants.getDateToString(to) + "') " + "AND "
                    + KEY_TYPE + " = '0' AND "
                    + KEY_STATUS + " = 0 ORDER BY " + KEY_DDATE;
        }

        Log.i("getSumByDateRange", selectQuery);
        Cursor over = db.rawQuery(selectQuery, null);
        if (over.moveToFirst())
            AppConstants.chartOverDue = over.getDouble(0);
        else
            AppConstants.chartOverDue = -1;
        over.close();

        /*paid*/
        selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE ("
                + KEY_PDATE + " >= '" + AppConstants.getDateToString(from)
                + "' AND " + KEY_PDATE + " <= '"
                + AppConstants.getDateToString(to) + "') " + "AND " + KEY_TYPE
                + " = '0' AND " + KEY_STATUS
                + " = 1 ORDER BY " + KEY_DDATE;

        // Paid sums filter on the paid date, inclusive at both ends, not on the due date.
        Log.i("getSumByDateRange", selectQuery);
        Cursor paid = db.rawQuery(selectQuery, null);
        if (paid.moveToFirst())
            AppConstants.chartPaid = paid.getDouble(0);
        else
            AppConstants.chartPaid = -1;
        paid.close();
    }

    /**
     * Rebuilds AppConstants.categoryNameList from the distinct category names in the table; NULL
     * names appear as one null entry. With an empty table the list is set to null rather than left
     * empty, so readers must check for null.
     */
    public void getAllCategoryName() {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;
        Cursor cursor = null;
        try {

            AppConstants.categoryNameList = new ArrayList<String>();
            selectQuery = "SELECT distinct categoryName FROM " + TABLE_BILL;
            Log.i("getAllCategoryName", selectQuery);
            cursor = db.rawQuery(selectQuery, null);
            // Looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // The distinct query returns a single column named categoryName, so looking it
                    // up by KEY_CATEGORY_NAME finds index 0.
                    String catName = cursor.getString(cursor
                            .getColumnIndex(KEY_CATEGORY_NAME));
                    AppConstants.categoryNameList.add(catName);
                } while (cursor.moveToNext());

            } else
                AppConstants.categoryNameList = null;

        } finally {
            // this gets called even if there is an exception somewhere
            cursor.close();
        }
    }

    /**
     * Returns the sum of type 0 amounts in one category where the due date or the paid date falls
     * in the inclusive range, so a bill counts once if either date matches. isNull selects rows
     * with a NULL category name and ignores catName; otherwise catName is bound, and
     * String.valueOf turns a null catName into the text "null".
     */
    public double getSumByCat(java.util.Date from, java.util.Date to,
                              String catName, boolean isNull) {
        String selectQuery = "";
        String[] selectionArgs = null;
        SQLiteDatabase db = this.getReadableDatabase();
        double catSum = 0;
        if (!isNull) {
            // the category name is bound as an argument
            selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE (("
                    + KEY_DDATE + " >= '" + AppConstants.getDateToString(from)
                    + "' AND " + KEY_DDATE + " <= '"
                    + AppConstants.getDateToString(to) + "') " + "OR ("
                    + KEY_PDATE + " >= '" + AppConstants.getDateToString(from)
                    + "' AND " + KEY_PDATE + " <= '"
                    + AppConstants.getDateToString(to) + "')" + ") AND "
                    + KEY_CATEGORY_NAME + " = ? AND "
                    + KEY_TYPE + " = '0'";
            selectionArgs = new String[]{String.valueOf(catName)};
        } else
            selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE (("
                    + KEY_DDATE + " >= '" + AppConstants.getDateToString(from)
                    + "' AND " + KEY_DDATE + " <= '"
                    + AppConstants.getDateToString(to) + "') " + "OR ("
                    + KEY_PDATE + " >= '" + AppConstants.getDateToString(from)
                    + "' AND " + KEY_PDATE + " <= '"
                    + AppConstants.getDateToString(to) + "')" + ") AND "
                    + KEY_TYPE + " = '0' AND "
                    + KEY_CATEGORY_NAME + " IS NULL";

        Log.i("getSumByCat", selectQuery);
        Cursor c = db.rawQuery(selectQuery, selectionArgs);
        // Stays 0 when nothing matched, since the NULL sum reads as 0.
        if (c.moveToFirst())
            catSum = c.getDouble(0);
        c.close();
        return catSum;
    }

    /**
     * Writes two static totals using the same date rule as getSumByCat, across all categories and
     * both paid and unpaid rows: type 0 into chartPAYABLE and type 1 into chartRECEIVABLE.
     */
    public void getSumByBillType(java.util.Date from, java.util.Date to) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery;
        selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE (("
                + KEY_DDATE + " >= '" + AppConstants.getDateToString(from)
                + "' AND " + KEY_DDATE + " <= '"
                + AppConstants.getDateToString(to) + "') " + "OR (" + KEY_PDATE
                + " >= '" + AppConstants.getDateToString(from) + "' AND "
                + KEY_PDATE + " <= '" + AppConstants.getDateToString(to) + "')"
                + ") AND " + KEY_TYPE + " = '0'";

        Log.i("getSumByBillType", selectQuery);
        Cursor payable = db.rawQuery(selectQuery, null);
        if (payable.moveToFirst())
            AppConstants.chartPAYABLE = payable.getDouble(0);
        else
            AppConstants.chartPAYABLE = 0;
        payable.close();

        selectQuery = "SELECT SUM(amount) FROM " + TABLE_BILL + " WHERE (("
                + KEY_DDATE + " >= '" + AppConstants.getDateToString(from)
                + "' AND " + KEY_DDATE + " <= '"
                + AppConstants.getDateToString(to) + "') " + "OR (" + KEY_PDATE
                + " >= '" + AppConstants.getDateToString(from) + "' AND "
                + KEY_PDATE + " <= '" + AppConstants.getDateToString(to) + "')"
                + ") AND " + KEY_TYPE + " = '1'";

        Log.i("getSumByBillType", selectQuery);
        Cursor receiv = db.rawQuery(selectQuery, null);
        if (receiv.moveToFirst())
            AppConstants.chartRECEIVABLE = receiv.getDouble(0);
        else
            AppConstants.chartRECEIVABLE = 0;
        receiv.close();
    }

    // Copies the category index into empty category names
    public void updateNullCategoryName() {
        String selectQuery = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Example: a row with category 3 and a NULL or empty name gets the name '3', stored as
            // text because of the column's TEXT affinity. Rows that already have a name are
            // untouched.
            selectQuery = "update " + TABLE_BILL + " set " + KEY_CATEGORY_NAME
                    + " = " + KEY_CATEGORY + " where " + KEY_CATEGORY_NAME
                    + " is NULL or " + KEY_CATEGORY_NAME + " = " + "''";

            Log.i("updateNullCategoryName", selectQuery);
            db.execSQL(selectQuery);

        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers cannot tell whether the update ran.
            Log.w("dbHelper", "updateNullCategoryName " + e.toString());
        }
    }

    // Replaces a category index stored as category name with the given name
    public void replaceIndexToCategoryName(String catName, int index) {
        String selectQuery = "";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // categoryName has TEXT affinity, so the integer index is compared as text and matches
            // names such as '3'. This is the form left by updateNullCategoryName. The new name is
            // bound, not concatenated.
            selectQuery = "update " + TABLE_BILL + " set " + KEY_CATEGORY_NAME
                    + " = ?" + " where "
                    + KEY_CATEGORY_NAME + " = " + index;

            Log.i("replaceIndexToCategoryName", selectQuery);
            // Example: catName "Rent" with index 3 renames every row whose name is '3' to "Rent";
            // rows holding any other name are untouched.
            db.execSQL(selectQuery, new Object[]{String.valueOf(catName)});

        } catch (Exception e) {
            // Errors are logged and not rethrown, so a failed rename leaves the index names in
            // place without telling the caller.
            Log.w("dbHelper", "replaceIndexToCategoryName " + e.toString());
        }
    }
}
