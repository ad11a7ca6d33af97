/*
 * Computes the stem and branch pair for a date's year, month, day and hour, each by its own
 * counting rule. The pair is formatted through name arrays that are loaded once from resources and
 * then cached.
 */
package com.elvator.calendar.model;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.R;

/**
 * Class for Heavenly Stems and Terrestrial Branches of ancient Chinese
 * calendar.
 * 
 */
public class Ganzhi {

	public final byte stemIndex;
	public final byte branchIndex;

	private Ganzhi(byte stemIndex, byte branchIndex) {
		this.stemIndex = stemIndex;
		this.branchIndex = branchIndex;
	}

	public static final Ganzhi yearOf(LunarDate date) {
		int sy = date.getYear();
		// The year changes at solar term 2 of the Gregorian year rather than on January 1, so
		// earlier dates count toward the previous year.
		if (date.compareDate(SolarTerm.ofIndex(2).getDate(sy)) < 0) {
			--sy;
		}

		int y = sy - 4;
		byte stem = (byte)(y % 10);
		byte branch = (byte)(y % 12);
		if (stem < 0) {
			stem += 10;
			branch += 12;
		}
		return new Ganzhi(stem, branch);
	}

	public static final Ganzhi monthOf(LunarDate date) {
		if (date == null)
			return null;
		int y = date.getYear() - 1898;
		int t = SolarTerm.getTermIndex(date);
		// Counts solar terms since 1898 and halves the count, so the month pair advances every two
		// terms. Year 1898 with term index 22 gives sum 0, stem 0 and branch 0.
		int sum = y * 24 + t - 22;
		byte stem = (byte)(sum / 2 % 10);
		byte branch = (byte)(sum / 2 % 12);
		return new Ganzhi(stem, branch);
	}

	private static final LunarDate epoch = LunarDate.ofSolar(1912, 1, 18);
	public static final Ganzhi dayOf(LunarDate date) {
		if (date == null)
			return null;
		int delta = date.daysFrom(epoch);
		if (date.getHour() == 23) {	// 晚子时
			delta++;
		}
		// Normalizes to 0..59 even for dates before the epoch: a delta of -1 becomes 59, giving
		// stem 9 and branch 11.
		delta = ((delta % 60) + 60) % 60;
		byte stem = (byte)(delta % 10);
		byte branch = (byte)(delta % 12);
		return new Ganzhi(stem, branch);
	}

	public static final Ganzhi hourOf(LunarDate date) {
		if (date == null)
			return null;
		// Two-hour blocks start at odd hours, so hours 23 and 0 both give 0 and hour 13 gives 7. A
		// day stem of 1 then selects start stem 2, giving hour stem 9.
		byte hi = (byte)(((date.getHour() + 1) % 24) / 2);
		int nyi = dayOf(date).stemIndex % 5;
		byte si = new byte[] {0, 2, 4, 6, 8}[nyi];
		byte stem = (byte)((hi + si) % 10);
		return new Ganzhi(stem, hi);
	}

	private static String[] stemNames = null;
	private static String[] branchNames = null;
	private void loadNames(Context context) {
		if (stemNames == null) {
			Resources r = context.getResources();
			stemNames = r.getStringArray(R.array.heavenly_stems);
			branchNames = r.getStringArray(R.array.terrestrial_branch);
		}
	}
	
	public String getStemName(Context context) {
		loadNames(context);
		return stemNames[stemIndex];
	}

	public String getBranchName(Context context) {
		loadNames(context);
		return branchNames[branchIndex];
	}

	public String getName(Context context) {
		return getStemName(context) + getBranchName(context);
	}
}
