/*
 * Turns a LunarDate into display and speech strings: Gregorian date, time, weekday and week
 * number, lunar month and day, Ganzhi year, month, day and hour, and solar-term and festival
 * names. Each piece comes from a string resource, often a format pattern whose placeholders are
 * filled by the smaller part methods, so composite methods such as formatFullDateSpeak just nest
 * the part methods. Methods ending in Speak pick a separate speech pattern or pass text through
 * SpeechTextUtils. The class holds no state; some methods return an empty string for a null date,
 * while others need a non-null one.
 */
package com.elvator.calendar.view.tools;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.R;
import com.elvator.calendar.model.ChineseZodiac;
import com.elvator.calendar.model.Festival;
import com.elvator.calendar.model.Ganzhi;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.model.SolarTerm;
import com.elvator.calendar.util.SpeechTextUtils;

/**
 * 文本加工器
 *
 */
public class CalendarTextFormatter {

    // 格式化干支年月日
    public static String formatLunarYearMonthDay(Context context, LunarDate date) {
        // Fills the three placeholders of R.string.ht with the Ganzhi year, month and day parts,
        // each already ending in its unit string.
        return String.format(context.getString(R.string.ht),
                formatLunarYearPart(context, date),
                formatLunarMonthPart(context, date),
                formatLunarDayPart(context, date));
    }

    // 格式化干支年月日时，用于语音播报
    public static String formatLunarYearMonthDaySpeak(Context context, LunarDate date) {
        // Uses the speech pattern R.string.ht_speak and passes a fourth argument, the Ganzhi hour
        // part, after year, month and day.
        return String.format(context.getString(R.string.ht_speak),
                CalendarTextFormatter.formatLunarYearPart(context, date),
                CalendarTextFormatter.formatLunarMonthPart(context, date),
                CalendarTextFormatter.formatLunarDayPart(context, date),
                CalendarTextFormatter.formatLunarHourPart(context, date));
    }

    // 格式化节气和节日信息
    public static String formatFestivals(Context context, LunarDate date) {
        SolarTerm solarTerm = SolarTerm.ofDate(date);
        String result = "";
        // A solar term whose index is 6 is left out of the text; festivals on the date are still
        // listed after any term.
        if (solarTerm != null && solarTerm.index != 6)
            result = result + solarTerm.getName(context);
        Festival[] dayFest = Festival.getOn(date);

        String sep = context.getString(R.string.separator_chinese);
        // The separator is added only when text already exists, so there is never a leading
        // separator: no term and festivals A and B give "A" + sep + "B", and a date with neither
        // gives an empty string.
        for (int i = 0; i < dayFest.length; i++) {
            if (result.length() > 0)
                result += sep;
            result += dayFest[i].getName(context);
        }
        return result;
    }

    public static String formatFestivalsSpeak(Context context, LunarDate date) {
        // Builds the same joined text, then passes it through SpeechTextUtils.replaceSeparator for
        // speech.
        return SpeechTextUtils.replaceSeparator(context, formatFestivals(context, date));
    }

    // 时间，如：18:06:06
    public static String formatTime(Context context, LunarDate date) {
        // Hour, minute and second are passed as plain ints, so any zero padding comes from the
        // R.string.time pattern.
        return String.format(context.getString(R.string.time), date.getHour(), date.getMinute(), date.getSecond());
    }

    // 时间，如：18点06分06秒
    public static String formatTimeSpeak(Context context, LunarDate date) {
        return String.format(context.getString(R.string.time_speak), date.getHour(), date.getMinute(), date.getSecond());
    }

    // 取日期当天是星期几
    public static String getWeekdayName(Context context, LunarDate date) {
        if (date == null)
            return "";
        // getDayOfWeek is used as 1 to 7, with 1 picking the Sunday string at index 0 and 6
        // picking num_5; a value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
        int dayOfWeek = date.getDayOfWeek();
        int[] weekdayNames =
                {
                        R.string.sunday, R.string.num_1, R.string.num_2, R.string.num_3, R.string.num_4, R.string.num_5, R.string.num_6
                };
        return context.getResources().getString(weekdayNames[dayOfWeek - 1]);
    }

    // 格式化星期几，如：星期五
    public static String getWeekdayText(Context context, LunarDate date) {
        // For a null date the weekday name is empty, so only the R.string.weekday prefix is
        // returned.
        return context.getString(R.string.weekday) + getWeekdayName(context, date);
    }

    // 格式化周次，如：第33周
    public static String formatWeekOfYear(Context context, LunarDate date) {
        return String.format(context.getString(R.string.week_num_of_year), computeWeekOfYear(context, date));
    }

    // 计算日期是一年中的第几周
    public static int computeWeekOfYear(Context context, LunarDate date) {
        LunarDate yearFirstDay = date.copy();
        // getMonth() is 0-based, so adding -getMonth() moves to January; yearFirstDay ends up as
        // January 1st of the date's year.
        yearFirstDay.addMonths(1 - yearFirstDay.getMonth() - 1);
        // Moving back getDayOfMonth() - 1 days lands on the 1st; the 15th, for example, gets
        // addDays(-14).
        yearFirstDay.addDays(1 - yearFirstDay.getDayOfMonth());
        // dayIndex is taken as the count of days after January 1st, so January 1st itself gives 0.
        int dayIndex = date.daysFrom(yearFirstDay);
        int weekofYear = 0;
        // Weeks run Monday to Sunday, with 1 meaning Sunday as in getWeekdayName. If January 1st
        // is Monday to Thursday its partial week is week 1; if Friday, Saturday or Sunday those
        // first days get 0 and the first Monday starts week 1. With January 1st on Thursday (5),
        // January 4th gives (3 + 3) / 7 + 1 = 1 and Monday January 5th gives (4 + 3) / 7 + 1 = 2.
        switch (yearFirstDay.getDayOfWeek()) {
            case 6:
            case 7:
                weekofYear = (dayIndex + (yearFirstDay.getDayOfWeek() - 2)) / 7;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                weekofYear = (dayIndex + (yearFirstDay.getDayOfWeek() - 2)) / 7 + 1;
                break;
            case 1:
                // Sunday January 1st gives (0 + 6) / 7 = 0, and Monday January 2nd gives (1 + 6) /
                // 7 = 1.
                weekofYear = (dayIndex + 6) / 7;
                break;
            default:
                break;
        }
        if (weekofYear == 0) {
            // 属于上一年的最后一周，按上一年的天数计算
            LunarDate lastYearFirstDay = yearFirstDay.copy();
            lastYearFirstDay.addYears(-1);
            // Here 0 means Sunday through 6 for Saturday. Each branch counts how many Monday-based
            // weeks, full or partial, the previous year holds and rounds up; the answer is that
            // year's last week number.
            int lastYearFirstDayofWeek = lastYearFirstDay.getDayOfWeek() - 1;
            switch (lastYearFirstDayofWeek) {
                case 0: {
                    // A year starting on Sunday has its first day counted with the week before, so
                    // only yearDays - 1 days are split; 364 gives exactly 52.
                    weekofYear = (LunarDate.getYearDays(lastYearFirstDay.getYear()) - 1) / 7;
                    weekofYear += (LunarDate.getYearDays(lastYearFirstDay.getYear()) - 1) % 7 == 0 ? 0 : 1;
                }
                break;
                case 5:
                case 6: {
                    // A Friday or Saturday start drops the 8 - weekday days before the first
                    // Monday (3 for Friday, 2 for Saturday); 365 days from a Friday give (365 - 3)
                    // / 7 = 51 remainder 5, so 52.
                    weekofYear =
                            (LunarDate.getYearDays(lastYearFirstDay.getYear()) - (8 - lastYearFirstDayofWeek)) / 7;
                    weekofYear +=
                            (LunarDate.getYearDays(lastYearFirstDay.getYear()) - (8 - lastYearFirstDayofWeek)) % 7 == 0 ? 0
                                    : 1;
                }
                break;
                default: {
                    // A Monday to Thursday start adds the weekday - 1 days from Monday up to
                    // January 1st so the first partial week counts in full; 365 days from a
                    // Thursday give (365 + 3) / 7 = 52 remainder 4, so 53.
                    weekofYear = (LunarDate.getYearDays(lastYearFirstDay.getYear()) + lastYearFirstDayofWeek - 1) / 7;
                    weekofYear +=
                            (LunarDate.getYearDays(lastYearFirstDay.getYear()) + lastYearFirstDayofWeek - 1) % 7 == 0 ? 0
                                    : 1;
                }
                break;
            }
        }
        return weekofYear;
    }

    // 格式化日期中的年，如：“2018年”
    public static String formatYear(Context context, LunarDate date) {
        if (date == null)
            return "";
        Resources res = context.getResources();
        return (date.getYear()) + res.getString(R.string.year);
    }

    // 格式化日期中的月，如：“3月”
    public static String formatMonth(Context context, LunarDate date) {
        if (date == null)
            return "";
        Resources res = context.getResources();
        // getMonth() is 0-based, hence the + 1: March is 2 and prints as 3 before R.string.month.
        return (date.getMonth() + 1) + res.getString(R.string.month);
    }

    // 格式化日期中的日，如：“8日”
    public static String formatDay(Context context, LunarDate date) {
        if (date == null)
            return "";
        Resources res = context.getResources();
        return (date.getDayOfMonth()) + res.getString(R.string.day);
    }

    public static String formatGregorianDateSpeak(Context context, LunarDate date) {
        if (date == null)
            return "";
        // Fills R.string.gre_date_speak with the year, month and day texts, each already carrying
        // its unit.
        return String.format(context.getString(R.string.gre_date_speak),
                formatYear(context, date),
                formatMonth(context, date),
                formatDay(context, date));
    }

    // 格式化阳历全部单元：日期、周次、星期几
    public static String formatFullDate(Context context, LunarDate date) {
        // Joins the spoken date, week number and weekday with no separator; needs a non-null date
        // because formatWeekOfYear calls date.copy().
        return formatGregorianDateSpeak(context, date) + formatWeekOfYear(context, date) + getWeekdayText(context, date);
    }

    // 格式化日期，如：2018-01-01 （YYYY-MM-DD）
    public static String formatGregorianDate(Context context, LunarDate date) {
        if (date == null)
            return "";
        // Zero-pads by prefixing "0" and keeping the last two characters: month index 2 gives
        // "03", and day 12 gives "012", then "12". This holds for values up to 99.
        String month = "0" + (date.getMonth() + 1);
        String day = "0" + date.getDayOfMonth();
        return String.format(
                context.getString(R.string.gre_date),
                (date.getYear()) + "",
                month.substring(month.length() - 2),
                day.substring(day.length() - 2));
    }

    // 格式化日期和星期几，如：2018-01-01 星期二
    public static String formatGregorianDateWithWeek(Context context, LunarDate date) {
        return String.format(context.getString(R.string.greg_date_with_week), formatGregorianDate(context, date), getWeekdayText(context, date));
    }

    // 地支纪年
    public static String getGanzhiYear(Context context, LunarDate date) {
        // Looks up the ChineseZodiac entry by getLunarYear(), the lunar year rather than
        // getYear(), and returns its name; needs a non-null date.
        ChineseZodiac chineseZodiac = ChineseZodiac.getByYear(date.getLunarYear());
        return chineseZodiac.getName(context);
    }

    // 格式化农历年
    public static String formatLunarYear(Context context, LunarDate date) {
        return getGanzhiYear(context, date) + context.getString(R.string.year);
    }

    // 格式化农历月份，如：十二月小
    public static String formatLunarMonth(Context context, LunarDate date) {
        if (date == null)
            return "";
        // Indexed by getLunarMonth() directly, so that value must be 0 to 11; the first, eleventh
        // and twelfth months use their own strings and the rest use the plain numerals.
        int[] monthNames = new int[]
                {
                        R.string.month_1, R.string.num_2, R.string.num_3, R.string.num_4, R.string.num_5, R.string.num_6,
                        R.string.num_7, R.string.num_8, R.string.num_9, R.string.num_10, R.string.month_11, R.string.month_12
                };
        Resources res = context.getResources();
        StringBuilder lunarDate = new StringBuilder();
        // A leap month gets the R.string.leap prefix and skips the R.string.month suffix. Every
        // month then ends with month_big when lunarMonthDaysOf gives 30 and month_small otherwise,
        // so a normal 29-day month at index 11 yields month_12 + month + month_small.
        if (date.isLeapMonthFlag()) {
            lunarDate.append(res.getString(R.string.leap));
        }
        lunarDate.append(res.getString(monthNames[date.getLunarMonth()]));
        if (!date.isLeapMonthFlag()) {
            lunarDate.append(res.getString(R.string.month));
        }
        if (LunarDate.lunarMonthDaysOf(date) == 30)
            lunarDate.append(res.getString(R.string.month_big));
        else
            lunarDate.append(res.getString(R.string.month_small));
        return lunarDate.toString();
    }

    // 格式化农历年的日期，如：初八
    public static String formatLunarDay(Context context, LunarDate date) {
        if (date == null)
            return "";
        int[] dayNames =
                {
                        R.string.num_1, R.string.num_2, R.string.num_3, R.string.num_4, R.string.num_5, R.string.num_6,
                        R.string.num_7, R.string.num_8, R.string.num_9, R.string.num_10
                };

        String lunarDayText = "";
        Resources res = context.getResources();
        // Needs a lunar day from 1 to 30. Days 1 to 10 take R.string.early plus dayNames[day - 1].
        // Days 11 to 19 take num_10 plus dayNames[day % 11], so 11 maps to index 0 and 19 to 8.
        // Days 21 to 29 take num_20_abbr plus dayNames[day % 21]. Days 20 and 30 have single
        // strings.
        int day = date.getLunarDay();
        if (day <= 10)
            lunarDayText = res.getString(R.string.early) + res.getString(dayNames[day - 1]);
        else if (day < 20)
            lunarDayText = res.getString(R.string.num_10) + res.getString(dayNames[day % 11]);
        else if (day == 20)
            lunarDayText = res.getString(R.string.num_20);
        else if (day < 30)
            lunarDayText = res.getString(R.string.num_20_abbr) + res.getString(dayNames[day % 21]);
        else
            lunarDayText = res.getString(R.string.num_30);
        return lunarDayText;
    }

    // 格式化农历日期：年、月、日
    public static String formatLunarDate(Context context, LunarDate lunarDate) {
        return formatLunarYear(context, lunarDate) + formatLunarMonth(context, lunarDate) + formatLunarDay(context, lunarDate);
    }

    // 格式化农历日期、干支年月日和时辰
    public static String formatLunarDateWithTime(Context context, LunarDate date) {
        // The first two arguments already hold the lunar date and the Ganzhi year, month and day;
        // only the Ganzhi hour is added here.
        return String.format(
                context.getString(R.string.lunar_date_with_ht),
                CalendarTextFormatter.formatLunarDate(context, date),
                CalendarTextFormatter.formatLunarYearMonthDay(context, date),
                CalendarTextFormatter.formatLunarHourPart(context, date));
    }

    // 格式化农历日期和干支信息，用于语音播报
    public static String formatLunarDateSpeak(Context context, LunarDate date) {
        return String.format(
                context.getString(R.string.lunar_date_with_ht_speak),
                formatLunarDate(context, date),
                formatLunarYearMonthDaySpeak(context, date));
    }

    // 格式化日期的完整信息：阳历日期、周次、星期几和农历信息
    public static String formatFullDateSpeak(Context context, LunarDate date) {
        return String.format(context.getString(R.string.full_date_speak_str), formatFullDate(context, date), formatLunarDateSpeak(context, date));
    }

    // 格式化日期的完整信息，含节气和节日，用于语音播报
    public static String formatFullDateWithFestivalsSpeak(Context context, LunarDate date) {
        String ret = context.getString(R.string.full_date_speak_str);
        String festival = formatFestivalsSpeak(context, date);
        // Uses the same pattern as formatFullDateSpeak, but appends the festival speech text to
        // the first argument, so it is read right after the weekday.
        return String.format(ret, formatFullDate(context, date) + festival, formatLunarDateSpeak(context, date));
    }

    // 格式化干支年，如：甲午年
    public static String formatLunarYearPart(Context context, LunarDate date) {
        if (date == null)
            return "";
        Resources res = context.getResources();
        // Only this Ganzhi part checks for null; the hour, month and day parts below need a
        // non-null date.
        return Ganzhi.yearOf(date).getName(context) + res.getString(R.string.year);
    }

    // 格式化干支时辰
    public static String formatLunarHourPart(Context context, LunarDate date) {
        return Ganzhi.hourOf(date).getName(context) + context.getString(R.string.time_hour);
    }

    // 格式化干支月份
    public static String formatLunarMonthPart(Context context, LunarDate date) {
        return Ganzhi.monthOf(date).getName(context) + context.getString(R.string.month);
    }

    // 格式化干支日
    public static String formatLunarDayPart(Context context, LunarDate date) {
        return Ganzhi.dayOf(date).getName(context) + context.getString(R.string.day);
    }
}
