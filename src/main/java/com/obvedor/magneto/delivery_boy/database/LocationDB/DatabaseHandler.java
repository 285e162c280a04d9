/*
 * Stores position fixes as latitude and longitude strings in one table. Each method opens the
 * database and closes it before returning, so no connection is held between calls.
 */
package com.obvedor.magneto.delivery_boy.database.LocationDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent position fixes, in their own database file apart from Buddy.db. Row ids count from 1 and
 * start at 1 again after clearDataBaseTables.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TABLE_LOCATION = "location";

    public DatabaseHandler(Context context) {
        super(context, "Location.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_LOCATION + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "latitude TEXT, longitude TEXT)");
    }

    /**
     * A version change drops every stored fix and recreates the empty table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        onCreate(db);
    }

    public void addLocation(BeanLocation location) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("latitude", location.getLatitude());
        cv.put("longitude", location.getLongitude());
        db.insert(TABLE_LOCATION, null, cv);
        db.close();
    }

    // all rows, oldest first
    public List<BeanLocation> getAllLocations() {
        List<BeanLocation> locations = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_LOCATION, null, null, null, null, null, "id ASC");
        // On an empty table moveToFirst returns false and an empty list is returned.
        if (c.moveToFirst()) {
            do {
                BeanLocation location = new BeanLocation(c.getString(c.getColumnIndex("latitude")),
                        c.getString(c.getColumnIndex("longitude")));
                location.setID(c.getInt(c.getColumnIndex("id")));
                locations.add(location);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return locations;
    }

    // empties the table and resets its id counter
    public void clearDataBaseTables() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_LOCATION, null, null);
        // sqlite_sequence holds the last id AUTOINCREMENT handed out. Removing the table's entry
        // there means the next insert gets id 1 again, not one past the old highest id.
        db.delete("sqlite_sequence", "name=?", new String[]{TABLE_LOCATION});
        db.close();
    }
}
