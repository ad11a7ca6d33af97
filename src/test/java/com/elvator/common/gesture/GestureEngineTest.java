/*
 * Feeds synthetic touch streams to a GestureTouchHandler, and point lists to the recognizer, under
 * Robolectric's paused main looper, then checks which gesture ids fire and in what order. send
 * builds one MotionEvent from x,y pairs. touch chains such events into a timed stroke and moves
 * the clock with idle between them, so the handler's time-based choices (stroke or drag, tap or
 * double tap, long press) see real gaps. setUp binds a recording listener to every id from -11 to
 * 27, so each test compares the list of fired ids; every expectation has 27 firing on the final
 * release.
 */
package com.elvator.common.gesture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.calendar.R;
import com.elvator.calendar.view.ToolsListActivity;
import com.elvator.common.DialogActivity;
import com.elvator.common.GestureConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureEngineTest {
	/**
	 * Set on each ACTION_DOWN and reused by every later event, so a whole gesture shares one down
	 * time, as MotionEvent expects.
	 */
	static long downTime;
	
	/**
	 * Moves the paused main looper's clock forward by ms and runs whatever falls due in that span,
	 * so handler timeouts fire at the step the test names.
	 */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
	
	/** Sends one event through v; xy are the pointers' x, y. */
	public static void send(View v, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal the index, so the second finger is always id 1, matching the index
			// 1 that touch packs into its pointer-down and pointer-up actions.
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		v.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
	
	/** Down at the path's first point, a move to each further point and up, stepMs apart; a second finger 100 px right. */
	public static void touch(View v, long stepMs, boolean twoFingers, float... path) {
		send(v, MotionEvent.ACTION_DOWN, path[0], path[1]);
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		for (int i = 0; i < path.length; i += 2) {
			if (i > 0) {
				idle(stepMs);
			}
			// At i 0 the two-finger path sends the pointer-down right after the first down, with
			// no idle; one finger skips i 0 because its down is already sent. For example, path
			// 100,100,100,140 with one finger gives DOWN, idle, MOVE to (100,140), idle, UP.
			int action = i > 0 ? MotionEvent.ACTION_MOVE : pointerDown;
			if (twoFingers) {
				send(v, action, path[i], path[i + 1], path[i] + 100, path[i + 1]);
			} else if (i > 0) {
				send(v, action, path[i], path[i + 1]);
			}
		}
		// The release also comes stepMs after the last move, so a one-point path is a press held
		// stepMs and a five-point path lasts five steps.
		idle(stepMs);
		float x = path[path.length - 2], y = path[path.length - 1];
		if (twoFingers) {
			send(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 100, y);
			idle(10);
		}
		send(v, MotionEvent.ACTION_UP, x, y);
	}
	
	View view;
	GestureTouchHandler handler;
	final List<Integer> ids = new ArrayList<Integer>();
	
	@Before
	public void setUp() {
		view = new View(RuntimeEnvironment.getApplication());
		handler = new GestureTouchHandler(view.getContext(), view);
		for (int id = -11; id <= 27; id++) {
			final int gesture = id;
			handler.setAction(id, new GestureListener() {
				@Override
				public void onGesture(MotionEvent event, GestureSample sample) {
					ids.add(gesture);
				}
			});
		}
		idle(1000);
	}
	
	/**
	 * Builds a recognizer in the default mode, limited to 2 to 8 points, prepares it and scores
	 * one path of x,y pairs; the tests read get(0) as the best match.
	 */
	static ArrayList<Prediction> recognize(float... xy) {
		GestureRecognizer recognizer = GestureRecognizerFactory.create(RuntimeEnvironment.getApplication(), GestureConfig.DEFAULT_MODE);
		recognizer.setMaxPoints(8);
		recognizer.setMinPoints(2);
		recognizer.prepare();
		ArrayList<PointF> points = new ArrayList<PointF>();
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new PointF(xy[i], xy[i + 1]));
		}
		return recognizer.recognize(new Gesture(points));
	}
	
	@Test
	public void recognizerTakesCleanStrokesOnly() {
		// Index d expects id d+1: up (y 90 to 0) is 1, down is 2, leftward with 10 px of drift is
		// 3, and rightward through a bend is 4. Each must score above 3.
		float[][] strokes = { { 0, 90, 0, 0 }, { 0, 0, 0, 90 }, { 90, 0, 0, 10 }, { 0, 0, 50, 5, 100, 15 } };
		for (int d = 0; d < 4; d++) {
			Prediction best = recognize(strokes[d]).get(0);
			assertEquals(String.valueOf(d + 1), best.id);
			assertTrue(best.score > 3);
		}
		// diagonal, zigzag, back and forth
		assertTrue(recognize(0, 0, 80, 80).get(0).score < 3);
		assertTrue(recognize(0, 0, 60, 30, 0, 60, 60, 90, 0, 120).get(0).score < 3);
		assertTrue(recognize(0, 0, 100, 0, 0, 0, 100, 0).get(0).score < 3);
		assertTrue(recognize(5, 5).isEmpty());
	}
	
	@Test
	public void quickStrokeGivesOnlyItsIdAndTwoFingersShift12() {
		// Four 40 px moves 10 ms apart (160 px in 50 ms) read as the downward stroke 2, with no
		// drag steps before the release id.
		touch(view, 10, false, 100, 100, 100, 140, 100, 180, 100, 220, 100, 260);
		assertEquals(Arrays.asList(2, 27), ids);
		ids.clear();
		idle(500);
		// quick zigzag: no swipe
		touch(view, 10, false, 100, 100, 160, 130, 100, 160, 160, 190, 100, 220);
		assertEquals(Arrays.asList(-1, 27), ids);
		ids.clear();
		idle(500);
		// a slow drag gives drag steps, no stroke
		touch(view, 50, false, 100, 100, 100, 110, 100, 120, 100, 130, 100, 140);
		assertEquals(Arrays.asList(25, 25, 25, 27), ids);
		ids.clear();
		idle(500);
		// a quick two-finger stroke: no two-finger drag (26) on the way
		touch(view, 10, true, 300, 100, 260, 100, 220, 100, 180, 100);
		// Leftward is 3 with one finger; with two fingers it becomes 3 - 12 = -9.
		assertEquals(Arrays.asList(-9, 27), ids);
	}
	
	@Test
	public void tapWaitsForDoubleTapWindow() {
		// Down, 50 ms held, up: the single tap (20) is due 300 ms after release if no second tap
		// has come, so at 290 ms only the release id is there.
		touch(view, 50, false, 100, 100);
		idle(290);
		assertEquals(Arrays.asList(27), ids);
		idle(10);
		assertEquals(Arrays.asList(27, 20), ids);
		ids.clear();
		touch(view, 50, false, 100, 100);
		idle(100);
		// A second tap 100 ms after the first release and 10 px away becomes the double tap 21,
		// fired between the two release ids, and no 20 follows.
		touch(view, 50, false, 110, 100);
		idle(1000);
		assertEquals(Arrays.asList(27, 21, 27), ids);
	}
	
	@Test
	public void longPressAfter450msStill() {
		// released at 420 ms: no long press, and too long for a tap
		touch(view, 420, false, 100, 100);
		idle(1000);
		assertEquals(Arrays.asList(27), ids);
		ids.clear();
		// With long click on, 22 has fired by 449 ms of holding, and 23 comes at exactly 450 ms.
		handler.setLongClickEnabled(true);
		send(view, MotionEvent.ACTION_DOWN, 100, 100);
		idle(449);
		assertEquals(Arrays.asList(22), ids);
		idle(1);
		assertEquals(Arrays.asList(22, 23), ids);
		send(view, MotionEvent.ACTION_MOVE, 100, 110);
		send(view, MotionEvent.ACTION_MOVE, 100, 114);
		send(view, MotionEvent.ACTION_UP, 100, 114);
		assertEquals(Arrays.asList(22, 23, 25, 27), ids);
	}
	
	@Test
	public void keyMappingRemapsOnlyWhenEnabled() {
		// With the mapping "21:back" and the handler enabled, a double tap is expected to reach
		// the listeners as 3. After setEnabled(false), the same double tap comes through as 21.
		// The touches follow each other with no idle between them.
		Settings.System.putString(view.getContext().getContentResolver(), "KeyMappingSet", "21:back");
		touch(view, 50, false, 100, 100);
		touch(view, 50, false, 100, 100);
		handler.setEnabled(false);
		touch(view, 50, false, 100, 100);
		touch(view, 50, false, 100, 100);
		assertEquals(Arrays.asList(27, 3, 27, 27, 21, 27), ids);
		Settings.System.putString(view.getContext().getContentResolver(), "KeyMappingSet", null);
	}
	
	@Test
	public void twoPartStrokesGoBackHomeOrToThePhoneApp() {
		// up, then right (14) on the tools list: back, then the launcher home
		Activity tools = Robolectric.setupActivity(ToolsListActivity.class);
		// Four 40 px moves up, then three to the right, 10 ms apart: the activity is finishing
		// within 100 ms, while the launcher-home intent starts only by 300 ms.
		touch(tools.findViewById(R.id.v_ges_observer), 10, false, 100, 300, 100, 260, 100, 220, 100, 180, 100, 140, 140, 140, 180, 140, 220, 140);
		idle(100);
		assertTrue(tools.isFinishing());
		assertNull(shadowOf(tools).getNextStartedActivity());
		idle(200);
		Intent home = shadowOf(tools).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// down then left (15), left then right (5): the dialog binds neither, so the phone app gets them
		Activity dialog = Robolectric.setupActivity(DialogActivity.class);
		View prompt = dialog.findViewById(R.id.tv_dialog_prompt);
		touch(prompt, 10, false, 300, 100, 300, 140, 300, 180, 300, 220, 300, 260, 260, 260, 220, 260, 180, 260);
		idle(500);
		touch(prompt, 10, false, 300, 100, 260, 100, 220, 100, 180, 100, 140, 100, 180, 100, 220, 100, 260, 100);
		List<Integer> sent = new ArrayList<Integer>();
		for (Intent service; (service = shadowOf(dialog).getNextStartedService()) != null; ) {
			if ("onGesture".equals(service.getStringExtra("ExtraCommand"))) {
				sent.add(service.getIntExtra("GestureId", 0));
			}
		}
		assertEquals(Arrays.asList(15, 5), sent);
	}
}
