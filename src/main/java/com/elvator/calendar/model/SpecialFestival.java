/*
 * Festivals set on the nth weekday of a solar month, each described by a code in SPECIAL_CODES. An
 * instance's index selects its code, and its festival code is index + 600. toDate and codesForYear
 * both turn a code into a day of month for a given year, while onDate encodes a date the same way
 * to match it.
 */
package com.elvator.calendar.model;

import android.content.Context;

import com.elvator.calendar.R;

import java.util.ArrayList;

class SpecialFestival extends Festival {
	// 编码：月份索引*100 + 第几周*10 + 星期几（周一为1，周日为7）
	private static final short[] SPECIAL_CODES = new short[]{
		427,537,1044
	};
	/**
	 * Position in SPECIAL_CODES; 0 for the no-argument constructor.
	 */
	private short index;
	protected SpecialFestival(){
		super((short)-1);
	}
	protected SpecialFestival(short subCode) {
		super((short)(subCode+600));
		index = subCode;
	}
	
	/** 获取当前日期的code */
	private short codeOf(LunarDate date) {
		int month = date.getMonth();
		// week counts 7-day blocks from the 1st, so the nth occurrence of a weekday always lands
		// in block n. For example, a Sunday on the 10th of month index 4 gives 4*100 + 2*10 + 7 =
		// 427.
		int week = (date.getDayOfMonth() - 1) / 7 + 1;// 第几周
		// Calendar numbers Sunday as 1, so subtracting one and mapping 0 to 7 gives Monday 1
		// through Sunday 7.
		int day = date.getDayOfWeek() - 1;//周日为1
		day = day == 0 ? 7 : day;//第几天
		return  (short) (month * 100 + week * 10 + day);
	}
	
	/** 计算某一年符合特殊假期的code数组*/
	private short[] codesForYear(int year) {
		// Each result is (month + 1) * 100 + day of month, the same form daysTo builds for the
		// current date.
		short[] codes = new short[SPECIAL_CODES.length];
		for (int i = 0; i < SPECIAL_CODES.length; i++) {
			short specialCode = SPECIAL_CODES[i];
			int month = specialCode / 100;//当前月
			int firstDay = LunarDate.ofSolar(year, month, 1).getDayOfWeek() - 1;
			firstDay = firstDay == 0 ?  7 : firstDay;
			
			int week = specialCode / 10 % 10;//第几周
			int day = specialCode % 10;//第几天
			
			int currDay = 0;
			// Finds the first matching weekday's day of month, then adds n-1 weeks. If the 1st is
			// a Wednesday (3), Sunday (7) first falls on 7 - 3 + 1 = 5 and week 2 gives 12; if the
			// 1st is a Friday (5), Thursday (4) falls on 7 - 5 + 1 + 4 = 7.
			if(day >= firstDay){
				currDay = day - firstDay + 1;
			}else{
				currDay = 7 - firstDay + 1 + day;
			}
			currDay = currDay + (week - 1) * 7;
			
			short currentCode = (short)((month + 1) * 100 + currDay);
			codes[i] = currentCode;
		}
		return codes;
	}
	
	@Override
	protected int daysTo(LunarDate current, ArrayList<Festival> festivals,
			boolean forward) {
		// Uses the same (month + 1) * 100 + day form as codesForYear, so the 12th of month index 4
		// is 512.
		short code = (short)((current.getMonth() + 1) * 100 + current.getDayOfMonth());
		ArrayList<Short> indices = new ArrayList<Short>(2);
		
		int yearOffset = findIndices(code, codesForYear(current.getYear()), indices, forward);
		
		for (byte i = 0; i < indices.size(); ++i) {
			festivals.add(new SpecialFestival(indices.get(i)));
		}
		// Distance to the first listed festival's date, in the current year shifted by the offset
		// findIndices returned.
		return Math.abs(current.daysFrom(festivals.get(0).toDate(current.getYear()+yearOffset)));
	}

	@Override
	protected Festival getBySubCode(short subCode) {
		// Accepts festival codes from 600 up to 600 + SPECIAL_CODES.length - 1.
		subCode -= 600;
		return subCode >= 0 && subCode < SPECIAL_CODES.length ?
				new SpecialFestival(subCode) : null;
	}

	@Override
	public String getName(Context context) {
		return context.getResources().getString(new int[]{
			R.string.special_festival_0,
			R.string.special_festival_1,
			R.string.special_festival_2
		}[index]);
	}

	@Override
	public LunarDate toDate(int year) {
		short code = SPECIAL_CODES[index];
		int month = code / 100;//当前月
		LunarDate date = LunarDate.ofSolar(year, month, 1);
		// ofSolar yields null for years outside 1900–2050.
		if(date == null) return null;
		int firstDay = date.getDayOfWeek() - 1;
		firstDay = firstDay == 0 ?  7 : firstDay;
		
		int week = code / 10 % 10;//第几周
		int day = code % 10;//第几天
		
		int currDay = 0;
		if(day >= firstDay){
			currDay = day - firstDay + 1;
		}else{
			currDay = 7 - firstDay + 1 + day;
		}
		currDay = currDay + (week - 1) * 7;
		
		date = LunarDate.ofSolar(year, month, currDay);
		return date;
	}

	@Override
	protected Festival[] copyAll() {
		Festival[] specials = new Festival[SPECIAL_CODES.length];
		for (short i = 0; i < specials.length; ++i) {
			specials[i] = new SpecialFestival(i);
		}

		return specials;
	}

	@Override
	protected Festival[] onDate(LunarDate date) {
		ArrayList<SpecialFestival> festivals = new ArrayList<SpecialFestival>(1);
		short code = codeOf(date);
		
		for (short i = 0; i < SPECIAL_CODES.length; ++i) {
			if (code == SPECIAL_CODES[i]) {
				festivals.add(new SpecialFestival(i));
			}
		}
		
		return festivals.toArray(new Festival[0]);
	}

	@Override
	protected int sortKey() {
		// For example, code 427 gives 42700 - 1400 = 41300.
		return SPECIAL_CODES[index]*100-1400;
	}

}
