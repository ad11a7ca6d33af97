/*
 * Shows when a chosen solar term falls in a chosen year, and speaks it. onCreate binds the views,
 * registers gestures, then sets up the year picker and shows the first term. A committed year
 * change, Enter or gesture 4 leads to updateResult, which fills the time text and the shared
 * speakString that speakResult later reads. Opening the term list commits the year first, and the
 * term index it returns replaces the current one.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.calendar.model.SolarTerm;
import com.elvator.calendar.view.tools.DateTextBuilder;
import com.elvator.common.SpeechService;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.PickerTextFormatter;

import java.util.Calendar;

public class SolarTermTimeActivity extends AbsHeaderActivity {

	private TextView termText;

	CommonPicker yearPicker;

	private TextView timeText;

	private SolarTerm solarTerm;

	private String speakString;

	/**
	 * Any index that SolarTerm.ofIndex maps to null falls back to the term at index 0, so
	 * solarTerm is never left null.
	 */
	private void selectSolarTerm(int index) {
		solarTerm = SolarTerm.ofIndex(index);
		if (solarTerm == null) {
			solarTerm = SolarTerm.ofIndex(0);
		}
		termText.setText(solarTerm.getName(this));
	}

	/**
	 * 初始化年份选择器并显示默认节气的结果。
	 */
	private void initPicker() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		yearPicker.setRange(1900, 151, year);
		yearPicker.setFormatter(new PickerTextFormatter() {
			@Override
			public String formatText(int oldValue, int value) {
				// Each call installs a fresh commit action, passed 800 as its delay, whose run
				// rebuilds the result before speaking it, so the speech always uses the newly
				// built string.
				yearPicker.setCommitAction(new Runnable() {
					@Override
					public void run() {
						updateResult();
						speakResult();
					}
				}, 800);
				return getNumModeSpeech();
			}
		});
		// init solar term
		selectSolarTerm(0);
		updateResult();
	}

	final String getNumModeSpeech() {
		return getString(R.string.speaker_num_mode_num)
				+ yearPicker.getDisplayText();
	}

	final void updateResult() {
		String[] date = DateTextBuilder.buildDateStrings(this, solarTerm,
				yearPicker.getValue());
		// DateTextBuilder returns null when it has no date; otherwise date[0] is shown and date[1]
		// goes into the spoken sentence. Both branches format with the year, the term name, then
		// the date text.
		if (date != null) {
			timeText.setText(date[0]);
			speakString = getString(R.string.solar_term_time_result_speak);
			speakString = String.format(speakString, yearPicker.getValue(),
					solarTerm.getName(this), date[1]);
		} else {
			String unknownText = getString(R.string.solar_term_time_unkown);
			timeText.setText(unknownText);
			speakString = getString(R.string.solar_term_time_result_unknown_speak);
			speakString = String.format(speakString, yearPicker.getValue(),
					solarTerm.getName(this), unknownText);
		}
	}

	final void speakResult() {
		SpeechService.getInstance().speak(speakString);
	}

	final void openSolarTermList() {
		// Nothing happens unless commitAndClear returns true; the result is rebuilt for the
		// committed year before that year is sent along.
		if (yearPicker.commitAndClear()) {
			updateResult();
			// select term
			Intent intent = new Intent(this, SolarTermListActivity.class);
			intent.putExtra("solar_time_year", yearPicker.getValue());
			intent.putExtra("solar_term", (int) solarTerm.index);
			startActivityForResult(intent, 0);
		}
	}

	private void initGestures() {
		// The picker helper configures the shared gestureDetector first, and the actions below are
		// added to that same detector.
		new PickerGestureHelper(yearPicker).configure(gestureDetector);

		gestureDetector.setAction(20, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureSample gesture) {
				speakResult();
			}
		});

		gestureDetector.setAction(4, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureSample gesture) {
				openSolarTermList();
			}
		});
	}

	@Override
	protected String getTitleText() {
		return super.getTitleText()
				+ getString(R.string.speaker_separator_long)
				+ getNumModeSpeech();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing extra yields 0, the first term. The time text follows the new term.
		selectSolarTerm(data.getIntExtra("result_solar_term", 0));
		updateResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vs_solar_term_time);
		setHeaderTextRes(R.string.solar_term_timer_label);

		yearPicker = (CommonPicker) findViewById(R.id.cp_solar_year);
		termText = (TextView) findViewById(R.id.cp_solar_term);
		timeText = (TextView) findViewById(R.id.tv_solar_time);

		// The three views must be bound before initGestures and initPicker, which read yearPicker,
		// termText and timeText.
		initGestures();
		initPicker();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return yearPicker.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The picker sees each key first; only keys it leaves pass on, where center and Enter open
		// the term list and are always consumed.
		if (yearPicker.onKeyUp(keyCode, event))	return true;

		boolean consumed = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			openSolarTermList();
			break;
		default:
			consumed = super.onKeyUp(keyCode, event);
			break;
		}
		return consumed;
	}
}
