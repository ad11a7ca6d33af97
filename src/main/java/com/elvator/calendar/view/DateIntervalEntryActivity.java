/*
 * Offers two ways to begin a date-interval calculation: from today, or from a user-chosen start.
 * The today path stores LunarDate.now() as the first MyApplication extra and goes straight to the
 * end-date picker. The other path opens DateIntervalStartActivity.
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

/**
 * 日期间隔的功能入口
 */
public class DateIntervalEntryActivity extends AbsGesListActivity {
	
	private void initGestures() {
		int[] values = {
				R.string.date_interval_list_sft,
				R.string.date_interval_list_ssd
		};
		items = new ArrayList<CalendarMenuItem>(values.length);
		for (int i = 0; i < values.length; i++) {
			// Item ids are string resource ids, which onItemClick switches on.
			items.add(new CalendarMenuItem(values[i], getString(values[i])));
		}
		
		gestureList.setItems(items);
	}

	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		// Starts as handled; only an unmatched id returns false.
		boolean isHandled = true;
		
		CalendarMenuItem item = items.get(position);
		
		switch (item.id) {
		case R.string.date_interval_list_sft:
			((MyApplication)getApplicationContext()).setExtras(LunarDate.now());
			startActivity(new Intent(this, DateIntervalEndActivity.class));
			break;
			
		case R.string.date_interval_list_ssd:
			startActivity(new Intent(this, DateIntervalStartActivity.class));
		  	break;
		  	
		default:
			isHandled = false;
			break;
		}
		
		return isHandled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeaderTextRes(R.string.date_interval_list_header);
		
		initGestures();
	}
}
