/*
 * Immutable value holding one saved favourite: the chosen date and hour, its text, and when it was
 * saved, with the stored millisecond text turned into a Date once.
 */
package com.elvator.calendar.data;

import android.content.Context;

import java.util.Date;

/**
 * collection_data表中的一条收藏：所收藏的日期时刻、收藏内容和收藏时间。
 */
public class CollectionEntry {
    public final int id;
    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final String infoText;
    public final Date time;

    /**
     * addTime is the stored addtime column, the save time in milliseconds as text. The context is
     * not used.
     */
    public CollectionEntry(Context context, int id, int year, int month, int day, int hour, String infoText, String addTime) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.infoText = infoText;
        // Throws NumberFormatException when addTime is null or not a whole number.
        this.time = new Date(Long.parseLong(addTime));
    }
}
