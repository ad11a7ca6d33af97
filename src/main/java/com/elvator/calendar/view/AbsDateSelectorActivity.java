/*
 * Base screen for choosing a date one field at a time: year, month, day and hour, indexed 0 to 3
 * by mode. A circular picker edits the selected field. Each formatted picker change hands the
 * picker a task, with 800 as its delay, that passes the value to the subclass through
 * onValueChanged and speaks the date. Moving next or previous first commits the picker and reports
 * its value, then selects the neighbouring field; past the ends it opens day info or finishes.
 * refreshViews redraws the labels, result, lunar text, weekday, distance from today and festivals
 * from baseDate.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.common.SpeechService;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.PickerRotationGesture;
import com.elvator.common.view.PickerTextFormatter;

abstract public class AbsDateSelectorActivity extends AbsHeaderActivity {
	protected CommonPicker picker;
	protected PickerRotationGesture gestureHandler;
	/**
	 * Labels for the four fields, indexed by mode; selectUnit colours the selected one red and
	 * returns the previous one to gray.
	 */
	protected TextView[] originTexts;
	protected TextView postText, resultText, distanceText,
			htText, festivalText, weekdayText;

	/// 当前选中的字段
	protected int mode;
	/**
	 * Date being built and shown, set in onCreate from today.copy(); today stays the reference for
	 * the distance text.
	 */
	protected LunarDate baseDate;
	protected LunarDate today;

	/**
	 * Called from selectUnit after mode has changed, with the new field index 0 to 3.
	 */
	abstract protected void onFieldSelected(int field);

	/**
	 * Receives a field index and picker value from moveNext, movePrevious, onResume and the
	 * delayed commit task.
	 */
	abstract protected void onValueChanged(int field, int value);

	abstract protected String getYearLabel();

	abstract protected String getMonthLabel();

	abstract protected String getDayLabel();

	abstract protected String getHourLabel();

	abstract protected String getResultText();


	protected void refreshViews() {
		originTexts[0].setText(getYearLabel());
		originTexts[1].setText(getMonthLabel());
		originTexts[2].setText(getDayLabel());
		originTexts[3].setText(getHourLabel());
		resultText.setText(getResultText());

		String htTextString = CalendarTextFormatter.formatLunarYearMonthDay(this, baseDate) +
				" " +
				CalendarTextFormatter.formatLunarHourPart(this, baseDate);
		htText.setText(htTextString);
		String weekdayTextString = CalendarTextFormatter.getWeekdayText(this, baseDate);
		weekdayText.setText(weekdayTextString);

		// The distance is shown without a sign, so dates 3 days before and 3 days after today both
		// show 3.
		String distanceTextString = String.format(getString(R.string.date_query_dstance),
				Math.abs(baseDate.daysFrom(today)));
		distanceText.setText(distanceTextString);

		String festivalTextString = CalendarTextFormatter.formatFestivals(this, baseDate);
		festivalText.setText(festivalTextString);

		// INVISIBLE rather than GONE keeps the festival line's space when there is no festival
		// text.
		if (festivalTextString.length() == 0) {
			festivalText.setVisibility(View.INVISIBLE);
		} else {
			festivalText.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected String getTitleText() {
		// Appends the field prompt and picker text, so the title that the base class speaks on
		// resume also announces the current selection.
		return super.getTitleText() + getString(R.string.speaker_separator_short) + buildAnnounceText();
	}

	/**
	 * The old label is grayed before mode is replaced, then the new one turns red. The unit word
	 * must be set before the prompt is spoken, because buildAnnounceText reads it back from
	 * postText.
	 */
	private void selectUnit(int unit) {
		originTexts[mode].setTextColor(getResources().getColor(R.color.gray_80));
		mode = unit;
		originTexts[mode].setTextColor(getResources().getColor(R.color.watermelon_red));

		onFieldSelected(mode);

		// 0：年，1：月，2：日，3：时
		if (mode == 0)
			postText.setText(getString(R.string.year));
		else if (mode == 1)
			postText.setText(getString(R.string.month));
		else if (mode == 2)
			postText.setText(getString(R.string.day));
		else if (mode == 3)
			postText.setText(getString(R.string.time_hour));

		SpeechService.getInstance().speak(buildAnnounceText());
	}

	/**
	 * Formats postText's unit word into the selection prompt, then adds a long separator and the
	 * picker speech.
	 */
	private String buildAnnounceText() {
		return String.format(getString(R.string.picker_select), postText.getText().toString())
				+ getString(R.string.speaker_separator_long) + getPickerSpeech();
	}

	// 当前在picker上显示的文字，在数字模式下添加前缀
	final String getPickerSpeech() {
		String display = picker.getDisplayText();
		// Only year mode (0) puts the number-mode prefix before the picker text; the other modes
		// return it unchanged.
		if (mode==0)
			display = getString(R.string.speaker_num_mode_num) + display;
		return display;
	}

	// 确认当前值并切换到下一个单位
	final void moveNext() {
		// When commitAndClear returns false the step is dropped: no value is reported and mode
		// stays the same.
		if (!picker.commitAndClear())
			return;
		onValueChanged(this.mode, picker.getValue());

		// After the hour field (3) there is no next field, so the day info for baseDate opens
		// instead.
		int next = mode + 1;
		if (next > 3) {
			openDayInfo();
			return;
		}
		selectUnit(next);
	}

	final void movePrevious() {
		if (!picker.commitAndClear())
			return;
		onValueChanged(this.mode, picker.getValue());

		// Before the year field (0) there is no previous field, so going back finishes the
		// activity.
		int previous = mode - 1;
		if (previous < 0) {
			this.finish();
			return;
		}
		selectUnit(previous);
	}

	// 通过单击宣读日期
	abstract protected String getSpeechText();

	final void announceDate() {
		SpeechService.getInstance().speak(getSpeechText());
	}

	//打开日期详情。。
	protected void openDayInfo() {
		DayInfoActivity.start(this, baseDate);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vs_date_selector);

		postText = (TextView) findViewById(R.id.tv_date_selector_post);
		originTexts = new TextView[4];
		originTexts[0] = (TextView) findViewById(R.id.tv_date_selector_origin_y);
		originTexts[1] = (TextView) findViewById(R.id.tv_date_selector_origin_m);
		originTexts[2] = (TextView) findViewById(R.id.tv_date_selector_origin_d);
		originTexts[3] = (TextView) findViewById(R.id.tv_date_selector_origin_h);
		resultText = (TextView) findViewById(R.id.tv_date_selector_result);
		distanceText = (TextView) findViewById(R.id.tv_date_selector_distance);
		festivalText = (TextView) findViewById(R.id.tv_date_selector_festival);
		weekdayText = (TextView) findViewById(R.id.tv_date_selector_weekday);
		htText = (TextView) findViewById(R.id.tv_date_selector_ht);
		picker = (CommonPicker) findViewById(R.id.cp_date_selector_picker);
		picker.setCircular(true);
	    // The formatter both supplies the spoken picker text and schedules the delayed commit; see
	    // PickerSpeechFormatter.
	    picker.setFormatter(new PickerSpeechFormatter(this));
		initGestures();
		// Order matters here: the dates must exist before refreshViews reads baseDate, and mode
		// must be 0 before selectUnit grays originTexts[mode].
		today = LunarDate.now();
		baseDate = today.copy();
		refreshViews();
		this.mode = 0;
		selectUnit(mode);
		menuSpeech="年月日选择界面帮助信息：此界面可以进行年月日以及时辰的选择，通过左右滑动来进行年月日的选择以及确认操作，年选择时，左滑返回，右滑切换为月选择，通过单指上下拖动，单指上下滑动和双指上下滑动来选择年份，日期增减分别为一年，十年和二十五年。月选择时，左滑切换为年选择，右滑切换为日选择，通过单指上下拖动，单指上下滑动和双指上下滑动来选择月份，日期增减分别为一个月，三个月和五个月。日选择时，左滑切换为月选择，右滑切换为时选择，通过单指上下拖动，单指上下滑动和双指上下滑动来选择天数，日期增减分别为一天，五天和十天。时选择时，左滑切换为日选择，右滑确认当前日期选择并跳转下一界面，通过单指上下拖动，单指上下滑动和双指上下滑动来选择时辰，时间增减分别为一小时，三小时和五小时。单击可以播报当前日期";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the picker handles are consumed; other keys go to the header base, which starts
		// tracking Enter and centre so they can reach long press.
		if (!picker.onKeyDown(keyCode, event))
			return super.onKeyDown(keyCode, event);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Unhandled Enter or centre acts as next, and Back acts as previous. Back is consumed
		// here, so it finishes the screen only through movePrevious at the year field.
		if (picker.onKeyUp(keyCode, event)) {
			return true;
		}

		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				moveNext();
				break;
			case KeyEvent.KEYCODE_BACK:
				movePrevious();
				break;
			default:
				return super.onKeyUp(keyCode, event);
		}

		return true;
	}
	
	private void initGestures() {
		gestureHandler = new PickerGestureHelper(picker);
		gestureHandler.configure(gestureDetector);

		gestureDetector.setLongClickEnabled(true);
		// Registers code 3, the same code the header base binds to finishing the screen, now for
		// stepping back a field.
		gestureDetector.setAction(3, new MovePreviousGesture(this));
		gestureDetector.setAction(20, new AnnounceDateGesture(this));
		gestureDetector.setAction(4, new MoveNextGesture(this));
		// Code 26 gets a listener whose handler is empty.
		gestureDetector.setAction(26, new NoActionGesture(this));
	}


	@Override
	protected void onPause() {
		super.onPause();
		com.c.a.b.a(this);
	}
	@Override
	public void onResume() {
		// Reports the picker's current value before the base resume speaks the title.
		onValueChanged(mode, picker.getValue());
		super.onResume();
		com.c.a.b.b(this);
	}

	static class PickerSpeechFormatter implements PickerTextFormatter {

		final AbsDateSelectorActivity activity;

		PickerSpeechFormatter(AbsDateSelectorActivity activity) {
			this.activity = activity;
		}

		/**
		 * Called for each new picker value. It passes the picker a commit task for that value with
		 * 800 as the delay, then returns the speech for the current display.
		 */
		@Override
		public String formatText(int oldValue, final int newValue) {
			// 延迟提交选中的值并播报日期
			activity.picker.setCommitAction(new CommitValueTask(this, newValue), 800);

			return activity.getPickerSpeech();
		}

	}

	/**
	 * Captures the value when scheduled but reads mode when run, so the value goes to whichever
	 * field is selected at that moment.
	 */
	static class CommitValueTask implements Runnable {
		final PickerSpeechFormatter formatter;
		final int value;
		CommitValueTask(PickerSpeechFormatter formatter,final int newValue) {
			this.formatter = formatter;
			this.value = newValue;
		}
		@Override
		public void run() {
			formatter.activity.onValueChanged(formatter.activity.mode, value);
			formatter.activity.announceDate();
		}
	}

	static class MovePreviousGesture implements GestureListener {
		final AbsDateSelectorActivity activity;
		MovePreviousGesture(AbsDateSelectorActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onGesture(MotionEvent event, GestureSample sample) {
			activity.movePrevious();
		}
	}

	static class AnnounceDateGesture implements GestureListener {

		final AbsDateSelectorActivity activity;

		AnnounceDateGesture(AbsDateSelectorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGesture(MotionEvent event, GestureSample sample) {
			activity.announceDate();
		}

	}

	static class MoveNextGesture implements GestureListener {

		final AbsDateSelectorActivity activity;

		MoveNextGesture(AbsDateSelectorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGesture(MotionEvent event, GestureSample sample) {
			activity.moveNext();
		}

	}

	/**
	 * Empty handler, registered under code 26.
	 */
	static class NoActionGesture implements GestureListener {

		final AbsDateSelectorActivity activity;
		NoActionGesture(AbsDateSelectorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGesture(MotionEvent event, GestureSample sample) {
		}

	}
}
