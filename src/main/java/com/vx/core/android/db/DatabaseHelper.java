/*
 * Owns the app's SQLite file with three tables: accounts for the SIP login, records holding a
 * number and an integer date, and stored_data of name/value pairs. SQLiteOpenHelper runs onCreate
 * to build them the first time a readable or writable database is requested. The save and clear
 * methods each open the writable database per call. saveAccount keeps the accounts table at a
 * single row, and each clear method empties just one table.
 */
package com.vx.core.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The dialer's database: the SIP account, the call records and the data stored for the user. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "vx.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes
     * existing installs go through onUpgrade instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_ACCOUNTS = "accounts";
    public static final String TABLE_RECORDS = "records";
    public static final String TABLE_STORED_DATA = "stored_data";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNTS + " (_id INTEGER PRIMARY KEY, username TEXT NOT NULL, password TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_RECORDS + " (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_STORED_DATA + " (_id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps one SIP account: the given one replaces any stored before. */
    public void saveAccount(String username, String password) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // Delete and insert share a transaction: if either throws, endTransaction runs without the
        // success mark and rolls back, so the previous account stays.
        db.beginTransaction();
        try {
            db.delete(TABLE_ACCOUNTS, null, null);
            db.insert(TABLE_ACCOUNTS, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearUserData() {
        getWritableDatabase().delete(TABLE_ACCOUNTS, null, null);
    }

    public void clearRecords() {
        getWritableDatabase().delete(TABLE_RECORDS, null, null);
    }

    public void clearStoredData() {
        getWritableDatabase().delete(TABLE_STORED_DATA, null, null);
    }
}
