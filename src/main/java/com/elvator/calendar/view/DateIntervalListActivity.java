/*
 * Offers the same two choices as the interval entry menu: today as the start, stored as
 * MyApplication extra 0 before the end-date picker opens, or a chosen start via
 * DateIntervalStartActivity. Clicks are dispatched on the row id rather than on a stored item.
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
import java.util.List;

/**
 * 日期间隔的功能入口
 */
public class DateIntervalListActivity extends AbsGesListActivity {

	private void initGestures() {
		int[] values = {
				R.string.date_interval_list_sft,
				R.string.date_interval_list_ssd
		};
		// This local list goes only to gestureList; the inherited items field is not assigned
		// here.
		List<CalendarMenuItem> items = new ArrayList<CalendarMenuItem>(values.length);
		for (int i = 0; i < values.length; i++) {
			items.add(new CalendarMenuItem(values[i], getString(values[i])));
		}
		
		gestureList.setItems(items);
	}

	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		boolean isHandled = true;
		// The switch compares rowid, narrowed to int, against the string resource ids used as item
		// ids.
		int resId = (int) rowid;
		switch (resId) {
		case R.string.date_interval_list_sft:
			((MyApplication)getApplicationContext()).setExtras(LunarDate.now());
			startActivity(new Intent(this, DateIntervalEndActivity.class));
			break;
			
		case R.string.date_interval_list_ssd:
			startActivity(new Intent(this, DateIntervalStartActivity.class));
		  	break;
		  	
		default:
			// Any other row id is reported as unhandled.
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
