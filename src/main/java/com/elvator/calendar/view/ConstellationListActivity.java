/*
 * Lists every constellation by name and opens ConstellationInfoActivity for the tapped one. A
 * row's id is its position in Constellation.getAll(), and it is passed on as
 * "Constellation_index".
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.calendar.model.Constellation;

import java.util.ArrayList;

public class ConstellationListActivity extends AbsGesListActivity {
	private void initGestures() {
		Constellation[] values = Constellation.getAll();
		items = new ArrayList<CalendarMenuItem>(values.length);
		for (int i = 0; i < values.length; i++) {
			// The row id is the array position i, which the detail screen turns back into a
			// constellation with getByIndex.
			items.add(new CalendarMenuItem(i, values[i].getName(this)));
		}
		gestureList.setItems(items);
	}

	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		CalendarMenuItem item = items.get(position);
		Intent displayConstellationIntent = new Intent(this, ConstellationInfoActivity.class);
		displayConstellationIntent.putExtra("Constellation_index", item.id);
		this.startActivity(displayConstellationIntent);
		// Every tap is reported as handled.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHeaderTextRes(R.string.constellation_selection);
		
		initGestures();
	}
}
