/*
 * Gregorian date and hour picker built on AbsDateSelectorActivity. onFieldSelected sets the picker
 * range and step sizes for the chosen field, and onValueChanged shifts baseDate by the difference
 * between the new and current value. The label getters pad to two digits, and the spoken summary
 * is cached until a value changes.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.CalendarTextFormatter;

public class GregDateSelectorActivity extends AbsDateSelectorActivity {
	@Override
	protected void onFieldSelected(int index) {		
		// Defaults are start 1, a small step of 3 and a large step of 25. Each field overrides what
		// differs.
		int start = 1, count, value, smallStep = 3, largeStep = 25;
		switch (index) {
		// year
		case 0:
			start = 1900;
			// 151 values starting at 1900 cover the years 1900 through 2050.
			count = 151;
			value = baseDate.getYear();
			smallStep = 10;
			break;
		// month
		case 1:
			count = 12;
			// getMonth is zero-based, so 1 is added for the 1 to 12 picker and subtracted again in
			// onValueChanged.
			value = baseDate.getMonth()+1;
			largeStep = 5;
			break;
		// day
		case 2:
			// The day count comes from the current year and month, so the range reflects the month
			// set before this field is opened.
			count = LunarDate.getSolarMonthDays(baseDate.getYear(), baseDate.getMonth());
			value = baseDate.getDayOfMonth();
			largeStep = 10;
			smallStep = 5;
			break;
		// time
		case 3:
			count = 24;
			value = baseDate.getHour();
			largeStep = 5;
			start = 0;
			break;
		default:
			smallStep = 10;
			value = 0;
			count = 0;
			start = 0;
			break;
		}
		picker.setRangeWithSteps(start, count, value, smallStep, largeStep);
	}

	@Override
	protected void onValueChanged(int field, int value) {
		switch (field) {
		case 0:
			// Each field is applied as a delta; for example, picking 2024 while baseDate is in
			// 2020 adds 4 years.
			baseDate.addYears(value - baseDate.getYear());
			break;
		case 1:
			baseDate.addMonths(value - baseDate.getMonth()-1);
			break;
		case 2:
			baseDate.addDays(value - baseDate.getDayOfMonth());
			break;
		case 3:
			baseDate.addHours(value-baseDate.getHour());
			break;
		default:
			return;
		}
		// Clearing the cache makes getSpeechText rebuild its text for the new date.
		cachedInfo=null;
		refreshViews();
	}
	@Override
	protected String getYearLabel() {
		return ""+baseDate.getYear();
	}	
	@Override
	protected String getMonthLabel() {
		// Prefixing 0 and keeping the last two characters pads the value: 3 becomes 03 and 12
		// stays 12.
		String s="0"+(baseDate.getMonth()+1);
		return s.substring(s.length()-2);
	}
	@Override
	protected String getDayLabel() {
		String s="0"+baseDate.getDayOfMonth();
		return s.substring(s.length()-2);
	}
	@Override
	protected String getHourLabel() {
		String s="0"+baseDate.getHour();
		return s.substring(s.length()-2);
	}
	@Override
	protected String getResultText() {
		return CalendarTextFormatter.formatLunarDate(this,baseDate);
	}
	private String cachedInfo;
	@Override
	protected String getSpeechText() {
		if(cachedInfo==null){
			cachedInfo = getString(R.string.date_selector_date_gre_info_speak);
			String date=CalendarTextFormatter.formatFullDateWithFestivalsSpeak(this, baseDate);
			int interval=baseDate.daysFrom(today);
			cachedInfo=String.format(cachedInfo, date,Math.abs(interval));
		}
		return cachedInfo;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.gre_date_query_head);
	}
}
