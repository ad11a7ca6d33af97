/*
 * Creates and versions the database that holds the collection_data table used by CollectionDao.
 */
package com.elvator.calendar.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDbHelper extends SQLiteOpenHelper {

    public CollectionDbHelper(Context context) {
        super(context, "db_calendar", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sdb) {
        String sql = "CREATE TABLE collection_data (id INTEGER PRIMARY KEY AUTOINCREMENT  , year INT, month INT, day INT, hour INT,  info VARCHAR, addtime VARCHAR);";
        sdb.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
        // Any version change drops the table before recreating it, so saved collections are
        // discarded rather than migrated.
        sdb.execSQL("drop table IF EXISTS collection_data");
        onCreate(sdb);
    }

}
