/*
 * Loads descriptive text for one constellation from the constellation table of the shared calendar
 * database, keyed by the constellation's index. getConstellation gets the database through
 * CalendarDbHelper.getInstance, and fromCursor reads the first matching row. The constructor then
 * derives a display form and a phonetic form for each long text column through SpeechTextUtils.
 * Every field is final and set once from that row.
 */
package com.elvator.calendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.calendar.model.Constellation;
import com.elvator.calendar.util.SpeechTextUtils;

public class ConstellationInfo {

    public final String dateDes;

    public final String introText;
    public final String introPhonetic;

    public final String storyText;
    public final String storyPhonetic;

    public final String astroText;
    public final String astroPhonetic;

    /**
     * Read from the f_match column.
     */
    public final String fMatch;


    /**
     * Each Text/Phonetic pair is built from the column of its name. Text forms go through
     * replaceNumberTags and phonetic forms through stripBracketTags. dateDes and fMatch stay raw.
     */
    private ConstellationInfo(Context context, String dateDes, String intro, String story, String astro, String fMatch) {
        this.dateDes = dateDes;
        this.introText = SpeechTextUtils.replaceNumberTags(context, intro);
        this.introPhonetic = SpeechTextUtils.stripBracketTags(intro);

        this.storyText = SpeechTextUtils.replaceNumberTags(context, story);
        this.storyPhonetic = SpeechTextUtils.stripBracketTags(story);

        this.astroText = SpeechTextUtils.replaceNumberTags(context, astro);
        this.astroPhonetic = SpeechTextUtils.stripBracketTags(astro);

        this.fMatch = fMatch;
    }

    /**
     * Reads only the first row and returns null on an empty cursor. The cursor is left open for
     * the caller to close.
     */
    private static ConstellationInfo fromCursor(Context context, Cursor cursor) {
        if (cursor.moveToNext()) {
            String dateDes = cursor.getString(cursor.getColumnIndex("date_des"));
            String intro = cursor.getString(cursor.getColumnIndex("intro"));
            String story = cursor.getString(cursor.getColumnIndex("story"));
            String astro = cursor.getString(cursor.getColumnIndex("astro"));
            String fMatch = cursor.getString(cursor.getColumnIndex("f_match"));
            return new ConstellationInfo(context, dateDes, intro, story, astro, fMatch);
        } else {
            return null;
        }
    }

    public static ConstellationInfo getConstellation(Context context, Constellation constellation) {
        ConstellationInfo info = null;
        // getInstance runs prepareDatabase on every call, so each lookup also goes through the
        // asset copy check.
        CalendarDbHelper dbHelper = CalendarDbHelper.getInstance(context);
        if (constellation != null && dbHelper != null) {
            SQLiteDatabase sdb = dbHelper.getReadableDatabase();
            // Returns null for a null constellation, an unavailable database or no matching row.
            Cursor cursor = sdb.rawQuery("SELECT * FROM constellation WHERE idx = ?", new String[] {
                    "" + constellation.index
            });
            // The cursor and database are closed as soon as the row is read, so the returned
            // object holds only strings.
            info = fromCursor(context, cursor);
            cursor.close();
            sdb.close();
        }
        return info;
    }
}
