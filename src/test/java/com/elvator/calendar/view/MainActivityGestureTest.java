/*
 * Exercises the home screen's gesture surface with touch paths built by GestureEngineTest.touch.
 * Each test compares the displayed date with a Calendar-based expectation, and checks which
 * activity was started and whether the screen finished. setUp sends the update check to a port
 * where nothing answers, and records today's daily prompt as already shown, so neither can start
 * an activity that started() would pick up. Every test advances the looper clock itself through
 * idle.
 */
package com.elvator.calendar.view;

import static com.elvator.common.gesture.GestureEngineTest.idle;
import static com.elvator.common.gesture.GestureEngineTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;

/**
 * The home screen's gestures, as a user makes them on its gesture surface.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGestureTest {
	MainActivity activity;
	View surface;
	
	@Before
	public void setUp() {
		// Nothing listens on this port, so the update check that MainActivity starts fails instead
		// of reaching a network.
		System.setProperty("market.url", "http://127.0.0.1:9/");
		// This instance is only built, not set up, so the application's preferences can be written
		// before the real home screen starts.
		activity = Robolectric.buildActivity(MainActivity.class).get();
		// The partner app's daily prompt was shown today already.
		PreferenceManager.getDefaultSharedPreferences(activity.getApplication()).edit()
				.putLong("last_date_openCurrentDayInfo", System.currentTimeMillis()).commit();
		// The real activity is created after the preference is committed, so its start-up reads
		// the daily prompt as already shown.
		activity = Robolectric.setupActivity(MainActivity.class);
		surface = activity.findViewById(R.id.v_ges_observer);
		// One second of idle lets the start-up callbacks run before any test touches the surface.
		idle(1000);
	}
	
	@After
	public void tearDown() {
		System.clearProperty("market.url");
	}
	
	String shown() {
		// Joins year-month and day with a dash so the result has the same shape as today().
		return ((TextView) activity.findViewById(R.id.tv_date_ym)).getText() + "-"
				+ ((TextView) activity.findViewById(R.id.tv_date_day)).getText();
	}
	
	static String today(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar months count from 0, hence the + 1. Nothing is zero-padded, so a month or day
		// below 10 appears as a single digit.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}
	
	String started() {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}
	
	@Test
	public void strokeMovesFiveDaysTwoFingersTen() {
		// Five points 40 px apart and 10 ms apart make a 160 px downward flick, which the test
		// expects to move five days forward. The reverse path moves back, and the same flick with
		// two fingers moves ten days.
		touch(surface, 10, false, 200, 100, 200, 140, 200, 180, 200, 220, 200, 260);
		assertEquals(today(5), shown());
		touch(surface, 10, false, 200, 260, 200, 220, 200, 180, 200, 140, 200, 100);
		assertEquals(today(0), shown());
		touch(surface, 10, true, 200, 100, 200, 140, 200, 180, 200, 220, 200, 260);
		assertEquals(today(10), shown());
	}
	
	@Test
	public void slowDragMovesADayPer100pxHoldGoesBackToToday() {
		// 23 points from y = 300 to y = 520, 50 ms apart, form a slow 220 px drag. At one day per
		// 100 px that is 2 days.
		float[] path = new float[46];
		for (int i = 0; i < 23; i++) {
			path[i * 2] = 200;
			path[i * 2 + 1] = 300 + i * 10;
		}
		touch(surface, 50, false, path);
		assertEquals(today(2), shown());
		// A single touch held for 450 ms is expected to reset the date to today.
		touch(surface, 450, false, 200, 300);
		assertEquals(today(0), shown());
	}
	
	@Test
	public void tapSpeaksDoubleTapOpensDayInfo() {
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The engine is readied here and the count taken afterwards, so that earlier speech from
		// start-up does not affect the comparison.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		int before = tts.getSpokenTextList().size();
		touch(surface, 50, false, 200, 300);
		// The extra 300 ms lets the single tap's delayed handling fire, since it waits to rule out
		// a second tap.
		idle(300);
		assertEquals(before + 1, tts.getSpokenTextList().size());
		assertTrue(tts.getLastSpokenText().contains(Calendar.getInstance().get(Calendar.YEAR) + "年"));
		// Two taps in quick succession form the double tap.
		touch(surface, 50, false, 200, 300);
		touch(surface, 50, false, 200, 300);
		assertEquals(DayInfoActivity.class.getName(), started());
	}
	
	@Test
	public void strokeRightOpensToolsLeftCloses() {
		// A rightward flick opens the tools list while the home screen keeps running. The leftward
		// flick after it finishes the screen.
		touch(surface, 10, false, 100, 300, 140, 300, 180, 300, 220, 300, 260, 300);
		assertEquals(ToolsListActivity.class.getName(), started());
		assertFalse(activity.isFinishing());
		touch(surface, 10, false, 260, 300, 220, 300, 180, 300, 140, 300, 100, 300);
		assertTrue(activity.isFinishing());
	}
	
	/** Enter held: down, a repeat that the system marks a long press, up. */
	static void holdEnter(Activity a) {
		// All three events share down time t, so they count as one press; their event times put
		// the repeat at +500 ms and the release at +600 ms.
		long t = SystemClock.uptimeMillis();
		a.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
		a.dispatchKeyEvent(new KeyEvent(t, t + 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 1, 0,
				KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_LONG_PRESS));
		a.dispatchKeyEvent(new KeyEvent(t, t + 600, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
	}
	
	@Test
	public void holdingEnterGoesBackToTodayOrHome() {
		touch(surface, 10, false, 200, 100, 200, 140, 200, 180, 200, 220, 200, 260);
		assertEquals(today(5), shown());
		holdEnter(activity);
		assertEquals(today(0), shown());
		// On a picker screen the same hold starts MainActivity with CLEAR_TOP set rather than
		// changing a date.
		Activity query = Robolectric.setupActivity(GregDateSelectorActivity.class);
		holdEnter(query);
		Intent home = shadowOf(query).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
	
	@Test
	public void zigzagIsNoSwipe() {
		// x swings between 200 and 260 while y falls 30 px per point, so the path has no steady
		// direction. The test expects no date change, no started activity and no finish.
		touch(surface, 10, false, 200, 100, 260, 130, 200, 160, 260, 190, 200, 220);
		idle(1000);
		assertEquals(today(0), shown());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
	
	@Test
	public void homeScreenTurnsKeyMappingOff() {
		// Mapped back, volume up and down keys: on a list screen 4 would be taken for back (3); the
		// home screen keeps its own gestures, or its drag (25) would step as "next".
		Settings.System.putString(activity.getContentResolver(), "KeyMappingSet", "4:back,24:previous,25:next");
		touch(surface, 10, false, 100, 300, 140, 300, 180, 300, 220, 300, 260, 300);
		assertEquals(ToolsListActivity.class.getName(), started());
		assertFalse(activity.isFinishing());
		// Clears the mapping again so that later tests start without it.
		Settings.System.putString(activity.getContentResolver(), "KeyMappingSet", null);
	}
}
