/*
 * Festival tied to solar term index 6: its date comes from SolarTerm for the given year, and it is
 * detected on a date by matching that term.
 */
package com.elvator.calendar.model;

import android.content.Context;

import com.elvator.calendar.R;

import java.util.ArrayList;

class PureBrightness extends Festival {
	protected PureBrightness() {
		super((short)801);
	}

	@Override
	protected int daysTo(LunarDate date, ArrayList<Festival> festivals,
			boolean forward) {
		festivals.add(new PureBrightness());
		LunarDate termDate = toDate(date.getLunarYear());
		int targetYear = date.getLunarYear();
		// A date at or before this year's term looks back to the previous year's, and one at or
		// after it looks ahead to next year's, so the term day itself is skipped both ways;
		// compareDate includes time of day.
		if (!forward && date.compareDate(termDate) <= 0) {
			--targetYear;
		} else if (forward && date.compareDate(termDate) >= 0) {
			++targetYear;
		}
		return Math.abs(date.daysFrom(toDate(targetYear)));
	}

	@Override
	protected Festival getBySubCode(short subCode) {
		return subCode == 801 ? new PureBrightness() : null;
	}

	@Override
	public String getName(Context context) {
		return context.getResources().getString(R.string.festival_pure_brightness);
	}

	@Override
	public LunarDate toDate(int year) {
		return SolarTerm.ofIndex(6) //清明
				.getDate(year);
	}

	@Override
	protected Festival[] copyAll() {
		return new Festival[] { new PureBrightness() };
	}

	@Override
	protected Festival[] onDate(LunarDate date) {
		// ofDate gives null when no term falls on the date.
		SolarTerm term = SolarTerm.ofDate(date);
		return term != null && term.index == 6
			? new Festival[] { new PureBrightness() }
			: new Festival[0];
	}

	@Override
	protected int sortKey() {
		return 30410;
	}
}
