/*
 * Finds when the Sun's apparent longitude reaches each term's angle. getCalendar starts from a
 * guessed Julian Ephemeris Day and, eight times, asks apparentLongitude how far the Sun still has
 * to go and moves by that many days of mean motion. apparentLongitude gets the Earth's longitude
 * by summing the L0, L1 and L2 series through sum. deltaT then shifts the result to universal time
 * before it becomes a Calendar. No state is kept between calls.
 */
package com.elvator.calendar.model;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Moments of the solar terms, worked out from the Sun's apparent longitude: the Earth's
 * heliocentric longitude from the larger terms of VSOP87 (Bretagnon and Francou), with FK5,
 * nutation and aberration as in Meeus, Astronomical Algorithms ch. 22 and 25. Good to about a
 * minute for 1900-2050.
 */
public class SolarTermTable {
	/** VSOP87 series L0 of the Earth, terms of at least 1e-6 rad: {A (1e-8 rad), B, C}. */
	private static final double[][] L0 = {
		{175347046, 0, 0},
		{3341656, 4.6692568, 6283.07585},
		{34894, 4.6261024, 12566.1517},
		{3418, 2.82887, 3.52312},
		{3497, 2.74412, 5753.38488},
		{3136, 3.62767, 77713.77147},
		{2676, 4.41808, 7860.41939},
		{2343, 6.13516, 3930.2097},
		{1273, 2.0371, 529.69097},
		{1324, 0.74246, 11506.76977},
		{902, 2.04505, 26.29832},
		{1199, 1.10963, 1577.34354},
		{857, 3.50849, 398.149},
		{780, 1.17883, 5223.69392},
		{990, 5.23268, 5884.92685},
		{753, 2.53339, 5507.55324},
		{505, 4.58293, 18849.22755},
		{492, 4.20507, 775.52261},
		{357, 2.91954, 0.06731},
		{284, 1.89869, 796.29801},
		{243, 0.34481, 5486.77784},
		{317, 5.84902, 11790.62909},
		{271, 0.31489, 10977.0788},
		{206, 4.80647, 2544.31442},
		{205, 1.86948, 5573.1428},
		{202, 2.45768, 6069.77675},
		{126, 1.08303, 20.7754},
		{156, 0.83306, 213.2991},
		{115, 0.64545, 0.98032},
		{103, 0.636, 4694.00295},
		{102, 4.2668, 7.11355},
		{132, 3.41118, 2942.46342},
		{102, 0.97569, 15720.83878}
	};
	/** Series L1 and L2, the terms that count over these 150 years. */
	private static final double[][] L1 = {
		{628331966747.0, 0, 0},
		{206059, 2.678235, 6283.07585},
		{4303, 2.6351, 12566.1517}
	};
	private static final double[][] L2 = {
		{52919, 0, 0},
		{8720, 1.0721, 6283.07585}
	};

	/**
	 * Each row adds A·cos(B + C·tau); the total is scaled by 1e-8 because A is stored in units of
	 * 1e-8 rad.
	 */
	private static double sum(double[][] series, double tau) {
		double s = 0;
		for (double[] t : series) {
			s += t[0] * Math.cos(t[1] + t[2] * tau);
		}
		return s * 1e-8;
	}

	/**
	 * The Sun's apparent geocentric longitude in degrees (not reduced to 0-360) at the Julian
	 * Ephemeris Day jde.
	 */
	private static double apparentLongitude(double jde) {
		// tau counts Julian millennia from J2000.0 (JDE 2451545.0) and t Julian centuries, the
		// units the series and the correction terms take.
		double tau = (jde - 2451545.0) / 365250;
		double t = tau * 10;
		// Horner form of L0 + L1·tau + L2·tau² in radians; the 180 degrees added below turn the
		// Earth's heliocentric longitude into the Sun's geocentric one.
		double l = sum(L0, tau) + tau * (sum(L1, tau) + tau * sum(L2, tau));
		double r = 1.00014 + 0.016707 * Math.cos(3.0984635 + 6283.07585 * tau);
		double omega = Math.toRadians(125.04452 - 1934.136261 * t);
		double sunL = Math.toRadians(280.4665 + 36000.7698 * t);
		double moonL = Math.toRadians(218.3165 + 481267.8813 * t);
		// Nutation in longitude, then FK5 and aberration, in arc seconds.
		double arcsec = -17.2 * Math.sin(omega) - 1.32 * Math.sin(2 * sunL)
				- 0.23 * Math.sin(2 * moonL) + 0.21 * Math.sin(2 * omega)
				- 0.09033 - 20.4898 / r;
		return Math.toDegrees(l) + 180 + arcsec / 3600;
	}

	/**
	 * Delta-T (TT - UT) in seconds, the polynomials of Espenak and Meeus.
	 */
	private static double deltaT(double y) {
		double t;
		if (y < 1920) {
			t = y - 1900;
			return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
		} else if (y < 1941) {
			t = y - 1920;
			return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
		} else if (y < 1961) {
			t = y - 1950;
			return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
		} else if (y < 1986) {
			t = y - 1975;
			return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
		} else if (y < 2005) {
			t = y - 2000;
			return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t
					+ 0.000651814 * t * t * t * t + 0.00002373599 * t * t * t * t * t;
		}
		// For 2020, t = 20 gives 62.92 + 6.44 + 2.24 ≈ 71.6 s.
		t = y - 2000;
		return 62.92 + 0.32217 * t + 0.005589 * t * t;
	}

	/**
	 * The moment the Sun's apparent longitude reaches 285 + 15 * index degrees in the given
	 * Gregorian year (index 0, 小寒, falls in its January), as a Calendar in the default time zone
	 * whose fields are China Standard Time (UTC+8) wall clock. A new Calendar on each call.
	 */
	public Calendar getCalendar(int year, SolarTerm term) {
		double target = 285 + 15 * term.index;
		// About 6 January for index 0, then 15.2 days a term; each step divides the error by ~30.
		double jde = 2451545.0 + 365.2422 * (year - 2000) + 4.5 + 15.2184 * term.index;
		for (int i = 0; i < 8; i++) {
			// Java's % keeps the dividend's sign, so diff first lands in (-360, 360) and the next
			// line folds it into [-180, 180]. Example: target 285 and a raw longitude of 644 give
			// -359, folded to 1, so jde moves ahead about 1.01 days.
			double diff = (target - apparentLongitude(jde)) % 360;
			diff += diff > 180 ? -360 : diff < -180 ? 360 : 0;
			jde += diff * 365.2422 / 360;
		}
		// (index + 0.5) / 24 places the term within its year for deltaT, e.g. year + 0.02 for
		// index 0; dividing by 86400 turns the seconds into days.
		double jd = jde - deltaT(year + (term.index + 0.5) / 24) / 86400;
		Calendar cst = new GregorianCalendar(TimeZone.getTimeZone("GMT+08:00"));
		// 2440587.5 is the Julian Day of the Unix epoch, so this gives epoch milliseconds,
		// rounded.
		cst.setTimeInMillis(Math.round((jd - 2440587.5) * 86400000));
		// Copies the UTC+8 fields into a Calendar in the device's default zone, so the fields read
		// as UTC+8 wall clock on any device; the millisecond field is left at 0.
		return new GregorianCalendar(cst.get(Calendar.YEAR), cst.get(Calendar.MONTH),
				cst.get(Calendar.DAY_OF_MONTH), cst.get(Calendar.HOUR_OF_DAY),
				cst.get(Calendar.MINUTE), cst.get(Calendar.SECOND));
	}
}
