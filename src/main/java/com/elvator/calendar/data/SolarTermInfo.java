/*
 * Loads descriptive text for one solar term from the solar_term table of the shared calendar
 * database, keyed by the term's index. getSolarTerm gets the database through
 * CalendarDbHelper.getInstance and queries it. fromCursor reads the first matching row, and the
 * constructor derives display and phonetic forms for the intro and feature columns through
 * SpeechTextUtils. Every field is final and set once.
 */
package com.elvator.calendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.calendar.model.SolarTerm;
import com.elvator.calendar.util.SpeechTextUtils;

public class SolarTermInfo {

    public final String dateDes;

    public final String introText;
    public final String introPhonetic;

    public final String featureText;
    public final String featurePhonetic;

    /**
     * The intro pair is built from intro and the feature pair from feature. Text forms go
     * through replaceNumberTags and phonetic forms through stripBracketTags, and dateDes stays
     * raw.
     */
    private SolarTermInfo(Context context, String dateDes, String intro, String feature) {
        this.dateDes = dateDes;
        this.introText = SpeechTextUtils.replaceNumberTags(context, intro);
        this.introPhonetic = SpeechTextUtils.stripBracketTags(intro);

        this.featureText = SpeechTextUtils.replaceNumberTags(context, feature);
        this.featurePhonetic = SpeechTextUtils.stripBracketTags(feature);
    }

    /**
     * Reads only the first row and returns null on an empty cursor. The cursor is left open for
     * the caller to close.
     */
    private static SolarTermInfo fromCursor(Context context, Cursor cursor) {
        if (cursor.moveToNext()) {
            String dateDes = cursor.getString(cursor.getColumnIndex("date_des"));
            String intro = cursor.getString(cursor.getColumnIndex("intro"));
            String feature = cursor.getString(cursor.getColumnIndex("feature"));
            return new SolarTermInfo(context, dateDes, intro, feature);
        } else {
            return null;
        }
    }

    public static SolarTermInfo getSolarTerm(Context context, SolarTerm solarTerm) {
        SolarTermInfo solarTermInfo = null;
        // getInstance runs prepareDatabase on every call, so each lookup also goes through the
        // asset copy check.
        CalendarDbHelper dbHelper = CalendarDbHelper.getInstance(context);
        if (solarTerm != null && dbHelper != null) {
            SQLiteDatabase sdb = dbHelper.getReadableDatabase();
            // Returns null for a null term, an unavailable database or no matching row.
            Cursor cursor = sdb.rawQuery("SELECT * FROM solar_term WHERE idx = ?", new String[] {
                    "" + solarTerm.index
            });
            // The cursor and database are closed right after reading, so the result holds only
            // strings.
            solarTermInfo = fromCursor(context, cursor);
            cursor.close();
            sdb.close();
        }
        return solarTermInfo;
    }
}
