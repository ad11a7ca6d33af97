/*
 * Festivals on fixed Gregorian dates, stored as month*100+day with months counted from 0, in
 * ascending order. Each instance's code indexes both that table and its name resources. The
 * no-argument instance has code -1 and only serves as the entry Festival iterates over to search,
 * look up and list this group.
 */
package com.elvator.calendar.model;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.R;

import java.util.ArrayList;

class GregorianFestival extends Festival {
	/**
	 * onDate stops scanning at the first entry later than the date, so these entries must stay in
	 * ascending order.
	 */
	private static final short[] dayCodes = new short[] {
		(short)(0 * 100 + 1),
		(short)(0 * 100 + 8),
		(short)(1 * 100 + 14),
		(short)(2 * 100 + 5),
		(short)(2 * 100 + 8),
		(short)(2 * 100 + 12),
		(short)(2 * 100 + 14),
		(short)(2 * 100 + 15),
		
		(short)(3 * 100 + 1),
		(short)(3 * 100 + 23),
		(short)(4 * 100 + 1),
		(short)(4 * 100 + 4),

		(short)(5 * 100 + 1),
		(short)(6 * 100 + 1),
		(short)(7 * 100 + 1),
		(short)(8 * 100 + 10),
		(short)(8 * 100 + 18),

		(short)(9 * 100 + 1),
		(short)(9 * 100 + 10),
		(short)(9 * 100 + 15),

		(short)(10 * 100 + 1),
		(short)(10 * 100 + 11),
		(short)(11 * 100 + 12),
		(short)(11 * 100 + 13),
		(short)(11 * 100 + 20),
		(short)(11 * 100 + 25),
	};

    protected GregorianFestival() {
    	super((short)-1);
    }

    protected GregorianFestival(short code) {
    	super(code);
    }

	@Override
	protected int daysTo(LunarDate fromDate, ArrayList<Festival> nextFes, boolean forward) {
		// Encodes the date the same way as dayCodes. For example, month 11 day 26 gives 1126,
		// which has no later entry when searching forward. findIndices then wraps to index 0 and
		// returns 1, so the distance is measured to month 0 day 1 of the next year.
		short value = (short)(fromDate.getMonth() * 100 + fromDate.getDayOfMonth());
		ArrayList<Short> indices = new ArrayList<Short>(2);
		int dYear = findIndices(value, dayCodes, indices, forward);
		
		for (byte i = 0; i < indices.size(); ++i) {
			nextFes.add(new GregorianFestival(indices.get(i)));
		}

		int fy = fromDate.getYear();
		// Only the first collected festival is used for the distance, because the ascending scan
		// collects only indices that share the nearest value.
		LunarDate firstDay = nextFes.get(0).toDate(fy + dYear);
		int daysTo = fromDate.daysFrom(firstDay);
		return Math.abs(daysTo);
	}

	@Override
	protected Festival getBySubCode(short subCode) {
		if (subCode < 0 || subCode >= dayCodes.length)
			return null;
		return new GregorianFestival(subCode);
	}

	@Override
	public String getName(Context context) {
		Resources r = context.getResources();
		return r.getString(new int[] {
				R.string.gre_festival_0, R.string.gre_festival_1,
				R.string.gre_festival_2, R.string.gre_festival_3,
				R.string.gre_festival_4, R.string.gre_festival_5,
				R.string.gre_festival_6, R.string.gre_festival_7,
				R.string.gre_festival_8, R.string.gre_festival_9,
				R.string.gre_festival_10, R.string.gre_festival_11,
				R.string.gre_festival_12, R.string.gre_festival_13,
				R.string.gre_festival_14, R.string.gre_festival_15,
				R.string.gre_festival_16, R.string.gre_festival_17,
				R.string.gre_festival_18, R.string.gre_festival_19,
				R.string.gre_festival_20, R.string.gre_festival_21,
				R.string.gre_festival_22, R.string.gre_festival_23,
				R.string.gre_festival_24, R.string.gre_festival_25,
		}[code]);
	}

	@Override
	public LunarDate toDate(int y) {
		short value = dayCodes[code];
		return LunarDate.ofSolar(y, value / 100, value % 100);
	}

	@Override
	protected Festival[] copyAll() {
		Festival[] all = new Festival[dayCodes.length];
		for (short i = 0; i < all.length; ++i) {
			all[i] = new GregorianFestival(i);
		}
		return all;
	}

	@Override
	protected Festival[] onDate(LunarDate date) {
		ArrayList<Festival> fList = new ArrayList<Festival>(2);
    	int offset = date.getMonth() * 100;
		int value = offset + date.getDayOfMonth();
		for (short i = 0; i < dayCodes.length; ++i) {
			if (value == dayCodes[i]) {
				fList.add(new GregorianFestival(i));
			} else if (value < dayCodes[i]) {
				break;
			}
		}
		return fList.toArray(new Festival[0]);
	}

	@Override
	protected int sortKey() {
		// Places each Gregorian festival by date below all lunar ones. For example, index 0 (value
		// 1) gives 180, while LunarFestival keys start above 10000.
		return dayCodes[code] * 100 + 80;
	}

}
