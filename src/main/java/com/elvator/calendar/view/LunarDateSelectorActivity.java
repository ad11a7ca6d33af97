/*
 * Lunar date picker working on AbsDateSelectorActivity's baseDate and picker. onFieldSelected
 * fills the picker for year, month, day or hour from baseDate, and onValueChanged moves baseDate
 * by the difference between the picked value and its current one. The label getters and
 * getResultText then show the lunar fields and the matching Gregorian date, while getSpeechText
 * builds its text once per change.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.CalendarTextFormatter;

/**
 * 农历查询：年、月（含闰月）、日、时依次选择，结果为对应的公历日期。
 */
public class LunarDateSelectorActivity extends AbsDateSelectorActivity {
	/**
	 * The first day of the month at a position of the year, counting the leap month as its own
	 * entry right after the regular month of the same number (as LunarDate.getMonthIndex does).
	 */
	private static LunarDate firstDayOf(int year, int index) {
		// Example: with getLeapMonth 3, positions 0-3 give months 0-3, position 4 the leap month 3
		// and position 5 month 4; with 12, each position maps to its own month and none is leap.
		int leap = LunarDate.getLeapMonth(year);
		return leap < index ? LunarDate.ofLunar(year, index - 1, leap == index - 1, 1)
				: LunarDate.ofLunar(year, index, false, 1);
	}

	@Override
	protected void onFieldSelected(int index) {
		int year = baseDate.getLunarYear();
		String[] names;
		switch (index) {
		// year
		case 0:
			picker.setRangeWithSteps(1900, 151, year, 10, 25);
			break;
		// month: the year's months by name, the leap month included
		case 1:
			// A getLeapMonth of 12 gives 12 entries; any other value gives 13, one of them the
			// leap month.
			names = new String[LunarDate.getLeapMonth(year) == 12 ? 12 : 13];
			for (int i = 0; i < names.length; i++) {
				names[i] = CalendarTextFormatter.formatLunarMonth(this, firstDayOf(year, i));
			}
			picker.setItems(names, baseDate.getMonthIndex(), 3, 5);
			break;
		// day: the month's days by name, value = day - 1
		case 2:
			names = new String[LunarDate.lunarMonthDaysOf(baseDate)];
			for (int i = 0; i < names.length; i++) {
				names[i] = CalendarTextFormatter.formatLunarDay(this, LunarDate.ofLunar(year,
						baseDate.getLunarMonth(), baseDate.isLeapMonthFlag(), i + 1));
			}
			picker.setItems(names, baseDate.getLunarDay() - 1, 5, 10);
			break;
		// time
		default:
			picker.setRangeWithSteps(0, 24, baseDate.getHour(), 3, 5);
			break;
		}
	}

	@Override
	protected void onValueChanged(int field, int value) {
		switch (field) {
		case 0:
			baseDate.addLunarYears(value - baseDate.getLunarYear());
			break;
		case 1:
			baseDate.addLunarMonths(value - baseDate.getMonthIndex());
			break;
		case 2:
			// Day values start at 0, so value + 1 is the chosen day; picking value 9 while on day
			// 3 adds 7 days.
			baseDate.addDays(value + 1 - baseDate.getLunarDay());
			break;
		case 3:
			baseDate.addHours(value - baseDate.getHour());
			break;
		default:
			return;
		}
		// Clearing the cache makes the next getSpeechText rebuild its text for the new date.
		cachedInfo = null;
		refreshViews();
	}

	@Override
	protected String getYearLabel() {
		return "" + baseDate.getLunarYear();
	}

	@Override
	protected String getMonthLabel() {
		return CalendarTextFormatter.formatLunarMonth(this, baseDate);
	}

	@Override
	protected String getDayLabel() {
		return CalendarTextFormatter.formatLunarDay(this, baseDate);
	}

	@Override
	protected String getHourLabel() {
		// Pads to two digits: 7 becomes "07", while 13 gives "013" and keeps "13".
		String s = "0" + baseDate.getHour();
		return s.substring(s.length() - 2);
	}

	@Override
	protected String getResultText() {
		return CalendarTextFormatter.formatGregorianDate(this, baseDate);
	}

	private String cachedInfo;

	@Override
	protected String getSpeechText() {
		if (cachedInfo == null) {
			cachedInfo = String.format(getString(R.string.date_selector_date_gre_info_speak),
					CalendarTextFormatter.formatFullDateWithFestivalsSpeak(this, baseDate),
					Math.abs(baseDate.daysFrom(today)));
		}
		return cachedInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.tool_search_lun_date);
	}
}
