/*
 * Date selector whose confirm action stores a copy of the picked baseDate as the MyApplication
 * extra and opens DateCalculatorIntervalInputActivity, which reads it at index 0.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.view.tools.MyApplication;

public class DateCalculatorStartActivity extends GregDateSelectorActivity {

	@Override
	protected void openDayInfo() {
		((MyApplication)getApplicationContext()).setExtras(baseDate.copy());
		startActivity(new Intent(this, DateCalculatorIntervalInputActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header names this screen as the pick-a-start-date branch of the calculator menu.
		setHeaderTextRes(R.string.date_calculate_list_ssd);
	}
}
