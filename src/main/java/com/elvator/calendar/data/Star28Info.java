/*
 * Loads one row of the the_28stars table from the shared calendar database by id and exposes its
 * fifteen text columns as final string fields. get28Star gets the database through
 * CalendarDbHelper.getInstance and runs the query. fromCursor reads the first row and passes the
 * values to the private constructor. Each column is stored exactly as read, with no
 * SpeechTextUtils processing.
 */
package com.elvator.calendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Star28Info {

    public final String starName;

    public final String luck;
    /**
     * Read from the xiu_name column.
     */
    public final String xiuName;
    /**
     * Holds the text of the context column. It is a String and is unrelated to the Android Context
     * passed to the constructor.
     */
    public final String context;
    public final String allowTaboo;
    public final String forecastPeople;
    public final String interpretation;
    public final String interpretationXiu;
    public final String selfLife;
    public final String forecastLife;
    public final String characterAnalysis;
    public final String causeAnalysis;
    public final String wealthAnalysis;
    /**
     * Read from the loveandmarriage column, which has no underscores, unlike the other multi-word
     * columns.
     */
    public final String loveAndMarriage;
    public final String individuality;

    /**
     * The Context parameter is not used, and contextText fills the context field. Argument order
     * must match the call in fromCursor. Every parameter after the first is a String, so swapped
     * arguments would still compile and silently mix up the fields.
     */
    private Star28Info(Context context, String starName, String luck, String xiu, String contextText,
                       String allowTaboo, String forecastPeople, String interpretation, String interpretationXiu,
                       String selfLife, String forecastLife, String characterAnalysis, String causeAnalysis,
                       String wealthAnalysis, String loveAndMarriage, String individuality) {
        this.starName = starName;
        this.luck = luck;
        this.xiuName = xiu;
        this.context = contextText;
        this.allowTaboo = allowTaboo;
        this.forecastPeople = forecastPeople;
        this.interpretation = interpretation;
        this.interpretationXiu = interpretationXiu;
        this.selfLife = selfLife;
        this.forecastLife = forecastLife;
        this.characterAnalysis = characterAnalysis;
        this.causeAnalysis = causeAnalysis;
        this.wealthAnalysis = wealthAnalysis;
        this.loveAndMarriage = loveAndMarriage;
        this.individuality = individuality;
    }

    /**
     * Returns null when the database is unavailable or no row has this id. The id is bound as a
     * string query argument.
     */
    public static Star28Info get28Star(Context context, int id) {
        Star28Info info = null;
        CalendarDbHelper dbHelper = CalendarDbHelper.getInstance(context);
        if (dbHelper != null) {
            SQLiteDatabase sdb = dbHelper.getReadableDatabase();
            Cursor cursor = sdb.rawQuery("SELECT * FROM the_28stars WHERE id = ?", new String[] {
                    "" + id
            });
            // The cursor and database are closed right after reading, so the result holds only
            // strings.
            info = fromCursor(context, cursor);
            cursor.close();
            sdb.close();
        }

        return info;
    }

    /**
     * Reads only the first row and returns null on an empty cursor. Each getColumnIndex name must
     * match a the_28stars column exactly.
     */
    private static Star28Info fromCursor(Context context, Cursor cursor) {
        if (cursor.moveToNext()) {
            String starName = cursor.getString(cursor.getColumnIndex("star_name"));
            String luck = cursor.getString(cursor.getColumnIndex("luck"));
            String xiu = cursor.getString(cursor.getColumnIndex("xiu_name"));
            String contextText = cursor.getString(cursor.getColumnIndex("context"));
            String allowTaboo = cursor.getString(cursor.getColumnIndex("allow_taboo"));
            String forecastPeople = cursor.getString(cursor.getColumnIndex("forecast_people"));
            String interpretation = cursor.getString(cursor.getColumnIndex("interpretation"));
            String interpretationXiu = cursor.getString(cursor.getColumnIndex("interpretation_xiu"));
            String selfLife = cursor.getString(cursor.getColumnIndex("self_life"));
            String forecastLife = cursor.getString(cursor.getColumnIndex("forecast_life"));
            String characterAnalysis = cursor.getString(cursor.getColumnIndex("character_analysis"));
            String causeAnalysis = cursor.getString(cursor.getColumnIndex("cause_analysis"));
            String wealthAnalysis = cursor.getString(cursor.getColumnIndex("wealth_analysis"));
            String loveAndMarriage = cursor.getString(cursor.getColumnIndex("loveandmarriage"));
            String individuality = cursor.getString(cursor.getColumnIndex("individuality"));
            return new Star28Info(context, starName, luck, xiu, contextText, allowTaboo, forecastPeople, interpretation, interpretationXiu,
                    selfLife, forecastLife, characterAnalysis, causeAnalysis, wealthAnalysis, loveAndMarriage, individuality);
        } else {
            return null;
        }
    }
}
