package com.c.a;

import android.content.Context;

/**
 * Stand-in for the analytics service that every screen reports its pause (a) and resume (b) to.
 * It records nothing.
 */
public class b {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
