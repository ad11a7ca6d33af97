package com.elvator.calendar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvator.calendar.model.Festival;
import com.elvator.calendar.util.SpeechTextUtils;

public class FestivalInfo {
    public final String dateDes;

    public final String introText;
    public final String introPhonetic;

    public final String originText;
    public final String originPhonetic;

    /**
     * The intro pair is built from intro and the origin pair from origin. Text forms go
     * through replaceNumberTags and phonetic forms through stripBracketTags, and dateDes stays
     * raw.
     */
    private FestivalInfo(Context context, String dateDes, String intro, String origin) {
        this.dateDes = dateDes;
        this.introText = SpeechTextUtils.replaceNumberTags(context, intro);
        this.introPhonetic = SpeechTextUtils.stripBracketTags(intro);

        this.originText = SpeechTextUtils.replaceNumberTags(context, origin);
        this.originPhonetic = SpeechTextUtils.stripBracketTags(origin);
    }

    private static FestivalInfo fromCursor(Context context, Cursor cursor) {
        if (cursor.moveToNext()) {
            String dateDes = cursor.getString(cursor.getColumnIndex("date_des"));
            String intro = cursor.getString(cursor.getColumnIndex("intro"));
            String origin = cursor.getString(cursor.getColumnIndex("origin"));
            return new FestivalInfo(context, dateDes, intro, origin);
        } else {
            return null;
        }
    }

    public static FestivalInfo getFestival(Context context, Festival festival) {
        FestivalInfo info = null;
        CalendarDbHelper dbHelper = CalendarDbHelper.getInstance(context);
        if (festival != null && dbHelper != null) {
            SQLiteDatabase sdb = dbHelper.getReadableDatabase();
            // Looks up by the festival code. Returns null for a null festival, an unavailable
            // database or no matching row.
            Cursor cursor = sdb.rawQuery("SELECT * FROM festival WHERE id = ?", new String[] {
                    "" + festival.code
            });
            info = FestivalInfo.fromCursor(context, cursor);
            cursor.close();
            sdb.close();
        }
        return info;
    }
}
