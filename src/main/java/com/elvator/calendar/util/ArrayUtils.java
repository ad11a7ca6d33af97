/*
 * Joins two arrays into a new one whose element type is taken from a, with a's elements first.
 */
package com.elvator.calendar.util;

import java.lang.reflect.Array;

public class ArrayUtils {
	
	public static <T> T[] concat(T[] a, T[] b) {
		int aLen = a.length;
		int bLen = b.length;
		T[] c = (T[]) Array.newInstance(a.getClass().getComponentType(), aLen+bLen);
		System.arraycopy(a, 0, c, 0, aLen);
		System.arraycopy(b, 0, c, aLen, bLen);
		return c;
	}

}
