/*
 * Menu with two ways into date calculation: starting from today, or from a start date the user
 * picks first. The today path stores LunarDate.now() as the MyApplication extra that
 * DateCalculatorIntervalInputActivity reads at index 0. The other path opens
 * DateCalculatorStartActivity, which stores the chosen date the same way.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.MyApplication;

import java.util.ArrayList;

public class DateCalculatorEntryActivity extends AbsGesListActivity {
	private void initGestures() {
		int[] values = {
				R.string.date_calculate_list_sft,
				R.string.date_calculate_list_ssd
		};
		items = new ArrayList<CalendarMenuItem>(values.length);
		for (int i = 0; i < values.length; i++) {
			// Item ids are the string resource ids, and onItemClick switches on them.
			items.add(new CalendarMenuItem(values[i], getString(values[i])));
		}
		gestureList.setItems(items);
	}

	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		boolean isHandled = false;
		CalendarMenuItem item = items.get(position);
		
		switch (item.id) {
		case R.string.date_calculate_list_sft:
			((MyApplication)getApplicationContext()).setExtras(LunarDate.now());
			// The extra must be set before this start, because the input screen reads
			// getExtras()[0] in onCreate.
			startActivity(new Intent(this, DateCalculatorIntervalInputActivity.class));
			isHandled = true;
			break;
			
		case R.string.date_calculate_list_ssd:
			// Opens the start-date picker, which sets the extra itself before moving on to the
			// interval input.
			startActivity(new Intent(this, DateCalculatorStartActivity.class));
			break;
			
		default:
			break;
		}
		
		return isHandled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeaderTextRes(R.string.date_calculate_list_header);
		
		initGestures();
	}
}
