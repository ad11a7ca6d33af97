/*
 * Lets the user pick a signed day offset from a base date and reports the resulting date by speech
 * and in the end-date display. The base date comes from MyApplication extras[0] and is copied into
 * dayInfo, which is then shifted in place. currentOffset records how far it has been shifted, so
 * setOffset applies only the difference. Each picker change updates the label at once and commits
 * the offset after a 1200 ms pause. Gesture 4, D-pad center or Enter commits the picker value and
 * opens DayInfoActivity.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.SpeechService;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;
import com.elvator.common.view.PickerBoundaryFormatter;
import com.elvator.common.view.PickerRotationGesture;
import com.elvator.common.view.PickerTextFormatter;

public class DateCalculatorIntervalInputActivity extends AbsDateIntervalCalculatorActivity {

	/**
	 * Days that dayInfo has already been shifted from the base date. It must stay in step with
	 * dayInfo.
	 */
	private int currentOffset = 0;
	
	private LunarDate dayInfo;
	/**
	 * Spoken form of the base date, captured before any shift and reused in every result sentence.
	 */
	private String dateText;
	/**
	 * The last queued delayed commit, kept so that a newer picker change can cancel it.
	 */
	private Runnable pendingResult;
	
	protected PickerRotationGesture adjuster;

	private void initGestures() {
		adjuster = new PickerGestureHelper(picker);
		adjuster.configure(gestureDetector);
		
		gestureDetector.setAction(20, new GestureListener()
		{
			@Override
			public void onGesture(MotionEvent event, GestureSample sample)
			{
				SpeechService.getInstance().speak(getResultText());
			}
		});
		
		gestureDetector.setAction(4, new GestureListener()
		{
			@Override
			public void onGesture(MotionEvent event, GestureSample sample)
			{
				confirmAndShow();
			}
		});	
		
		// Gesture 26 is bound to an empty listener, so it does nothing on this screen.
		gestureDetector.setAction(26, new GestureListener()
		{
			@Override
			public void onGesture(MotionEvent event, GestureSample sample)
			{
			}
		});	
		
	}
	
	final void setOffset(int value) {
		// For example, currentOffset 10 and value 3 give a delta of -7, so dayInfo moves back 7
		// days and ends at base plus 3.
		int delta = value - currentOffset;
		addDays(delta);
		currentOffset = value;
	}
	
	final void confirmAndShow() {
		// An unmodified picker does nothing, so no detail page opens at offset 0.
		if (picker.isModified()) {
			// Committing now means a delayed commit still pending for the same value adds zero
			// days.
			setOffset(picker.getValue());
			// Zeroes the time fields before the date is handed to the detail page.
			dayInfo.setTime(0, 0, 0, 0);
			DayInfoActivity.start(DateCalculatorIntervalInputActivity.this, dayInfo);
		}
	}
	
	private void addDays(int days) {
		dayInfo.addDays(days);
		updateEndDate(dayInfo);
	}
	
	final String getOffsetLabel() {
		int i = picker.getValue();
		// For example, -5 becomes "5" plus the before string; 0 and positive values get the after
		// string.
		String s = "" + Math.abs(i);
		if (i < 0) {
			s += getString(R.string.date_interval_before);
		} else {
			s += getString(R.string.date_interval_after);
		}
		return s;
	}
	
	final String getResultText() {
		int i = picker.getValue();
		// dayInfo reflects the last committed offset, which trails the picker during the 1200 ms
		// delay. The sign only chooses the before or after template.
		if (i < 0) {
			return String.format(getString(R.string.date_calculate_interval_b), Math.abs(i),
					CalendarTextFormatter.formatFullDateSpeak(this, dayInfo), dateText);
		} else {
			return String.format(getString(R.string.date_calculate_interval_a), Math.abs(i),
					CalendarTextFormatter.formatFullDateSpeak(this, dayInfo), dateText);
		} 
	}
	
	@Override
	protected String getTitleText() {
		return super.getTitleText() + getString(R.string.speaker_separator_short) + getOffsetLabel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.date_calculate_input_interval);
	
		// Copying keeps later shifts from altering the object stored in the application extras.
		dayInfo = ((LunarDate) ((MyApplication) getApplicationContext()).getExtras()[0]).copy();
		dateText = CalendarTextFormatter.formatFullDateSpeak(this, dayInfo);
		
		updateStartDate(dayInfo);
		updateEndDate(dayInfo);
		
		picker.setCircular(false);
		// For example, if dx1 is -100 and dx2 is 50, the range starts at -100 and holds 151
		// values, from -100 through 50, starting at 0.
		int dx1 = LunarDate.getMinDate().daysFrom(dayInfo);
		int dx2 = LunarDate.getMaxDate().daysFrom(dayInfo);
		picker.setRange(dx1, dx2 - dx1 + 1, 0);
		
		picker.setBoundaryFormatter(new PickerBoundaryFormatter() {
			@Override
			public String getBoundaryText(boolean isInLowerSide, boolean circular) {
				if (isInLowerSide) {
					return getString(R.string.date_calculate_interval_upper_limit);
				} else {
					return getString(R.string.date_calculate_interval_lower_limit);
				}
			}
		});
		
		picker.setFormatter(new PickerTextFormatter() {
			@Override
			public String formatText(int oldValue, final int value) {
				// Runs on every value change. The offset and spoken result follow 1200 ms after the
				// last change, while the label is returned at once.
				showInterval(value);
				
				// Cancelling before reposting keeps at most one commit queued. Each runnable uses
				// the value it captured.
				picker.removeCallbacks(pendingResult);
				pendingResult = new Runnable() {
					public void run() {
						setOffset(value);
						SpeechService.getInstance().speak(getResultText());
					}
				};
				picker.postDelayed(pendingResult, 1200);
				
				return getOffsetLabel();
			}
		});
		
		initGestures();
		
		// Chinese help text describing the tap, drag and swipe controls.
		menuSpeech = "日期推算界面帮助信息：" +
				"单击可以播报推算结果。" +
				"单指上下拖动，天数增减一天，" +
				"单指上下滑动，天数增减十天，" +
				"双指上下滑动，天数增减二十五天。" +
				"选择好天数后松开手一秒或点击界面即可播报多少天后的日期。" +
				"右滑可以进入日期详情。";
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The picker sees each key first; only keys it does not consume reach the Enter handling
        // or super.
        if (picker.onKeyDown(keyCode, event)) {
        	return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (picker.onKeyUp(keyCode, event)) {
            return true;
        }
	    
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
        	// 匹配天数并进入日期详情
        	confirmAndShow();
            return true;
        }
        
        return super.onKeyUp(keyCode, event);
	}
}
