/*
 * Loads every historical event recorded for a calendar day, whatever the year, from the
 * historical_event table of the shared calendar database. getHistoricalEvents builds a month-day
 * key and queries the rows sorted by year. fromCursor turns each row into an event whose title and
 * description each get a display form from replaceNumberTags and a phonetic form from
 * stripBracketTags.
 */
package com.elvator.calendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.util.SpeechTextUtils;

public class HistoricalEvent {
    /**
     * The year stored with the event. The query orders the results by it.
     */
    public final int year;

    public final String title;
    public final String titlePhonetic;

    public final String description;
    public final String descriptionPhonetic;

    private HistoricalEvent(Context context, int year, String title, String description) {
        this.year = year;
        this.title = SpeechTextUtils.replaceNumberTags(context, title);
        this.titlePhonetic = SpeechTextUtils.stripBracketTags(title);

        this.description = SpeechTextUtils.replaceNumberTags(context, description);
        this.descriptionPhonetic = SpeechTextUtils.stripBracketTags(description);
    }

    /**
     * Returns null, not an empty array, when there are no rows, so callers must check for null.
     * Otherwise it returns one event per row, in cursor order.
     */
    private static HistoricalEvent[] fromCursor(Context context, Cursor cursor) {
        HistoricalEvent[] events = null;
        int length = cursor.getCount();
        if (length > 0) {
            events = new HistoricalEvent[length];
            for (int i = 0; i < events.length; ++i) {
                // The loop bound equals getCount, so each step moves onto an existing row.
                cursor.moveToNext();

                int year = cursor.getInt(cursor.getColumnIndex("year"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                events[i] = new HistoricalEvent(context, year, title, description);
            }
        }

        return events;
    }

    public static HistoricalEvent[] getHistoricalEvents(Context context, LunarDate date) {
        HistoricalEvent events[] = null;
        CalendarDbHelper dbHelper = CalendarDbHelper.getInstance(context);
        if (date != null && dbHelper != null) {
            SQLiteDatabase sdb = dbHelper.getReadableDatabase();
            // The key is month*100 + day. For example, month 10, day 1 gives 1001. The year of
            // date plays no part in the lookup.
            Cursor cursor = sdb.rawQuery("SELECT * FROM historical_event WHERE date = ? ORDER BY year",
                    new String[] {
                            "" + (date.getMonth() * 100 + date.getDayOfMonth())
                    });
            events = fromCursor(context, cursor);
            cursor.close();
            sdb.close();
        }

        return events;
    }
}
