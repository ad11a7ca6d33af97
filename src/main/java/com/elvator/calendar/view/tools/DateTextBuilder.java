/*
 * Builds two texts for the moment a solar term falls in a given year: a display line with month,
 * day and time, and a speech line with the spoken time and lunar date, both made with
 * CalendarTextFormatter. Returns null instead of an array when the term is null or has no date for
 * that year.
 */
package com.elvator.calendar.view.tools;

import android.content.Context;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.model.SolarTerm;

/**
 * 辅助构建字段
 *
 */
public class DateTextBuilder {
    public static String[] buildDateStrings(Context context, SolarTerm solarTerm, int solarTermYear) {
        String[] result = null;
        if (solarTerm != null) {
            LunarDate solarTermDate = solarTerm.getDate(solarTermYear);
            if (solarTermDate != null) {
                result = new String[2];
                String dateFormat = CalendarTextFormatter.formatMonth(context, solarTermDate) +
                        CalendarTextFormatter.formatDay(context, solarTermDate);
                String dateTime = CalendarTextFormatter.formatTime(context, solarTermDate);
                String dateTimeSpeak = CalendarTextFormatter.formatTimeSpeak(context, solarTermDate) +
                        context.getString(R.string.speaker_separator_short) + CalendarTextFormatter.formatLunarDateSpeak(context, solarTermDate);
                // Index 0 is for display, with a space between date and time; index 1 puts the
                // date straight before the spoken time, a short speaker separator and the spoken
                // lunar date.
                result[0] = dateFormat + " " + dateTime;
                result[1] = dateFormat + dateTimeSpeak;
            }
        }
        return result;
    }
}
