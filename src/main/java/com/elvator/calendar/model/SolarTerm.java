/*
 * Represents the 24 solar terms as shared instances indexed 0–23, two per solar month, with terms
 * 2m and 2m+1 falling in 0-based month m. Dates come from a SolarTermTable lookup by solar year
 * and term and are converted to LunarDate. ofDate, getTermIndex, previousTerm and nextTerm all
 * place a date relative to the two terms of its own month. Instances are created on first use by
 * initTerms, which every path to TERMS calls first.
 */
package com.elvator.calendar.model;

import android.content.Context;

import com.elvator.calendar.R;

import java.util.Calendar;

public class SolarTerm {
	private static SolarTerm[] TERMS;
	private static final SolarTermTable TABLE = new SolarTermTable();

	public final byte index;

	private SolarTerm(byte index) {
		this.index = index;
	}

	public static SolarTerm ofIndex(int index) {
		if (index < 0 || index > 23) {
			return null;
		}
		initTerms();
		return TERMS[index];
	}

	/**
	 * Matches only the day of month against the table dates of the two terms in date's month, so
	 * an April date checks terms 6 and 7; returns null when neither falls on it.
	 */
	public static SolarTerm ofDate(LunarDate date) {
		int year = date.getYear();
		int index = date.getMonth() * 2;
		for (int i = index; i <= index + 1; i++) {
			Calendar calendar = TABLE.getCalendar(year, ofIndex(i));
			if (date.getDayOfMonth() == calendar.get(Calendar.DATE)) {
				return ofIndex(i);
			}
		}
		return null;
	}

	public static SolarTerm[] values() {
		initTerms();
		return TERMS;
	}

	/**
	 * Index of the term in effect on date: the month's first term, one less before it, or one more
	 * from the second term on. A January date before term 0 yields -1.
	 */
	public static int getTermIndex(LunarDate date) {
		int year = date.getYear();
		int index = date.getMonth() * 2;
		LunarDate beg = LunarDate.fromCalendar(TABLE.getCalendar(year, ofIndex(index)));
		LunarDate end = LunarDate.fromCalendar(TABLE.getCalendar(year, ofIndex(index + 1)));
		if (date.compareDate(beg) < 0) {
			--index;
		} else if (date.compareDate(end) >= 0) {
			++index;
		}
		return index;
	}

	private static void initTerms() {
		if (TERMS == null) {
			TERMS = new SolarTerm[24];

			for (byte i = 0; i < 24; ++i) {
				TERMS[i] = new SolarTerm(i);
			}
		}
	}

	/**
	 * Latest term strictly before date, comparing whole days after zeroing times on copies. It
	 * checks the month's second term, then its first, and when the date is before both it wraps
	 * back one, so index 0 becomes 23.
	 */
	public static SolarTerm previousTerm(LunarDate date) {
		date = date.copy();
		int year = date.getYear();
		int month = date.getMonth();

		int index = month * 2 + 1;
		SolarTerm term = ofIndex(index);
		LunarDate cTerm = term.getDate(year);
		date.setTime(0, 0, 0, 0);
		cTerm.setTime(0, 0, 0, 0);

		if (date.compareDate(cTerm) <= 0) {
			index = month * 2;
			term = ofIndex(index);
			cTerm = term.getDate(year);
			cTerm.setTime(0, 0, 0, 0);
		}
		if (date.compareDate(cTerm) <= 0) {
			return ofIndex((index + 23) % 24);
		} else {
			return term;
		}
	}

	/**
	 * Earliest term strictly after date, mirroring previousTerm; when the date is on or after the
	 * month's second term, it moves one forward and wraps 23 to 0.
	 */
	public static SolarTerm nextTerm(LunarDate date) {
		date = date.copy();
		int year = date.getYear();
		int month = date.getMonth();

		int index = month * 2;
		SolarTerm term = ofIndex(index);
		LunarDate cTerm = term.getDate(year);
		date.setTime(0, 0, 0, 0);
		cTerm.setTime(0, 0, 0, 0);

		if (date.compareDate(cTerm) >= 0) {
			index = month * 2 + 1;
			term = ofIndex(index);
			cTerm = term.getDate(year);
			cTerm.setTime(0, 0, 0, 0);
		}
		if (date.compareDate(cTerm) >= 0) {
			return ofIndex((index + 1) % 24);
		} else {
			return term;
		}
	}

	public String getName(Context context) {
		// Names are listed in index order.
		return context.getResources().getString(new int[] {
			R.string.solar_term_lesser_cold,
			R.string.solar_term_greater_cold,
			R.string.solar_term_begining_of_spring,
			R.string.solar_term_rain_water,
			R.string.solar_term_waking_of_insects,
			R.string.solar_term_spring_equinox,
			R.string.solar_term_pure_brightness,
			R.string.solar_term_grain_rain,
			R.string.solar_term_beginning_of_summer,
			R.string.solar_term_lesser_fullness_of_grain,
			R.string.solar_term_grain_in_beard,
			R.string.solar_term_summer_solstice,
			R.string.solar_term_lesser_heat,
			R.string.solar_term_greater_heat,
			R.string.solar_term_beginning_of_autumn,
			R.string.solar_term_end_of_heat,
			R.string.solar_term_white_dew,
			R.string.solar_term_autumn_equinox,
			R.string.solar_term_cold_dew,
			R.string.solar_term_frosts_descent,
			R.string.solar_term_beginning_of_winter,
			R.string.solar_term_lesser_snow,
			R.string.solar_term_greater_snow,
			R.string.solar_term_winter_solstice
		}[index]);
	}

	public LunarDate getDate(int year) {
		// Returns null when the table's date lies outside solar 1900–2050.
		return LunarDate.fromCalendar(TABLE.getCalendar(year, this));
	}
}
