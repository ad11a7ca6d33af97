/*
 * Converts between Gregorian dates and Chinese lunar dates for solar years 1900–2050, holding both
 * forms in one mutable object. A Calendar carries the solar date and time, while four fields carry
 * lunar year, month index, leap flag and day. Every add method changes one side and then rebuilds
 * the other: syncFromCalendar handles solar changes and relocate handles lunar ones. Conversion
 * starts from the lunar new year's solar date packed in YEAR_INFO and walks month lengths from the
 * same table. Factories return null outside the range, and add methods pin to the min or max date
 * and return false.
 */
package com.elvator.calendar.model;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class LunarDate implements Cloneable, Comparable {
	/**
	 * Each entry packs one lunar year, indexed by year - 1899. Bits 28 and up hold the 0-based
	 * solar month of that year's first lunar day, and bits 23–27 hold its day of month. Bit 22
	 * tells whether the leap month has 30 days, bits 18–21 hold the leap month index, and bit
	 * month+6 tells whether regular month `month` has 30 days.
	 */
	private static final int[] YEAR_INFO = new int[] { // 农历年信息表(1899-2050)
		355644741, 262075554, 431084676, 338929989, 244501153, 405902020, 305309381,
		214870434, 380721796, 288544325, 185002658, 355587204, 253192546, 422758724, 322081476, 223498978,
		389196613, 305224324, 193293666, 364079685, 282829986, 439575684, 338905412, 236145506, 405968260,
		313568644, 206484835, 380744964, 288598597, 193450658, 355705988, 253077921, 414272196, 322082245,
		223499682, 389207685, 305247492, 206166114, 363975236, 265995490, 431137988, 338774724, 232081122,
		397585221, 313612932, 214919523, 380823812, 288543300, 185029346, 355640644, 245017442, 414272900,
		322087749, 231912098, 389115012, 296970565, 206284962, 372462212, 261973345, 422749637, 338777476,
		236281186, 397587781, 313635972, 210621794, 380873029, 288461443, 176788450, 347252421, 253408930,
		414276228, 322099781, 227732642, 397595780, 296929604, 193907426, 364024516, 262056674, 422619972,
		330390341, 240478818, 406022725, 313746564, 210740578, 380848452, 287806306, 439522692, 347123076,
		244628834, 414299461, 322153029, 227792034, 397649028, 305351044, 193547169, 355636677, 262059426,
		431019652, 330413381, 236116578, 405918276, 313631940, 202286818, 372329156, 280139461, 184986530,
		347167364, 245069155, 422766852, 330486340, 219370722, 389195076, 296831812, 193812322, 355642693,
		262335138, 431060100, 338913605, 240624290, 406016644, 313730372, 210675618, 372331908, 280145221,
		184989346, 355579012, 244701538, 414304580, 322015940, 219256290, 380840645, 296834692, 193551266,
		364042821, 262919330, 431150212, 338872644, 240599778, 397578948, 305212100, 202419938, 372337477,
		280156805, 185035426, 355689604, 253471074, 414402884, 322082116, 223515490, 389098884, 288451909,
		197768354
	};
	/**
	 * These are built after YEAR_INFO in declaration order because ofSolar reads that table;
	 * placing them above it would make class initialisation fail. getMinDate and getMaxDate hand
	 * out copies, so these instances themselves are never changed.
	 */
	private static final LunarDate MIN_DATE = ofSolar(1900, 0, 1);
	private static final LunarDate MAX_DATE = ofSolar(2050, 11, 31);

	private Calendar calendar;
	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;

	/**
	 * Builds the Calendar at local midnight of the solar date; the lunar fields are stored as
	 * given and not checked against it.
	 */
	private LunarDate(int solarYear, int solarMonth, int solarDay,
			int lunarYear, int lunarMonth, boolean leap, int lunarDay) {
		this(new GregorianCalendar(solarYear, solarMonth, solarDay),
				lunarYear, lunarMonth, leap, lunarDay);
	}

	/**
	 * The given Calendar becomes this object's own without cloning, so changes made through either
	 * reference affect both.
	 */
	private LunarDate(Calendar calendar, int lunarYear, int lunarMonth,
			boolean leap, int lunarDay) {
		init(calendar, lunarYear, lunarMonth, leap, lunarDay);
	}

	/**
	 * Returns the 4-bit leap index for lunar years 1899–2050 and -1 outside that range;
	 * getMonthCount treats an index of 12 as a year of only twelve months.
	 */
	public static int getLeapMonth(int year) {
		return (year < 1899 || year > 2050) ? -1 : ((YEAR_INFO[year - 1899] >>> 18) & 0x0f);
	}

	/**
	 * month is 0-based; February (1) gains a day in Gregorian leap years, so (2000, 1) gives 29
	 * and (1900, 1) gives 28.
	 */
	public static int getSolarMonthDays(int year, int month) {
		int days = new int[] {31,28,31,30,31,30,31,31,30,31,30,31}[month];
		return days + ((isLeapYear(year) && month == 1) ? 1 : 0);
	}

	/**
	 * A set bit means 30 days and a clear bit 29. For a leap month the month argument is ignored,
	 * because the year has a single bit for its leap month length.
	 */
	private static int getLunarMonthDays(int year, int month, boolean leap) {
		int bit = leap ? ((YEAR_INFO[year - 1899] >>> 22) & 0x01) : (YEAR_INFO[year - 1899] & (1 << (month + 6)));
		return bit > 0 ? 30 : 29;
	}
	/**
	 * Counts whole calendar days from beg to end, ignoring their time and time zone. Only year,
	 * month and day are copied into fresh UTC calendars, which keep the clock time from their
	 * construction.
	 */
	private static int daysBetween(Calendar beg, Calendar end) {
		Calendar b = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		b.set(beg.get(Calendar.YEAR), beg.get(Calendar.MONTH), beg.get(Calendar.DAY_OF_MONTH));
		Calendar e = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		e.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		// The two-hour push away from zero absorbs the milliseconds between the two calendars'
		// construction before integer division truncates. For example, a one-day gap measured as
		// 86,399,990 ms becomes 93,599,990 ms and divides to 1 instead of 0.
		return (int)((e.getTimeInMillis() - b.getTimeInMillis() + (7200000 * (e.getTimeInMillis() >= b.getTimeInMillis() ? 1 : -1))) / 86400000L);
	}

	/**
	 * Uses the current date and time; returns null outside 1900–2050.
	 */
	public static LunarDate now() {
		return fromCalendar(Calendar.getInstance());
	}

	/**
	 * month is 0-based; an invalid month or day throws, while a valid date outside 1900–2050
	 * yields null.
	 */
	public static LunarDate ofSolar(int year, int month, int day) {
		if (!isValidSolarDate(year, month, day)) {
			throw new IllegalArgumentException("Invalid Gregorian Date");
		}
		return fromCalendar(new GregorianCalendar(year, month, day));
	}

	/**
	 * Resolves a lunar date to its solar date. It returns null for lunar years outside 1899–2050
	 * or when the resulting solar year is outside 1900–2050, and throws when the month, leap flag
	 * or day is invalid for that year.
	 */
	public static LunarDate ofLunar(int year, int month, boolean leap, int day) {
		LunarDate date;
		if (year >= 1899 && year <= 2050) {
			if (!isValidLunarDate(year, month, leap, day)) {
				throw new IllegalArgumentException("Invalid Lunar Date");
			}
			int info = YEAR_INFO[year - 1899];
			// 从该农历年正月初一对应的公历日期推算
			date = new LunarDate(year, info >>> 28, (info >> 23) & 0x1f, year, month, leap, day);
			// The lunar fields already hold the target and only the Calendar still sits on new
			// year's day; lunarDayOfYear is 1-based, so day 1 of month 0 adds nothing.
			date.addCalendarDays(lunarDayOfYear(year, month, leap, day) - 1);
			int solarYear = date.getYear();
			// Dates of an edge lunar year whose solar year falls outside 1900–2050 are dropped.
			if (solarYear < 1900 || solarYear > 2050) {
				date = null;
			}
		} else {
			date = null;
		}
		return date;
	}

	/**
	 * Starts from lunar new year's day of the lunar year numbered like the solar year, then shifts
	 * by the signed day count from that year's new year solar date to c. Dates before the new year
	 * get a negative count, and shiftLunarDay walks them back into the previous lunar year, which
	 * is why the table starts at 1899. For example, 40 days after new year, with a 29-day month 0
	 * not followed by a leap month, ends on month index 1 day 12.
	 */
	public static LunarDate fromCalendar(Calendar c) {
		int solarYear = c.get(Calendar.YEAR);
		LunarDate date;
		if (solarYear >= 1900 && solarYear <= 2050) {
			date = new LunarDate(c, solarYear, 0, false, 1);
			int info = YEAR_INFO[solarYear - 1899];
			date.shiftLunarDay(daysBetween(new GregorianCalendar(solarYear, info >>> 28, (info >> 23) & 0x1f), c));
		} else {
			date = null;
		}
		return date;
	}

	private void init(Calendar calendar, int lunarYear, int lunarMonth,
			boolean leap, int lunarDay) {
		this.calendar = calendar;
		setLunarFields(lunarYear, lunarMonth, leap, lunarDay);
	}

	/**
	 * Length of d's current lunar month, honouring its leap flag.
	 */
	public static int lunarMonthDaysOf(LunarDate d) {
		return getLunarMonthDays(d.getLunarYear(), d.getLunarMonth(), d.leapMonth);
	}

	/**
	 * Returns a copy so callers can mutate it without moving the shared bound.
	 */
	public static LunarDate getMaxDate() {
		return MAX_DATE.copy();
	}

	/**
	 * Gregorian rule: 1900 is not a leap year, 2000 is.
	 */
	public static boolean isLeapYear(int year) {
		return year % 400 == 0 || (year % 100 != 0 && year % 4 == 0);
	}

	/**
	 * Rejects 0-based months outside 0–11 and days beyond the month length; the year itself is not
	 * range-checked.
	 */
	private static boolean isValidSolarDate(int year, int month, int day) {
		return month >= 0 && month <= 11 && day > 0 && day <= getSolarMonthDays(year, month);
	}

	/**
	 * leap may be true only when month equals the year's leap index, and day 30 is allowed only in
	 * a 30-day month.
	 */
	private static boolean isValidLunarDate(int year, int month, boolean leap,
			int day) {
		return month >= 0
					&& month <= 11
					&& (!leap || getLeapMonth(year) == month)
					&& day >= 1
					&& day <= getLunarMonthDays(year, month, leap);
	}

	public static int getYearDays(int year) {
		return isLeapYear(year) ? 366 : 365;
	}

	/**
	 * Returns the 1-based position of a lunar day within its lunar year, where a leap month
	 * follows the regular month with the same index. For example, with leap index 3, regular month
	 * 4 day 1 sums months 0–3, then the leap month 3, then adds 1.
	 */
	private static int lunarDayOfYear(int year, int month, boolean leap, int day) {
		int days = 0;
		int i = 0;
		for (; i < month; ++i) {
			days += getLunarMonthDays(year, i, false);
		}
		if (!leap) {
			int leapIndex = getLeapMonth(year);
			if (leapIndex < month) {
				days += getLunarMonthDays(year, leapIndex, true);
			}
		} else {
			days += getLunarMonthDays(year, month, false);
		}
		return days + day;
	}

	/**
	 * Returns a copy so callers can mutate it without moving the shared bound.
	 */
	public static LunarDate getMinDate() {
		return MIN_DATE.copy();
	}

	/**
	 * Signed count of whole days from origin to this date, ignoring time of day; a null origin
	 * gives -2147483647.
	 */
	public int daysFrom(LunarDate origin) {
		return origin == null ? -2147483647 : daysBetween(origin.calendar, calendar);
	}

	/**
	 * Changes only the time of day on the Calendar; the lunar fields stay valid because the date
	 * does not move.
	 */
	public void setTime(int hour, int min, int sec, int millis) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);
		calendar.set(Calendar.SECOND, sec);
		calendar.set(Calendar.MILLISECOND, millis);
	}

	/**
	 * Orders by the full instant including time of day, so the same date at different times
	 * compares unequal; a null argument returns -1.
	 */
	public int compareDate(LunarDate another) {
		return another == null ? -1 : calendar.compareTo(another.calendar);
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public int compareTo(Object o) {
		return compareDate((LunarDate)o);
	}

	/**
	 * Copies only the current clock time; the date itself is kept.
	 */
	public void setToNow() {
		final Calendar c = Calendar.getInstance();
		setTime(c.get(Calendar.HOUR_OF_DAY),
				c.get(Calendar.MINUTE),
				c.get(Calendar.SECOND),
				c.get(Calendar.MILLISECOND));
	}

	/**
	 * Moves the lunar year while keeping month and day, dropping the leap flag when the new year
	 * has no leap month at that index, then resolves the solar date through relocate.
	 */
	public boolean addLunarYears(int years) {
		if (years == 0) {
			return true;
		}
		lunarYear += years;
		clearInvalidLeap();
		return relocate();
	}

	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Steps through month slots, leap months included, then resolves; relocate clamps the day to
	 * the target month's length.
	 */
	public boolean addLunarMonths(int months) {
		if (months == 0) {
			return true;
		}
		moveLunarMonth(months);
		return relocate();
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	/**
	 * Solar arithmetic on the Calendar, after which the lunar fields are recomputed; Calendar.add
	 * clamps the day, so the 31st plus one month into a 30-day month becomes the 30th.
	 */
	public boolean addYears(int years) {
		if (years == 0) {
			return true;
		}
		calendar.add(Calendar.YEAR, years);
		return syncFromCalendar();
	}

	public int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	public boolean addMonths(int months) {
		if (months == 0) {
			return true;
		}
		calendar.add(Calendar.MONTH, months);
		return syncFromCalendar();
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public boolean addDays(int days) {
		if (days == 0) {
			return true;
		}
		addCalendarDays(days);
		return syncFromCalendar();
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * Unlike the other add methods, zero still triggers a resync.
	 */
	public boolean addHours(int hours) {
		calendar.add(Calendar.HOUR, hours);
		return syncFromCalendar();
	}

	public int getDayOfMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Number of month slots in a lunar year: 13 unless the leap index is 12.
	 */
	private int getMonthCount(int year) {
		return getLeapMonth(year) == 12 ? 12 : 13;
	}

	public int getLunarYear() {
		return lunarYear;
	}

	public int getLunarMonth() {
		return lunarMonth;
	}

	public int getLunarDay() {
		return lunarDay;
	}

	public boolean isLeapMonthFlag() {
		return leapMonth;
	}

	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Position of the current month among the year's slots, with the leap month counted right
	 * after its regular month. For leap index 4, regular month 4 gives 4, leap month 4 gives 5,
	 * and regular month 5 gives 6.
	 */
	public int getMonthIndex() {
		return ((leapMonth || getLeapMonth(lunarYear) < lunarMonth) ? 1 : 0) + lunarMonth;
	}

	@Override
	public String toString() {
		// Solar date with a 1-based month, so month index 0 prints as 1.
		return getYear() + "/" + (getMonth() + 1) + "/" + getDayOfMonth();
	}

	/**
	 * 获取LunarDate的副本
	 */
	public LunarDate copy() {
		// Clones the Calendar so the copy and the original can be changed independently.
		return new LunarDate((Calendar)calendar.clone(), lunarYear, lunarMonth, leapMonth, lunarDay);
	}

	private void setLunarFields(int lunarYear, int lunarMonth, boolean leap,
			int lunarDay) {
		this.lunarYear = lunarYear;
		this.lunarMonth = lunarMonth;
		this.lunarDay = lunarDay;
		leapMonth = leap;
	}

	/**
	 * Shares d's Calendar rather than cloning it; every caller passes a date fresh from ofLunar or
	 * a copy from getMinDate or getMaxDate.
	 */
	private void copyFrom(LunarDate d) {
		init(d.calendar, d.lunarYear, d.lunarMonth, d.leapMonth, d.lunarDay);
	}

	/**
	 * Adds days to the lunar day and walks whole months until it fits. Below 1, it borrows the
	 * previous month's length; above the month length, it subtracts the current length and steps
	 * forward, crossing years as needed. The Calendar is not touched.
	 */
	private void shiftLunarDay(int days) {
		int monthDays;
		for (lunarDay += days, monthDays = getLunarMonthDays(lunarYear, lunarMonth, leapMonth);
			lunarDay < 1 || lunarDay > monthDays;
			monthDays = getLunarMonthDays(lunarYear, lunarMonth, leapMonth)
		) {
			if (lunarDay < 1) {
				moveLunarMonth(-1);
				lunarDay += getLunarMonthDays(lunarYear, lunarMonth, leapMonth);
			} else {
				lunarDay -= monthDays;
				moveLunarMonth(1);
			}
		}
	}

	/**
	 * Converts to a slot index, adds months and wraps across lunar years using each year's slot
	 * count, then maps the slot back. Slots past the leap index drop by one, and the slot right
	 * after the leap's regular month becomes the leap month; for example, with leap index 4, slot
	 * 5 gives month 4 with leap set. lunarDay is left unchanged.
	 */
	private void moveLunarMonth(int months) {
		lunarMonth = getMonthIndex() + months;
		int monthCount = getMonthCount(lunarYear);
		while (lunarMonth < 0 || lunarMonth > monthCount - 1) {
			if (lunarMonth < 0) {
				monthCount = getMonthCount(--lunarYear);
				lunarMonth += monthCount;
			} else {
				lunarMonth -= monthCount;
				monthCount = getMonthCount(++lunarYear);
			}
		}
		leapMonth = false;
		int leap = getLeapMonth(lunarYear);
		if (leap < lunarMonth) {
			--lunarMonth;
			if (leap == lunarMonth) {
				leapMonth = true;
			}
		}
	}

	/**
	 * Moves only the solar date; callers either resync the lunar fields afterwards or have already
	 * set them.
	 */
	private void addCalendarDays(int days) {
		calendar.add(Calendar.DATE, days);
	}

	/**
	 * Rebuilds the Calendar from the lunar fields through ofLunar, which resets the time of day to
	 * midnight. Clamping first keeps ofLunar from throwing on day 30 in a 29-day month. When
	 * resolution fails, lunar years from 2050 up pin to the max date and earlier ones pin to the
	 * min date.
	 */
	private boolean relocate() {
		LunarDate d;
		if(lunarYear >= 1899 && lunarYear <= 2050){
			clampLunarDay();
			d = ofLunar(lunarYear, lunarMonth, leapMonth, lunarDay);
			if (d != null) {
				copyFrom(d);
				return true;
			}
		}

		if(lunarYear >= 2050){
			copyFrom(getMaxDate());
		}else{
			copyFrom(getMinDate());
		}

		return false;
	}

	private boolean clearInvalidLeap() {
		// Keeps the leap flag only if the year's leap index equals lunarMonth.
		leapMonth = leapMonth && getLeapMonth(lunarYear) == lunarMonth;
		return true;
	}

	private void clampLunarDay() {
		// Only day 30 can overflow, so smaller days skip the table lookup; day 30 in a 29-day
		// month becomes 29.
		if (lunarDay > 29) {
			int days = getLunarMonthDays(lunarYear, lunarMonth, leapMonth);
			if (lunarDay > days) {
				lunarDay = days;
			}
		}
	}

	private boolean syncFromCalendar() {
		// Pins the date to the min or max and returns false once the Calendar has left 1900–2050.
		if (getYear() < 1900) {
			copyFrom(getMinDate());
			return false;
		}

		if (getYear() > 2050) {
			copyFrom(getMaxDate());
			return false;
		}

		// The conversion shares this Calendar and leaves it unchanged; only its lunar fields are
		// copied back.
		LunarDate converted = fromCalendar(calendar);
		setLunarFields(
				converted.getLunarYear(),
				converted.getLunarMonth(),
				converted.leapMonth,
				converted.getLunarDay());

		return true;
	}
}
