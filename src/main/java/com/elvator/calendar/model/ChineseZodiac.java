/*
 * Maps a year number to one of twelve shared zodiac instances, created lazily, and looks up each
 * instance's localized name by index.
 */
package com.elvator.calendar.model;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.R;

/**
 * The Chinese Zodiac system for Chinese Lunar Calendar.
 * 
 */
public class ChineseZodiac {
	public final byte index; // 0, 1, ... , 11

	private static ChineseZodiac[] instances;

	public static ChineseZodiac getByYear(int year) {
		initInstances();
		// Year 4 maps to index 0, the first name in getName. For example, 2020 gives 2016 % 12 =
		// 0, while year 3 gives -1, which the next step wraps to 11.
		int i = (year - 4) % 12;
		if (i < 0)
			i += 12;
		return instances[i];
	}

	private static void initInstances() {
		if (instances == null) {
			instances = new ChineseZodiac[12];
			for (byte i = 0; i < 12; ++i) {
				instances[i] = new ChineseZodiac(i);
			}
		}
	}

	private ChineseZodiac(byte index) {
		this.index = index;
	}

	// Get localized name.
	public String getName(Context context) {
		Resources r = context.getResources();
		return r.getString(new int[] {R.string.chinese_zodiac_rat,
				R.string.chinese_zodiac_ox, R.string.chinese_zodiac_tiger,
				R.string.chinese_zodiac_rabbit, R.string.chinese_zodiac_dragon,
				R.string.chinese_zodiac_snake, R.string.chinese_zodiac_horse,
				R.string.chinese_zodiac_sheep, R.string.chinese_zodiac_monkey,
				R.string.chinese_zodiac_rooster, R.string.chinese_zodiac_dog,
				R.string.chinese_zodiac_pig}[index]);
	}
}
