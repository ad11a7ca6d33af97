/*
 * Drives the tools list, the day info screen, the Gregorian year picker and the date interval list
 * with touch sequences sent to each screen's gesture surface. The tests then check the selected
 * row, the spoken text, the picker value and which activity was started. The static helpers build
 * every gesture from GestureEngineTest's send and idle, so each test moves the looper clock
 * itself. setUp first readies the speech engine so that spoken() has text to read.
 */
package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elvator.common.gesture.GestureEngineTest.idle;
import static com.elvator.common.gesture.GestureEngineTest.send;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.SpeechService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;


/** The list and picker screens driven by touches on their gesture surface. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
	@Before
	public void setUp() {
		// SpeechService creates a TextToSpeech here, and it speaks nothing until its init listener
		// reports SUCCESS on the next line; without that step spoken() would return null.
		SpeechService.getInstance().init(RuntimeEnvironment.getApplication());
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	/** A downward (dy > 0) or upward stroke in steps of 10 px, stepMs apart, with one or two fingers. */
	static void stroke(View v, int dy, long stepMs, boolean two) {
		// Each step moves 10 px, so dy = 200 gives 20 moves. With stepMs = 5 those 200 px take 100
		// ms, a fast flick. With dy = -120 and stepMs = 50 there are 12 upward steps over 600 ms,
		// a slow drag.
		send(v, MotionEvent.ACTION_DOWN, 100, 200);
		int shift = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		if (two) {
			// The pointer index sits in the bits above ACTION_POINTER_INDEX_SHIFT, so this is the
			// down of pointer 1, placed 100 px to the right of pointer 0.
			send(v, MotionEvent.ACTION_POINTER_DOWN | (1 << shift), 100, 200, 200, 200);
		}
		float x = 100, y = 200;
		// Integer division drops any remainder, so a dy that is not a multiple of 10 loses its
		// last few pixels, and a dy under 10 sends no moves at all.
		for (int i = 0; i < Math.abs(dy) / 10; i++) {
			idle(stepMs);
			x += 1;	// a finger drifts a little
			y += Math.signum(dy) * 10;
			if (two) {
				send(v, MotionEvent.ACTION_MOVE, x, y, x + 100, y);
			} else {
				send(v, MotionEvent.ACTION_MOVE, x, y);
			}
		}
		if (two) {
			// Pointer 1 is lifted before pointer 0, the reverse of the order in which they went
			// down.
			send(v, MotionEvent.ACTION_POINTER_UP | (1 << shift), x, y, x + 100, y);
		}
		send(v, MotionEvent.ACTION_UP, x, y);
		// Idling 500 ms lets any delayed gesture callback fire before the caller checks the
		// result.
		idle(500);
	}

	/**
	 * Two taps 50 ms apart at the same point, then 500 ms of idle so that the pending tap handling
	 * has finished.
	 */
	static void doubleTap(View v) {
		send(v, MotionEvent.ACTION_DOWN, 100, 200);
		send(v, MotionEvent.ACTION_UP, 100, 200);
		idle(50);
		send(v, MotionEvent.ACTION_DOWN, 100, 200);
		send(v, MotionEvent.ACTION_UP, 100, 200);
		idle(500);
	}

	static View surface(Activity a) {
		return a.findViewById(R.id.v_ges_observer);
	}

	static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	static String opened(Activity a) {
		// getNextStartedActivity consumes the intent it returns, so each call yields the next
		// activity that was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void toolsStrokeDownTwiceSpeaksThirdToolAndDoubleTapOpensIt() {
		ToolsListActivity a = Robolectric.buildActivity(ToolsListActivity.class).setup().get();
		stroke(surface(a), 200, 5, false);
		stroke(surface(a), 200, 5, false);
		// Selection starts at row 0 and each downward flick advances one row, so two flicks reach
		// index 2.
		assertEquals(2, a.gestureList.getSelectedIndex());
		assertTrue(spoken(), spoken().contains(a.getString(R.string.tool_search_lun_date)));
		doubleTap(surface(a));
		assertEquals(LunarDateSelectorActivity.class.getName(), opened(a));
	}

	@Test
	public void dayInfoDateRowSpeaksItsOwnText() {
		LunarDate date = LunarDate.now();
		((MyApplication) RuntimeEnvironment.getApplication()).setExtras(date);
		DayInfoActivity a = Robolectric.buildActivity(DayInfoActivity.class).setup().get();
		// endsWith is used because the row's prompt carries text before the formatted date.
		assertTrue(a.gestureList.getCurrentPrompt().endsWith(CalendarTextFormatter.formatFullDateSpeak(a, date)));
	}

	@Test
	public void gregorianYearTakesTypedDigitsStrokesAndDrag() {
		GregDateSelectorActivity a = Robolectric.buildActivity(GregDateSelectorActivity.class).setup().get();
		// The four digits are typed one key-up at a time, and the test expects them to build the
		// year 2000.
		for (int key : new int[] { KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0 }) {
			a.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals(2000, a.picker.getValue());
		stroke(surface(a), 200, 5, false);
		// One fast downward flick is expected to add 10 to the year.
		assertEquals(2010, a.picker.getValue());
		stroke(surface(a), -120, 50, false);
		// The slow upward drag is expected to step back by a single year, from 2010 to 2009.
		assertEquals(2009, a.picker.getValue());
		stroke(surface(a), 200, 5, true);
		// A fast two-finger flick is expected to add 25, so 2009 becomes 2034.
		assertEquals(2034, a.picker.getValue());
	}

	@Test
	public void dateIntervalListOpensBothEntries() {
		DateIntervalListActivity a = Robolectric.buildActivity(DateIntervalListActivity.class).setup().get();
		doubleTap(surface(a));
		// The first double tap opens the end entry, so the list starts on that row. After one
		// downward flick the second double tap opens the start entry.
		assertEquals(DateIntervalEndActivity.class.getName(), opened(a));
		stroke(surface(a), 200, 5, false);
		doubleTap(surface(a));
		assertEquals(DateIntervalStartActivity.class.getName(), opened(a));
	}
}
