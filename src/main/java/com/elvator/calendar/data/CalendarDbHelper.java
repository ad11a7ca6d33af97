/*
 * Provides one shared SQLiteOpenHelper for a calendar database whose content comes from an app
 * asset. getInstance builds the helper once and opens the database, which makes onCreate run on a
 * missing file, and onCreate only sets needsCopy. prepareDatabase then copies the asset over that
 * database file while needsCopy is set. needsCopy and dbPath are static state shared across these
 * steps. getInstance returns null whenever preparation reports failure, and the lookup classes
 * treat that as no database.
 */
package com.elvator.calendar.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CalendarDbHelper extends SQLiteOpenHelper {
    /**
     * Set by onCreate when a fresh database file is made, and read by prepareDatabase.
     */
    private static boolean needsCopy = false;
    /**
     * Resolved on the first prepareDatabase call and reused on later calls.
     */
    private static String dbPath = null;

    private static CalendarDbHelper instance = null;

    public CalendarDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The version argument is ignored, and 46 is always passed to SQLiteOpenHelper.
        super(context, name, factory, 46);
    }

    public static synchronized CalendarDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarDbHelper(context, "libCalendar.db.so", null, 1);
            // Opening the database here lets SQLiteOpenHelper run onCreate for a missing file, so
            // needsCopy is already set when prepareDatabase checks it below.
            instance.getWritableDatabase().close();
            instance.getReadableDatabase().close();
        }

        // Runs on every call, not only the first, so a copy that failed earlier is tried again
        // here.
        if (prepareDatabase(context)) {
            return instance;
        } else {
            return null;
        }
    }

    /**
     * Copies in 1024-byte chunks and closes both streams in every case. Returns true only when all
     * reads and writes finish without an IOException.
     */
    private static boolean copyStream(InputStream inputStream, File output) {
        FileOutputStream fileOutputStream = null;
        boolean isSuccess = false;
        try {
            fileOutputStream = new FileOutputStream(output);
            byte data[] = new byte[1024];
            int count;

            while ((count = inputStream.read(data)) > 0) {
                fileOutputStream.write(data, 0, count);
            }
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public static boolean prepareDatabase(Context context) {
        // Uses the file under the system vendor directory when it exists. Otherwise it falls back
        // to a lib directory beside the app's cache directory.
        if (dbPath == null) {
            dbPath = "/system/vendor/operator/app/\u70b9\u660e\u4e07\u5e74\u5386/lib/arm/libCalendar.db.so";
            File file = new File(dbPath);
            if (!file.exists()) {
                dbPath = context.getCacheDir().getParent() + File.separator + "lib" + File.separator + "libCalendar.db.so";
            }
        }
        new File(dbPath).delete();
        boolean isSuccess = true;
        // 数据库首次创建时，从 assets 拷贝
        if (needsCopy) {
            // The target is the app database file with the same name the helper opens, so the
            // asset replaces the empty database that onCreate left behind.
            File databasePath = context.getDatabasePath("libCalendar.db.so");
            try {
                InputStream inputStream = context.getAssets().open("db/libCalendar.db.so");
                isSuccess = copyStream(inputStream, databasePath);
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            }
            // Cleared only when the copy succeeded, so a failed copy is tried again on the next call.
            needsCopy = !isSuccess;
        }
        return isSuccess;
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // Only records that a fresh file was created. The tables come from the asset that
        // prepareDatabase copies afterwards.
        needsCopy = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
