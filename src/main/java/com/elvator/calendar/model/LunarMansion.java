/*
 * Maps a solar date to one of 28 lunar mansion entries by counting days from the start of 1900 and
 * taking the count modulo 28 after a fixed offset; getStarNames supplies the resource ids that the
 * returned index selects.
 */
package com.elvator.calendar.model;

import android.content.Context;

import com.elvator.calendar.R;

/**
 * 二十八星宿
 */
public class LunarMansion {

	/** 二十八星宿 */
	private static int[] STARS = {
		R.string.the28Stars_1,
		R.string.the28Stars_2,
		R.string.the28Stars_3,
		R.string.the28Stars_4,
		R.string.the28Stars_5,
		R.string.the28Stars_6,
		R.string.the28Stars_7,
		R.string.the28Stars_8,
		R.string.the28Stars_9,
		R.string.the28Stars_10,
		R.string.the28Stars_11,
		R.string.the28Stars_12,
		R.string.the28Stars_13,
		R.string.the28Stars_14,
		R.string.the28Stars_15,
		R.string.the28Stars_16,
		R.string.the28Stars_17,
		R.string.the28Stars_18,
		R.string.the28Stars_19,
		R.string.the28Stars_20,
		R.string.the28Stars_21,
		R.string.the28Stars_22,
		R.string.the28Stars_23,
		R.string.the28Stars_24,
		R.string.the28Stars_25,
		R.string.the28Stars_26,
		R.string.the28Stars_27,
		R.string.the28Stars_28
	};

	private static int REFERENCE_JDN = 693598;
	
	
	/**
	 * Returns 0–27. The origin is a copy of date moved to the first day of 1900 at midnight, and
	 * daysFrom counts days from it to date. For example, a date on the origin gives (0 + 693621) %
	 * 28 = 5, returned as 4, while a remainder of 0 maps to 27.
	 */
	public static int getStarIndex(Context context, LunarDate date) {
		int index = 0;
		int offset = REFERENCE_JDN + 23;
		int nowJDN = 0;	
		
		// 以1900年1月1日零时为基准计算天数
		LunarDate origin = date.copy();		
		origin.addYears(1900 - origin.getYear());
		origin.addMonths(0 - origin.getMonth());
		origin.addDays(1 - origin.getDayOfMonth());
		origin.addHours(0 - origin.getHour());
		origin.setTime(0, 0, 0, 0);
		nowJDN = date.daysFrom(origin);
		
		index = (nowJDN + offset) % 28;
		if( index == 0 ){
			index = 28;
		}
		return index - 1;
	}

	public static int[] getStarNames() {
		return STARS;
	}
}
