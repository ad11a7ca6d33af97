/*
 * First step of the date interval flow: reuses the Gregorian date picker, and when openDayInfo
 * runs it stores the picked baseDate as application extras and opens DateIntervalEndActivity.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.view.tools.MyApplication;

public class DateIntervalStartActivity extends GregDateSelectorActivity {

	@Override
	protected void openDayInfo() {
		((MyApplication)getApplicationContext()).setExtras(baseDate);
		startActivity(new Intent(this,
				DateIntervalEndActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.date_interval_list_ssd);
	}
}
