/*
 * Festival for the last day of a lunar year, found as the day before the next lunar new year;
 * daysTo measures the distance to the nearest eve in the chosen direction.
 */
package com.elvator.calendar.model;

import android.content.Context;

import com.elvator.calendar.R;

import java.util.ArrayList;

class NewYearEve extends Festival {
	protected NewYearEve() {
		super((short)800);
	}

	@Override
	protected int daysTo(LunarDate current, ArrayList<Festival> festivals,
			boolean forward) {
		festivals.add(new NewYearEve());
		// Backward always targets the previous lunar year's eve, so today's eve is excluded;
		// forward moves on a year only when today is the eve.
		int targetYear = current.getLunarYear();
		if (!forward) {
			--targetYear;
		} else if (onDate(current).length > 0) {
			++targetYear;
		}
		// A null target makes daysFrom return its sentinel, so the result becomes 2147483647.
		return Math.abs(current.daysFrom(toDate(targetYear)));
	}

	@Override
	protected Festival getBySubCode(short subCode) {
		return subCode == 800 ? new NewYearEve() : null;
	}

	@Override
	public String getName(Context context) {
		return context.getResources().getString(R.string.festival_new_year_eve);
	}

	/**
	 * year is the lunar year that the eve closes; returns null when the following new year is out
	 * of range.
	 */
	@Override
	public LunarDate toDate(int year) {
		LunarDate date = LunarDate.ofLunar(year + 1, 0, false, 1);
		if (date != null) {
			date.addDays(-1);
		}

		return date;
	}

	@Override
	protected Festival[] copyAll() {
		return new Festival[] { new NewYearEve() };
	}

	@Override
	protected Festival[] onDate(LunarDate date) {
		// Works on a copy so the caller's date is not moved.
		date = date.copy();
		date.addDays(1);
		return date.getLunarMonth() == 0 && date.getLunarDay() == 1
			? new Festival[] { new NewYearEve() }
			: new Festival[0];
	}

	@Override
	protected int sortKey() {
		return 112910;
	}

	/**
	 * Returns the eve that falls the day before lunar new year of year.
	 */
	@Override
	public LunarDate[] getDates(int year) {
		return new LunarDate[] { toDate(year - 1) };
	}
}
