/*
 * Stores user-saved dates, each with a note, in the collection_data table of a separate writable
 * database managed by CollectionDbHelper. Each method opens the database, runs one query or
 * change, and closes it again, so no connection is held between calls. A row holds year, month,
 * day and hour taken from a LunarDate, the note text, and the insert time in milliseconds.
 */
package com.elvator.calendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.calendar.model.LunarDate;

import java.util.ArrayList;

public class CollectionDao {
    private Context context;

    private CollectionDbHelper dbHelper;

    public CollectionDao(Context context) {
        this.context = context;
        dbHelper = new CollectionDbHelper(this.context);
    }

    /**
     * Returns rows oldest first, or an empty list when there are none. The context argument, not
     * the stored field, is passed to each CollectionEntry.
     */
    public ArrayList<CollectionEntry> listCollections(Context context) {
        ArrayList<CollectionEntry> list = new ArrayList<CollectionEntry>();
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        // addtime is a VARCHAR column, so the millisecond values are stored and sorted as text.
        // Strings of equal digit count still sort in time order.
        Cursor cursor = sdb.rawQuery("SELECT * FROM collection_data ORDER BY addtime ASC", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int year = cursor.getInt(cursor.getColumnIndex("year"));
            int month = cursor.getInt(cursor.getColumnIndex("month"));
            int day = cursor.getInt(cursor.getColumnIndex("day"));
            int hour = cursor.getInt(cursor.getColumnIndex("hour"));
            String info = cursor.getString(cursor.getColumnIndex("info"));
            String addTime = cursor.getString(cursor.getColumnIndex("addtime"));
            list.add(new CollectionEntry(context, id, year, month, day, hour, info, addTime));
        }

        cursor.close();
        sdb.close();
        return list;
    }

    public void deleteCollection(Context context, int id) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // id is the primary key, so at most one row is removed. An unknown id changes nothing.
        sdb.delete("collection_data", "id = " + id, null);
        sdb.close();
    }

    public void updateCollection(Context context, String data, int id) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("info", data);
        // Replaces only the note. The date fields and addtime keep their values.
        sdb.update("collection_data", values, "id = " + id, null);
        sdb.close();
    }

    /**
     * date must be non-null. The row id comes from the AUTOINCREMENT primary key.
     */
    public void addCollection(Context context, String data, LunarDate date) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("year", date.getYear());
        values.put("month", date.getMonth());
        values.put("day", date.getDayOfMonth());
        values.put("hour", date.getHour());
        values.put("info", data);
        values.put("addtime", System.currentTimeMillis());
        sdb.insert("collection_data", null, values);
        sdb.close();
    }
}
