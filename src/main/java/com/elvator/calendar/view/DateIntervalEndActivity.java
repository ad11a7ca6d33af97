/*
 * Second step of the interval flow. It keeps the start date already stored as extra 0, adds the
 * picked baseDate as extra 1, and opens DateIntervalResultActivity.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.MyApplication;

public class DateIntervalEndActivity extends GregDateSelectorActivity {

	@Override
	protected void openDayInfo() {
		MyApplication app = (MyApplication) getApplicationContext();
		// Reading extra 0 here depends on an earlier screen having stored a LunarDate there.
		app.setExtras((LunarDate) app.getExtras()[0], baseDate);
		startActivity(new Intent(this, DateIntervalResultActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.date_interval_list_sed);
	}
}
