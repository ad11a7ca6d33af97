/*
 * Exercises the list, picker and speech pieces together on a Robolectric activity. setUp starts
 * SpeechService on the activity, completes the last TextToSpeech's init with SUCCESS by hand, and
 * wires a three-item CommonGestureListView to a Gestures handler through ListGestureHelper. The
 * list tests fire gesture ids directly, with no touch recognition, and read the selection, the
 * spoken text, the played tones and the click callbacks. The picker tests drive CommonPicker
 * through scrollBy and key-up events and use the paused main looper to cross its typing and commit
 * timeouts.
 */
package com.elvator.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.media.ToneGenerator;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.calendar.R;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeechService;
import com.elvator.common.gesture.GestureTouchHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListControlsTest {
	/** Fires gesture ids as the recognizer would. */
	static class Gestures extends GestureTouchHandler {
		Gestures(Activity a) {
			super(a, new View(a));
		}

		void fire(int id) {
			dispatchGesture(id, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
	}

	Activity activity;
	CommonGestureListView list;
	Gestures gestures;
	int clicked = -1;
	long clickedId;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SpeechService.getInstance().init(activity);
		tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		list = new CommonGestureListView(activity);
		activity.setContentView(list);
		// The ids are 7, 8 and 9. Only the middle item has a description, which is spoken after
		// the title with a comma, as in "乙,二".
		list.setItems(Arrays.asList(new ListItem(7, "甲"), new ListItem(8, "乙", "二"), new ListItem(9, "丙")));
		list.setOnItemClickListener((p, v, position, id) -> { clicked = position; clickedId = id; });
		gestures = new Gestures(activity);
		new ListGestureHelper(list).configure(gestures);
	}

	static ShadowTextToSpeech tts() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	@Test
	public void strokesMoveTapSpeaksDoubleTapOpens() {
		// Selection starts at 0. Two downs (2) land on index 2 and speak it, and an up (1) returns
		// to 1. After the spoken text is cleared, 20 speaks the current prompt again, and 21
		// clicks position 1, id 8.
		gestures.fire(2);
		gestures.fire(2);
		assertEquals(2, list.getSelectedIndex());
		assertEquals("丙", tts().getLastSpokenText());
		gestures.fire(1);
		assertEquals("乙,二", tts().getLastSpokenText());
		tts().clearLastSpokenText();
		gestures.fire(20);
		assertEquals("乙,二", tts().getLastSpokenText());
		gestures.fire(21);
		assertEquals(1, clicked);
		assertEquals(8, clickedId);
	}

	@Test
	public void selectionStopsAtEndsUnlessCircular() {
		// At index 0 an up keeps the selection, speaks nothing and plays the NACK tone; three
		// downs from 0 stop at the last index, 2.
		gestures.fire(1);
		assertEquals(0, list.getSelectedIndex());
		assertNull(tts().getLastSpokenText());
		assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(0).type());
		gestures.fire(2);
		gestures.fire(2);
		gestures.fire(2);
		assertEquals(2, list.getSelectedIndex());
		// When circular, a down from 2 wraps to 0, and an up from 0 wraps back to 2 and is spoken.
		list.setCircular(true);
		gestures.fire(2);
		assertEquals(0, list.getSelectedIndex());
		gestures.fire(1);
		assertEquals(2, list.getSelectedIndex());
		assertEquals("丙", tts().getLastSpokenText());
	}

	@Test
	public void customSpeakerReplacesDefaultText() {
		List<ListItem> items = new ArrayList<ListItem>();
		items.add(new ListItem(1, "标题", "描述"));
		list.setItems(items);
		assertEquals("标题,描述", list.getCurrentPrompt());
		// The speaker is set on the same item after setItems, and the next prompt already uses it,
		// so the prompt is read from the item when asked.
		items.get(0).setCustSpeaker(new StringSpeaker("自定义"));
		assertEquals("自定义", list.getCurrentPrompt());
	}

	@Test
	public void rowsShowItemsInThemeAndSelectedFonts() {
		ListTouchFormActivity.LISTTOUCHFORMTHEME = ListTouchFormActivity.LISTTOUCHFORMTHEME_2;
		CommonListItem.resetDefBackground();
		ListItem fancy = new ListItem(5, "题", "述") {
			@Override
			public ItemFont getSelectedTitleFont(android.content.Context c) {
				return new ItemFont(33f, 0xFF00FF00);
			}
		};
		list.setItems(Arrays.asList(fancy, new ListItem(6, "二", "")));
		// Measure and layout at 480x800 make the list build its rows, so getChildAt returns them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		CommonListItem selected = (CommonListItem) list.getChildAt(0);
		CommonListItem other = (CommonListItem) list.getChildAt(1);
		assertEquals("述", selected.desView.getText().toString());
		assertEquals(33f, selected.titleView.getTextSize(), 0.01);
		assertEquals(0xFF00FF00, selected.titleView.getCurrentTextColor());
		assertEquals(View.GONE, other.desView.getVisibility());
		assertEquals(activity.getResources().getColor(R.color.common_list_bg_2),
				((ColorDrawable) other.getBackground()).getColor());
		assertEquals(6, list.getAdapter().getItemId(1));

		CommonNormalListView plain = new CommonNormalListView(activity);
		plain.setItems(Arrays.asList(new ListItem(3, "平", "常")));
		// A null convertView makes the adapter build a CommonListItem row without any layout pass.
		View row = plain.getAdapter().getView(0, null, plain);
		assertEquals("平", ((CommonListItem) row).titleView.getText().toString());
		assertEquals(3, plain.getAdapter().getItemId(0));
	}

	CommonPicker picker() {
		CommonPicker picker = new CommonPicker(activity);
		picker.setRange(0, 100, 0);
		return picker;
	}

	@Test
	public void pickerClampsWrapsAndKnowsItIsModified() {
		CommonPicker picker = new CommonPicker(activity);
		// Range 1 to 12, starting at 5: scrollBy(20) would reach 25 and clamps to 12, which counts
		// as modified. When circular, 12 + 1 wraps to 1 and 1 - 1 wraps to 12.
		picker.setRange(1, 12, 5);
		assertFalse(picker.isModified());
		picker.scrollBy(20);
		assertEquals(12, picker.getValue());
		assertTrue(picker.isModified());
		picker.setCircular(true);
		picker.scrollBy(1);
		assertEquals(1, picker.getValue());
		picker.scrollBy(-1);
		assertEquals(12, picker.getValue());
	}

	void type(CommonPicker picker, int keyCode) {
		picker.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void typedDigitsCommitWhenFullOrAfterTimeout() {
		CommonPicker picker = picker();
		// A lone 5 leaves the value at 0 while typing, and the second digit commits 53 at once.
		// The 7 then starts a new entry, committed by timeout between 2900 and 3100 ms later.
		type(picker, KeyEvent.KEYCODE_5);
		assertEquals(0, picker.getValue());
		type(picker, KeyEvent.KEYCODE_3);
		assertEquals(53, picker.getValue());
		type(picker, KeyEvent.KEYCODE_7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(53, picker.getValue());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(7, picker.getValue());
	}

	@Test
	public void keyListenerSeesKeysFirst() {
		CommonPicker picker = picker();
		picker.setOnKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_1);
		// The listener consumes the 1, so the picker never holds it, and the # that follows leaves
		// the value at 0.
		type(picker, KeyEvent.KEYCODE_1);
		type(picker, KeyEvent.KEYCODE_POUND);
		assertEquals(0, picker.getValue());
	}

	@Test
	public void commitRunsAfterSpeechEndsAndDelay() {
		CommonPicker picker = picker();
		int[] commits = {0};
		// The formatter runs on each value change, arms an 800 ms commit action there and returns
		// the text to speak. The commit has not run 700 ms after the scroll but has run by 900 ms.
		picker.setFormatter((oldValue, newValue) -> {
			picker.setCommitAction(() -> commits[0]++, 800);
			return "值" + newValue;
		});
		picker.scrollBy(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(0, commits[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, commits[0]);
		picker.scrollBy(1);
		// commitAndClear right after the second scroll leaves the count at 1 even 2 s later.
		picker.commitAndClear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, commits[0]);
	}
}
