/*
 * Sorts a held volume-up key into short press, long press or neither through LongPressHandler,
 * with a callback that only counts, and checks BrightnessUtil's default reading. press sends a
 * down, lets the main looper run for holdMs, then sends the matching up stamped downTime + holdMs
 * and returns onKeyUp's result.
 */
package com.elvator.keypress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListsKeypressTest {
	int shortPresses, longPresses;

	LongPressHandler handler() {
		LongPressHandler handler = new LongPressHandler();
		handler.setCallback(new LongPressCallback() {
			public boolean onKeyLongPress(int keyCode, KeyEvent e) {
				longPresses++;
				return true;
			}

			public boolean onShortPress(int keyCode) {
				shortPresses++;
				return true;
			}
		});
		return handler;
	}

	boolean press(LongPressHandler handler, long downTime, int holdMs) {
		int code = KeyEvent.KEYCODE_VOLUME_UP;
		handler.onKeyDown(code, new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, code, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		return handler.onKeyUp(code, new KeyEvent(downTime, downTime + holdMs, KeyEvent.ACTION_UP, code, 0));
	}

	@Test
	public void tellsShortFromLongPress() {
		LongPressHandler handler = handler();
		// Held 100 ms: one short press, and onKeyUp returns true. Held 1100 ms: one long press,
		// and it returns false.
		assertTrue(press(handler, 100, 100));
		assertEquals(1, shortPresses);
		assertEquals(0, longPresses);
		assertFalse(press(handler, 5000, 1100));
		assertEquals(1, shortPresses);
		assertEquals(1, longPresses);
		// Released between 230 ms and 1 s: neither.
		assertFalse(press(handler, 9000, 500));
		assertEquals(1, shortPresses);
		assertEquals(1, longPresses);
	}

	@Test
	public void brightnessRatioIsFullOnLevelOver255() {
		// Expects a level of 255 here and a ratio of exactly 1, with zero tolerance.
		assertEquals(255, BrightnessUtil.getBrightness());
		assertEquals(1f, BrightnessUtil.getBrightnessRatio(), 0f);
	}
}
