/*
 * Festivals on fixed lunar month and day, stored as month*100+day in ascending order. Each
 * instance keeps its table index separately from its public code, which is the index plus 400.
 * This keeps codes from this group clear of the Gregorian group's 0 to 25.
 */
package com.elvator.calendar.model;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.R;

import java.util.ArrayList;

class LunarFestival extends Festival {
	private short index = -1;

    private static final short[] dayCodes = new short[] {
    	(short)(0 * 100 + 1),
    	(short)(0 * 100 + 15),
    	(short)(4 * 100 + 5),
    	(short)(6 * 100 + 7),
    	(short)(6 * 100 + 15),
    	(short)(7 * 100 + 15),

    	(short)(8 * 100 + 9),
    	(short)(9 * 100 + 15),
    	(short)(11 * 100 + 8),
    	(short)(11 * 100 + 23),
    };

    private static final short OFFSET_FOR_SUB_CODE = 400;
    
    protected LunarFestival() {
    	super((short)-1);
    }
    
    protected LunarFestival(short index) {
    	super((short)(index + OFFSET_FOR_SUB_CODE));
    	this.index = index;
    }

	@Override
	protected int daysTo(LunarDate fromDate, ArrayList<Festival> nextFes, boolean forward) {
		// Uses the lunar month, day and year of the reference date, so the search wraps at the
		// lunar new year rather than at January 1.
		short value = (short)(fromDate.getLunarMonth() * 100 + fromDate.getLunarDay());
		ArrayList<Short> indices = new ArrayList<Short>(2);
		int dYear = findIndices(value, dayCodes, indices, forward);
		for (byte i = 0; i < indices.size(); ++i) {
			nextFes.add(new LunarFestival(indices.get(i)));
		}
		
		int fy = fromDate.getLunarYear();
		LunarDate firstDay = nextFes.get(0).toDate(fy + dYear);
		int daysTo = fromDate.daysFrom(firstDay);
		return Math.abs(daysTo);
	}

	@Override
	protected Festival getBySubCode(short subCode) {
		// Reverses the offset: code 405 gives index 5, and any code outside 400 to 409 returns
		// null.
		short index = (short)(subCode - OFFSET_FOR_SUB_CODE);
		if (index < 0 || index >= dayCodes.length)
			return null;
		return new LunarFestival(index);
	}

	@Override
	public String getName(Context context) {
		Resources r = context.getResources();
		return r.getString(new int[] {
				R.string.lunar_festival_0,
				R.string.lunar_festival_1,
				R.string.lunar_festival_2,
				R.string.lunar_festival_3,
				R.string.lunar_festival_4,
				R.string.lunar_festival_5,
				R.string.lunar_festival_6,
				R.string.lunar_festival_7,
				R.string.lunar_festival_8,
				R.string.lunar_festival_9,
		}[index]);
	}

	@Override
	public LunarDate toDate(int y) {
		short value = dayCodes[index];
		return LunarDate.ofLunar(y, value / 100, false, value % 100);
	}

	@Override
	protected Festival[] copyAll() {
		Festival[] all = new Festival[dayCodes.length];
		for (short i = 0; i < all.length; ++i) {
			all[i] = new LunarFestival(i);
		}
		return all;
	}

	@Override
	protected Festival[] onDate(LunarDate date) {
		ArrayList<Festival> fList = new ArrayList<Festival>(2);
    	int offset = date.getLunarMonth() * 100;
		int value = offset + date.getLunarDay();
		for (short i = 0; i < dayCodes.length; ++i) {
			if (value == dayCodes[i]) {
				fList.add(new LunarFestival(i));
			} else if (value < dayCodes[i]) {
				break;
			}
		}
		return fList.toArray(new Festival[0]);
	}

	@Override
	protected int sortKey() {
		// Adds 10000 so that every lunar festival sorts after all Gregorian ones. For example,
		// index 0 gives 10120.
		return dayCodes[index] * 100 + 100 * 100 + 20;
	}

    @Override
    public LunarDate[] getDates(int y) {
     	ArrayList<LunarDate> items = new ArrayList<LunarDate>(2);
    	// Check for Lunar Festival date of this year.
    	for (int ly = y - 1; ly <= y; ++ly) {
    		LunarDate d = this.toDate(ly);
    		if (d.getYear() == y) {
    			items.add(d);
    		}
    	}
		return items.toArray(new LunarDate[0]);
    }
    
}
