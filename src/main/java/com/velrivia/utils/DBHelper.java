/*
 * Keeps favourite radios in a single SQLite table of id and name. addORremoveFav toggles a radio's
 * row through the writable database, and checkFav asks the readable one whether a row with that id
 * exists. Both match on radio id alone.
 */
package com.velrivia.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrivia.item.ItemRadio;

/**
 * The favourite radios, keyed by radio id.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_FAV = "tbl_fav", RADIO_ID = "radio_id", RADIO_NAME = "radio_name";

    public DBHelper(Context context) {
        super(context, "togoradios.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key allows at most one row per radio id, so checkFav sees a count of 0 or 1.
        db.execSQL("CREATE TABLE " + TABLE_FAV + " (" + RADIO_ID + " TEXT PRIMARY KEY, " + RADIO_NAME + " TEXT)");
    }

    /**
     * onUpgrade is empty, so raising the version number would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the radio to the favourites, or removes it when it is one: true when it was added.
     */
    public Boolean addORremoveFav(ItemRadio itemRadio) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete comes first: for a saved radio it removes 1 row and returns false, and for an
        // unsaved one it removes 0 rows and the insert below runs.
        if (db.delete(TABLE_FAV, RADIO_ID + "=?", new String[]{itemRadio.getRadioId()}) > 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(RADIO_ID, itemRadio.getRadioId());
        values.put(RADIO_NAME, itemRadio.getRadioName());
        db.insert(TABLE_FAV, null, values);
        return true;
    }

    public Boolean checkFav(ItemRadio itemRadio) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAV, null, RADIO_ID + "=?",
                new String[]{itemRadio.getRadioId()}, null, null, null)) {
            // try-with-resources closes the cursor once the count is read.
            return cursor.getCount() > 0;
        }
    }
}
