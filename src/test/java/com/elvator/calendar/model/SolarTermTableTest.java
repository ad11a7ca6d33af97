/*
 * Checks SolarTermTable against known solar-term instants at both ends of its range and in
 * between. It also checks that the ganzhi year turns over on the day of the first spring term.
 * assertTerm reads the expected fields in the JVM's default time zone and compares absolute
 * milliseconds, allowing 180000 ms, or 3 minutes, either side.
 */
package com.elvator.calendar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SolarTermTableTest {
	/** The term's wall-clock time (UTC+8) lies within 3 minutes of the given one. */
	private static void assertTerm(int year, int index, int month, int day, int hour, int minute) {
		Calendar c = new SolarTermTable().getCalendar(year, SolarTerm.ofIndex(index));
		// Calendar months count from 0, so month 2 becomes index 1, which is February.
		long off = c.getTimeInMillis() - new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis();
		// The failure message gives the offset in whole seconds, for example 200000 ms is shown as
		// 200 s.
		assertTrue(year + "/" + index + " off by " + off / 1000 + " s", Math.abs(off) <= 180000);
	}

	@Test
	public void termInstantsMatchPublishedTimes() {
		assertTerm(2024, 2, 2, 4, 16, 27);	// 立春 2024-02-04 16:27:08
		assertTerm(2025, 23, 12, 21, 23, 3);	// 冬至
		// 07:44 UT plus 8 hours gives 15:44 in UTC+8.
		assertTerm(1999, 23, 12, 22, 15, 44);	// 冬至, 07:44 UT
		assertTerm(2000, 5, 3, 20, 15, 35);	// 春分, 07:35 UT
		// Ends of the range, from the full VSOP87 theory (PyEphem).
		assertTerm(1900, 0, 1, 6, 2, 4);	// 小寒
		// In UTC+8, 00:38 on the 22nd is 16:38 UT on the 21st, so the date depends on the zone.
		assertTerm(2050, 23, 12, 22, 0, 38);	// 冬至: past midnight, the 22nd
	}

	@Test
	public void ganzhiYearTurnsAtBeginningOfSpring() {
		Context context = RuntimeEnvironment.getApplication();
		// Here ofSolar's month counts from 0, so 1 is February. These dates are 3 and 5 February,
		// on either side of the 4 February turn.
		assertEquals("癸卯", Ganzhi.yearOf(LunarDate.ofSolar(2024, 1, 3)).getName(context));
		assertEquals("甲辰", Ganzhi.yearOf(LunarDate.ofSolar(2024, 1, 5)).getName(context));
		// On the day itself the turn is at the moment: 00:00 is still 癸卯.
		assertEquals("癸卯", Ganzhi.yearOf(LunarDate.ofSolar(2024, 1, 4)).getName(context));
		// Index 2 is the term that assertTerm places on 4 February 2024 at 16:27.
		assertEquals(2, SolarTerm.ofDate(LunarDate.ofSolar(2024, 1, 4)).index);
	}
}
