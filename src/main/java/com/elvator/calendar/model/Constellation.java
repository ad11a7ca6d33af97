/*
 * Maps a date's month and day to one of twelve shared constellation instances, created lazily.
 * Each instance's index selects a localized name, counting from Aries at 0.
 */
package com.elvator.calendar.model;

import android.content.Context;
import android.content.res.Resources;

import com.elvator.calendar.R;

/** 
 * The Constellation (星座)
 */
public class Constellation {
	public final byte index;

	private static Constellation[] instances;

	public static Constellation getByIndex(int i) {
		if (i < 0 || i > 11)
			return null;
		initInstances();
		return instances[i];
	}

	public static Constellation fromDate(LunarDate date) {
		byte order = (byte)date.getMonth();
		// getMonth serves as a 0-based index here. Each entry is the first day of that month's
		// later sign, and days before it fall back to the previous month's sign.
		byte d = new byte[] {21, 20, 21, 21, 22, 22, 23, 23, 24, 24, 23, 22}[order];
		if (date.getDayOfMonth() < d) order--;
		// Shifts so that index 0 is Aries. Month 3 day 25 gives order 3 and index 1 (Taurus),
		// while month 0 day 15 drops order to -1 and wraps to index 9 (Capricorn).
		byte i = (byte)((order < 2) ? order + 10 : order - 2);
		initInstances();
		return instances[i];
	}
	
	public static Constellation[] getAll() {
		initInstances();
		return instances;
	}

	private static void initInstances() {
		if (instances == null) {
			instances = new Constellation[12];
			for (byte i = 0; i < 12; ++i) {
				instances[i] = new Constellation(i);
			}
		}
	}

	private Constellation(byte index) {
		this.index = index;
	}

	public String getName(Context context) {
		Resources r = context.getResources();
		return r.getString(new int[] { R.string.constellation_aries,
				R.string.constellation_taurus, R.string.constellation_gemini,
				R.string.constellation_cancer, R.string.constellation_leo,
				R.string.constellation_virgo, R.string.constellation_libra,
				R.string.constellation_scorpio, R.string.constellation_sagittarius,
				R.string.constellation_capricorn, R.string.constellation_aquarius,
				R.string.constellation_pisces }[index]);
	}
}
