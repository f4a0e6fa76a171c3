/*
 * Keeps saved login entries on the device in an SQLite table whose rows hold a username, password,
 * customer code and login type. SQLiteOpenHelper creates the table the first time the database
 * opens. Any version change drops and recreates the table, so raising DATABASE_VERSION erases
 * every stored entry. UserName objects carry rows in both directions, and Id is the key for update
 * and delete. Each method gets its own database from the helper; add and delete close it
 * afterwards, and the helper opens it again on the next call.
 */
package com.valnoria.remar.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 3;
    // Database Name
    private static final String DATABASE_NAME = "remar_b2b";
    // Table name
    private static final String TABLE_USERNAME = "username";
    // Table column names
    private static final String KEY_ID = "id";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    /**
     * The column is named usercode but holds UserName.CustomerCode.
     */
    private static final String KEY_CUSTOMERCODE = "usercode";
    /**
     * Stored as TEXT, so the login type is kept as whatever string UserName.LoginType holds.
     */
    private static final String KEY_LOGINTYPE = "logintype";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the indexes 0 to 4 that getAllUserNames reads by position, so a
        // new column must go at the end or those reads will shift.
        String CREATE_USERNAME_TABLE = "CREATE TABLE " + TABLE_USERNAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_USERNAME + " TEXT, "
                + KEY_PASSWORD + " TEXT, "
                + KEY_CUSTOMERCODE + " TEXT, "
                + KEY_LOGINTYPE + " TEXT);";
        db.execSQL(CREATE_USERNAME_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERNAME);

        // Create tables again
        onCreate(db);
    }

    // Add a new username
    public void addUserNames(UserName usernames) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Id is not written because AUTOINCREMENT assigns it, and the new id that insert returns
        // is dropped, so the passed object keeps its old Id.
        ContentValues values = new ContentValues();
        values.put(KEY_USERNAME, usernames.UserName); // User Name
        values.put(KEY_PASSWORD, usernames.Password); // Password
        values.put(KEY_CUSTOMERCODE, usernames.CustomerCode); // Customer Code
        values.put(KEY_LOGINTYPE, usernames.LoginType); // Login Type

        // Inserting Row
        db.insert(TABLE_USERNAME, null, values);
        db.close(); // Closing database connection
    }

    /// Get all usersnames
    public List<UserName> getAllUserNames() {
        List<UserName> unList = new ArrayList<UserName>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_USERNAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
            // returned.
            do {
                UserName un = new UserName();
                // The INTEGER key is read as text and parsed back into the same number.
                un.Id = Integer.parseInt(cursor.getString(0));
                un.UserName = cursor.getString(1);
                un.Password = cursor.getString(2);
                un.CustomerCode = cursor.getString(3);
                un.LoginType = cursor.getString(4);
                // Adding username to list
                unList.add(un);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return username list
        return unList;
    }

    // Update single username
    public int updateUserName(UserName usernames) {
        // Matches on Id only and returns the number of rows changed. That number is 0 when no row
        // has the Id, for example for an object built with the four-argument constructor, whose Id
        // is 0 while AUTOINCREMENT ids start at 1.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USERNAME, usernames.UserName); // User Name
        values.put(KEY_PASSWORD, usernames.Password); // Password
        values.put(KEY_CUSTOMERCODE, usernames.CustomerCode); // Customer Code
        values.put(KEY_LOGINTYPE, usernames.LoginType); // Login Type

        // updating row
        return db.update(TABLE_USERNAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(usernames.Id) });
    }

    // Deleting single username
    public void deleteUserName(UserName usernames) {
        SQLiteDatabase db = this.getWritableDatabase();
        // An Id that is not in the table removes nothing and raises no error.
        db.delete(TABLE_USERNAME, KEY_ID + " = ?",
                new String[] { String.valueOf(usernames.Id) });
        db.close();
    }


    // Get Username Count
    public int geUserNameCount() {
        // Counts by loading every row and reading the cursor size, so the result equals
        // getAllUserNames().size().
        String countQuery = "SELECT  * FROM " + TABLE_USERNAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }
}
