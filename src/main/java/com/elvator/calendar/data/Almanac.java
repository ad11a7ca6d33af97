/*
 * Looks up the suit and avoid text for one date in the almanac table of the shared calendar
 * database. getAlmanac gets the database through CalendarDbHelper.getInstance, queries it with a
 * packed numeric date key, and fromCursor turns the first matching row, if there is one, into an
 * immutable Almanac.
 */
package com.elvator.calendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.calendar.model.LunarDate;

public class Almanac {
    public final String suit;
    public final String avoid;

    private Almanac(String suit, String avoid) {
        this.suit = suit;
        this.avoid = avoid;
    }

    /**
     * Reads only the first row and returns null when the cursor is empty. The caller closes the
     * cursor.
     */
    private static Almanac fromCursor(Cursor cursor) {
        if (cursor.moveToNext()) {
            String suit = cursor.getString(cursor.getColumnIndex("suit"));
            String avoid = cursor.getString(cursor.getColumnIndex("avoid"));
            return new Almanac(suit, avoid);
        } else {
            return null;
        }
    }

    /**
     * Returns null for a null date, an unavailable database (getInstance gave null) or no matching
     * row.
     */
    public static Almanac getAlmanac(Context context, LunarDate date) {
        Almanac almanac = null;
        CalendarDbHelper dbHelper = CalendarDbHelper.getInstance(context);
        if (date != null && dbHelper != null) {
            SQLiteDatabase sdb = dbHelper.getReadableDatabase();
            // The key packs the date as yyyymmdd. For example, year 2024, month 3, day 5 gives
            // 2024*10000 + 3*100 + 5 = 20240305.
            Cursor cursor = sdb.rawQuery("SELECT * FROM almanac WHERE date = ?", new String[] {
                    "" + (date.getYear() * 10000 + date.getMonth() * 100 + date.getDayOfMonth())
            });
            almanac = fromCursor(cursor);
            cursor.close();
            sdb.close();
        }
        return almanac;
    }
}
