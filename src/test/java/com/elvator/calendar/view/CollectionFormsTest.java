/*
 * Robolectric tests for adding, listing, editing and deleting collection entries through
 * InputActivity and CollectionListActivity. Each result is checked both in CollectionDao and in
 * the last spoken text. add puts a date in the shared application extras, types and confirms the
 * text, and asserts that the form closed with RESULT_OK. click sends item clicks straight to the
 * list view with a null view and row id 0, so the screen must act on the position alone. The list
 * has two levels: first the entries, then three actions for the clicked entry.
 */
package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.calendar.data.CollectionDao;
import com.elvator.calendar.data.CollectionEntry;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.DialogActivity;
import com.elvator.common.SpeechService;
import com.elvator.common.view.CommonGestureListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionFormsTest {
	MyApplication app;
	CollectionDao dao;

	@Before
	public void setUp() {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		SpeechService.getInstance().init(app);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		dao = new CollectionDao(app);
	}

	static String spoken() {
		// The main looper is idled first so that speech posted to it runs before the last spoken
		// text is read. Only the latest utterance is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
	}

	/** Types text into the input form started with intent and confirms it. */
	InputActivity input(Intent intent, String text) {
		InputActivity form = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.et_input_text)).setText(text);
		// The text is set before the confirm click, which is what reads and saves it.
		form.findViewById(R.id.btn_input_confirm).performClick();
		return form;
	}

	void add(int year, int month, int day, String text) {
		app.setExtras(LunarDate.ofSolar(year, month, day));
		InputActivity form = input(new Intent(app, InputActivity.class), text);
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}

	static CommonGestureListView list(Activity a) {
		return (CommonGestureListView) a.findViewById(R.id.lv_list_form);
	}

	static void click(Activity a, int position) {
		list(a).performItemClick(null, position, 0);
	}

	@Test
	public void addedCollectionsAreListedOldestFirstWithSaveTimes() {
		// Taken before saving so the stored save time can be bracketed between this value and the
		// current time.
		long before = System.currentTimeMillis();
		add(2026, 4, 20, "生日");
		add(2026, 8, 1, "考试");
		List<CollectionEntry> entries = dao.listCollections(app);
		assertEquals(2, entries.size());
		CollectionEntry first = entries.get(0);
		assertEquals("生日", first.infoText);
		assertEquals(2026, first.year);
		assertEquals(4, first.month);
		assertEquals(20, first.day);
		assertTrue(first.time.getTime() >= before && first.time.getTime() <= System.currentTimeMillis());
		assertEquals("考试", entries.get(1).infoText);

		Activity screen = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		assertEquals(2, list(screen).getAdapter().getCount());
		// Entries are listed oldest first, so the first entry added is the first row and the one
		// selected. Its prompt starts with its text, then the save-time label and year.
		assertTrue(list(screen).getCurrentPrompt().startsWith("生日,收藏时间,2026年"));
		// The opening announcement includes the entry count.
		assertTrue(spoken().contains("共2项"));
	}

	@Test
	public void emptyTextIsRefusedAndTold() {
		app.setExtras(LunarDate.ofSolar(2026, 4, 20));
		InputActivity form = input(new Intent(app, InputActivity.class), "  ");
		// Whitespace-only text is refused: the form stays open, the refusal is spoken, and nothing
		// is stored.
		assertFalse(form.isFinishing());
		assertTrue(spoken().contains("不能为空"));
		assertTrue(dao.listCollections(app).isEmpty());
	}

	@Test
	public void actionLevelShowsEditsAndPopsBack() {
		add(2026, 4, 20, "生日");
		Activity screen = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		// Clicking an entry switches the same list to its three actions and changes the title.
		click(screen, 0);
		assertEquals(3, list(screen).getAdapter().getCount());
		assertEquals(app.getString(R.string.operate_activity), ((TextView) screen.findViewById(R.id.tv_list_form_title)).getText().toString());

		// Action 0 opens DayInfoActivity with the entry's date placed in the application extras;
		// its day and month match what add stored.
		click(screen, 0);
		Intent shown = shadowOf(screen).getNextStartedActivity();
		assertEquals(DayInfoActivity.class.getName(), shown.getComponent().getClassName());
		LunarDate date = (LunarDate) app.getExtras()[0];
		assertEquals(20, date.getDayOfMonth());
		assertEquals(4, date.getMonth());

		// Action 1 starts the edit form, passing the current text under "InfoText".
		click(screen, 1);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals("生日", edit.getStringExtra("InfoText"));
		InputActivity form = input(edit, "生日聚会");
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("生日聚会", dao.listCollections(app).get(0).infoText);
		// Editing replaces the text of the existing entry; the count stays at 1.
		assertEquals(1, dao.listCollections(app).size());
		// After RESULT_OK the list shows the entries again, with the edited text in its single
		// row.
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals(1, list(screen).getAdapter().getCount());
		assertTrue(list(screen).getCurrentPrompt().startsWith("生日聚会,"));

		click(screen, 0);
		// The first back press only leaves the action level; the second one finishes the screen.
		screen.onBackPressed();
		assertFalse(screen.isFinishing());
		assertEquals(1, list(screen).getAdapter().getCount());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void deletingAfterConfirmUntilNoneLeftClosesTheList() {
		add(2026, 4, 20, "生日");
		add(2026, 8, 1, "考试");
		Activity screen = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
		// Two passes, with 1 entry left and then 0, each deleting the first row through action 2
		// and a confirming DialogActivity.
		for (int left = 1; left >= 0; left--) {
			if (left == 0)
				assertTrue(list(screen).getCurrentPrompt().startsWith("考试,"));
			click(screen, 0);
			click(screen, 2);
			Intent confirm = shadowOf(screen).getNextStartedActivity();
			assertEquals(DialogActivity.class.getName(), confirm.getComponent().getClassName());
			// The entry is removed only when the dialog returns RESULT_OK.
			shadowOf(screen).receiveResult(confirm, Activity.RESULT_OK, null);
			assertEquals(left, dao.listCollections(app).size());
			assertEquals(left == 0, screen.isFinishing());
			// the remaining list is reported; a closing screen reports nothing
			String said = spoken();
			assertTrue(said, left == 1 ? said.contains("共1项，当前第1项，考试,") : said.equals("删除成功,返回"));
		}

		ToolsListActivity tools = Robolectric.buildActivity(ToolsListActivity.class).setup().get();
		// Row 10 of the tools list with no saved entries speaks a notice and starts no activity.
		tools.onItemClick(null, null, 10, 0);
		assertTrue(spoken().contains("您没有收藏内容"));
		assertNull(shadowOf(tools).getNextStartedActivity());
	}
}
