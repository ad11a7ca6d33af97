package com.elvator.calendar.model;

import android.content.Context;

import com.elvator.calendar.util.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class for festivals defined by Chinese Calendar.
 * It has several subclasses:
 * (1) GregorianFestival,
 * (2) LunarFestival,
 * (3) SpecialFestival,
 * (4) PureBrightness,
 * (5) NewYearEve,
 */
public abstract class Festival implements Comparable {
	public final short code;	// Unique number.

	public Festival(short code) {
		this.code = code;
	}
	/**
	 * @param from the LunarDate started with
	 * @return the number of days from the given date to the nearest festival. 
     */
    public static int daysUntilNext(LunarDate from, ArrayList<Festival> nextFes) {
    	return findDays(from, nextFes, true);
    }

    /**
     * @param since The LunarDate used as reference date.
     * @return the number of days from the nearest festival to the given date.
     */
    public static int daysSincePrevious(LunarDate since, ArrayList<Festival> prevFes) {
    	return findDays(since, prevFes, false);
    }

    private static int findDays(LunarDate date, ArrayList<Festival> resFes, boolean forward) {
    	// Larger than any distance in days, so the first festival found replaces it.
    	final int INVALID = 1000;
    	int days = INVALID;

    	if (date == null && resFes != null) {
    		return -1;
    	}
    	
		for (int i = 0; i < festivals.length; ++i) {
			ArrayList<Festival> fes = new ArrayList<Festival>(2);
    		int delta = festivals[i].daysTo(date, fes, forward);
    		// A closer festival replaces the collected list; one at equal distance is added to it.
    		if (delta < days) {
    			resFes.clear();
    			resFes.addAll(fes);
    			days = delta;
    		} else if (delta == days) {
    			resFes.addAll(fes);
    		}
		}

		// -1 means no subclass found a festival.
		if (days == INVALID)
			days = -1;

    	return days;
    }

    // Complete array of all types of festivals.
    private static final Festival[] festivals = new Festival[] {
    	new GregorianFestival(),
    	new LunarFestival(),
    	new SpecialFestival(),
    	new PureBrightness(),
    	new NewYearEve(),
    };

    public static Festival getById(int id) {
		for (int i = 0; i < festivals.length; ++i) {
			Festival f = festivals[i].getBySubCode((short)id);
			if (f != null)
				return f;
		}
		return null;
    }

    public static Festival[] getAll() {
    	Festival[] all = new Festival[0];
		// The last table entry is skipped here and appended after sorting, so its festivals always
		// come last whatever their sort keys.
		for (int i = 0; i < festivals.length - 1; ++i) {
			Festival[] fArray = festivals[i].copyAll();
			all = ArrayUtils.concat(all, fArray);
		}
		Arrays.sort(all);
		
		Festival[] fArray = festivals[festivals.length - 1].copyAll();
        return ArrayUtils.concat(all, fArray);
    }

    public static Festival[] getOn(LunarDate date) {
    	Festival[] fArray = new Festival[0];
    	if (date != null) {
			for (int i = 0; i < festivals.length; ++i) {
				Festival[] fes = festivals[i].onDate(date);
				if (fes.length > 0) {
					fArray = ArrayUtils.concat(fArray, fes);
				}
			}
    	}
		return fArray;
	}

    // Attached to each subclass of festival.
	public abstract String getName(Context context);
    public abstract LunarDate toDate(int y);
	/**
	 * Adds the nearest festivals to nextFes and returns their distance in days.
	 */
	protected abstract int daysTo(LunarDate fromDate, ArrayList<Festival> nextFes, boolean forward);
	protected abstract Festival getBySubCode(short subCode);
	protected abstract Festival[] copyAll();
	protected abstract Festival[] onDate(LunarDate date);

    public LunarDate[] getDates(int y) {
    	return new LunarDate[] { toDate(y) };
    }

	// Collects the indices of the nearest values after (forward) or before the given value;
	// when none is found, wraps to the first or last entry and returns the year offset.
	protected int findIndices(short value, short[] array, ArrayList<Short> indices, boolean forward) {
		// Requires the array sorted ascending. Scanning from the near end, every entry equal to
		// the first hit is collected too.
		short bound = (short)(forward ? 10000 : -1);
		final short n = (short)(array.length - 1);

		short opt = bound;
		for (short i = 0; i < array.length; ++i) {
			short offset = (short)(forward ? i : n - i);
			short v = array[offset];
			if ((forward && v > value && v <= opt) ||
					(!forward && v < value && v >= opt)) {
				indices.add(offset);
				opt = v;
			} else if ((forward && v > v) ||
					(!forward && v < v)) {
				break;
			}
		}
		
		opt = n;	// wrap around
		// Nothing found in this year, so the first or last entry is used in the next or previous
		// year. Forward from 1126, past the last Gregorian code 1125, this gives index 0 and
		// offset 1.
		if (indices.size() == 0) {
			indices.add(forward ? 0 : opt);
			return forward ? 1 : -1;
		}
		return 0;	// match
	}
	
	protected abstract int sortKey();

	public int compareSortKey(Festival right) {
		return sortKey() - right.sortKey();
	}

	@Override
	public int compareTo(Object another) {
		return compareSortKey((Festival)another);
	}
}
