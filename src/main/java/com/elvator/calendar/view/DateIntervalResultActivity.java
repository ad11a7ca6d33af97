/*
 * Shows the outcome of a date interval calculation. onCreate takes the two LunarDate values that
 * an earlier screen stored as application extras and computes the day count between them. It
 * builds one summary string that serves as the title and is spoken when gesture action 20 fires,
 * then pushes the dates and count into the inherited display. The extras must be read first,
 * because every later step uses the fields they fill.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.MotionEvent;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.SpeechService;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;
import com.elvator.common.view.PickerRotationGesture;

public class DateIntervalResultActivity extends AbsDateIntervalCalculatorActivity{
	private LunarDate startDate;
	private LunarDate endDate;
	private int dayInterval;
	private PickerRotationGesture adjuster;
	String title;
	private void initGestures(){
		adjuster=new PickerGestureHelper(picker);
		adjuster.configure(gestureDetector);
		gestureDetector.setAction(20,new GestureListener(){
			@Override
			public void onGesture(MotionEvent e, GestureSample g) {
				SpeechService.getInstance().speak(title);
			}			
		});
	}
	private String buildResultText(){
		String pattern=getString(R.string.date_interval_result);
		String s1=CalendarTextFormatter.formatFullDateSpeak(this, startDate);
		String s2=CalendarTextFormatter.formatFullDateSpeak(this, endDate);
		// Math.abs drops the sign of dayInterval, so an interval of -12 is spoken as 12 days,
		// while the two dates keep their order in the text.
		return String.format(pattern,Math.abs(dayInterval),s1,s2);
	}
	private void showDates(){
		updateStartDate(startDate);
		updateEndDate(endDate);
		showInterval(dayInterval);
	}
	@Override
	protected String getTitleText() {
		return title;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.date_interval_result_header);
		Object[] extras=((MyApplication)getApplicationContext()).getExtras();
		startDate=(LunarDate)extras[0];
		endDate=(LunarDate)extras[1];
		dayInterval=endDate.daysFrom(startDate);
		this.title=buildResultText();
		showDates();
		initGestures();
	}
}
