/*
 * Robolectric tests that drive calendar screens as a user would: firing gesture ids through a
 * screen's detector, scrolling pickers, and sending key and touch events. They then check the
 * displayed text and everything the TextToSpeech shadow recorded. setUp initializes SpeechService
 * and reports a successful init to the listener it registered, so every test starts with a ready
 * engine. The helpers fire, lunarQuery and spoken are shared by the tests and are package-visible.
 */
package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elvator.common.gesture.GestureEngineTest.idle;
import static com.elvator.common.gesture.GestureEngineTest.send;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.calendar.data.HistoricalEvent;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.SpeechService;
import com.elvator.common.gesture.GestureTouchHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
	@Before
	public void setUp() {
		SpeechService.getInstance().init(RuntimeEnvironment.getApplication());
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	/** Fires a gesture id on the screen's detector as the recognizer does. */
	static void fire(AbsHeaderActivity activity, int id) throws Exception {
		// Reflection is used because dispatchGesture is not public. The method is looked up on
		// GestureTouchHandler, so gestureDetector must be an instance of that class.
		Method m = GestureTouchHandler.class.getDeclaredMethod("dispatchGesture", int.class, MotionEvent.class);
		m.setAccessible(true);
		// The event passed is a bare ACTION_UP at time 0 and position 0, 0.
		m.invoke(activity.gestureDetector, id, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Picks year, month position (the leap month counted) and day, each confirmed with a right swipe. */
	static LunarDateSelectorActivity lunarQuery(int... values) throws Exception {
		LunarDateSelectorActivity a = Robolectric.buildActivity(LunarDateSelectorActivity.class).setup().get();
		for (int v : values) {
			// Scrolling by the difference lands exactly on v; for example, from 2025 to 2023 it
			// scrolls by -2.
			a.picker.scrollBy(v - a.picker.getValue());
			// Gesture id 4 confirms the current field before the next value is set.
			fire(a, 4);
		}
		return a;
	}

	@Test
	public void lunarQueryGivesGregorianDate() throws Exception {
		// In 2023 the month position 2 counts the leap month, so it reaches the leap second month,
		// which the next assertion checks through the origin text.
		LunarDateSelectorActivity a = lunarQuery(2023, 2, 0);
		assertEquals("2023-03-22", a.resultText.getText().toString());
		assertTrue(a.originTexts[1].getText().toString().startsWith("闰二"));
		assertEquals("2024-02-10", lunarQuery(2024, 0, 0).resultText.getText().toString());
	}

	@Test
	public void heldDragStepsAnEntryPer90pxCarryingTheRest() throws Exception {
		LunarDateSelectorActivity a = Robolectric.buildActivity(LunarDateSelectorActivity.class).setup().get();
		int start = a.picker.getValue();
		send(a.gestureView, MotionEvent.ACTION_DOWN, 100, 500);
		idle(450);	// held: drag mode
		send(a.gestureView, MotionEvent.ACTION_MOVE, 100, 480);	// sets the reference
		// Moving from 480 to 380 is 100 px, which is one 90 px step with 10 px left over.
		send(a.gestureView, MotionEvent.ACTION_MOVE, 100, 380);	// 100 px: one entry, 10 px carried
		// Moving from 380 to 300 is 80 px; with the 10 px carried it reaches 90 px, a second step.
		// The upward drag therefore lowers the value by 2.
		send(a.gestureView, MotionEvent.ACTION_MOVE, 100, 300);	// 80 px more reach the next
		send(a.gestureView, MotionEvent.ACTION_UP, 100, 300);
		assertEquals(start - 2, a.picker.getValue());
	}

	@Test
	public void intervalSpeaksOnlyTheSettledResult() throws Exception {
		((MyApplication) RuntimeEnvironment.getApplication()).setExtras(LunarDate.ofSolar(2024, 0, 1));
		DateCalculatorIntervalInputActivity a = Robolectric.buildActivity(DateCalculatorIntervalInputActivity.class).setup().get();
		for (int i = 0; i < 3; i++) {
			a.picker.scrollBy(1);
			idle(300);
		}
		idle(1200);
		String spoken = spoken();
		// indexOf equals lastIndexOf means the phrase occurs at most once. The contains check that
		// follows rules out the case where it is absent, which would also give -1 for both.
		assertEquals(spoken, spoken.indexOf("天后是"), spoken.lastIndexOf("天后是"));
		assertTrue(spoken, spoken.contains("3天后是"));
	}

	@Test
	public void toolsHelpSpeaksSelectedToolsHelp() throws Exception {
		ToolsListActivity a = Robolectric.buildActivity(ToolsListActivity.class).setup().get();
		// Starting from the first row, nine forward moves select the tenth row, whose help the
		// assertion expects to hear.
		for (int i = 0; i < 9; i++) {
			fire(a, 2);
		}
		// A menu key-up asks the screen to speak help for the selected tool.
		a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(spoken().contains(HelpText.getHelpText(R.string.tool_solar_term)));
	}

	@Test
	public void pickedSolarTermShowsItsTime() throws Exception {
		SolarTermTimeActivity a = Robolectric.buildActivity(SolarTermTimeActivity.class).setup().get();
		a.yearPicker.scrollBy(2024 - a.yearPicker.getValue());
		fire(a, 4);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity list = Robolectric.buildActivity(SolarTermListActivity.class, pick).setup().get();
		list.finish();	// leaves with the first row, 立春, selected
		// The result code is RESULT_CANCELED, yet the screen is expected to take 立春 from the
		// returned intent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, shadowOf(list).getResultIntent());
		assertEquals("立春", ((TextView) a.findViewById(R.id.cp_solar_term)).getText().toString());
		// The prefix allows for the minutes of the 16:27 instant also checked in
		// SolarTermTableTest.
		assertTrue(((TextView) a.findViewById(R.id.tv_solar_time)).getText().toString().startsWith("2月4日 16:2"));
	}

	@Test
	public void eventBeforeCommonEraSpokenWithPrefix() throws Exception {
		// The constructor is not public, so it is opened by reflection.
		Constructor<HistoricalEvent> c = HistoricalEvent.class.getDeclaredConstructor(
				android.content.Context.class, int.class, String.class, String.class);
		c.setAccessible(true);
		HistoricalEvent event = c.newInstance(RuntimeEnvironment.getApplication(), -221, "秦统一六国", "");
		((MyApplication) RuntimeEnvironment.getApplication()).setExtras(LunarDate.ofSolar(2024, 0, 1), new HistoricalEvent[] { event });
		HistoricalEventInfoActivity a = Robolectric.buildActivity(HistoricalEventInfoActivity.class).setup().get();
		// The year -221 must be spoken with the prefix and its digits read one by one.
		assertTrue(a.gestureList.getCurrentPrompt(), a.gestureList.getCurrentPrompt().contains("公元前二二一年"));
	}

	static String spoken() {
		// The list of all utterances is joined into one string, so the checks search everything
		// the last engine instance has spoken so far.
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().toString();
	}
}
