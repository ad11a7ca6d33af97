/*
 * Lists the star names from LunarMansion.getStarNames, a table of string resource ids, as items
 * whose id is the array index; a click opens The28starsInfoActivity with that index under
 * "The_stars_index".
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarMansion;

import java.util.ArrayList;

public class The28starsListActivity extends AbsGesListActivity {

	private void initGestures() {
		int[] starNames = LunarMansion.getStarNames();
		items = new ArrayList<CalendarMenuItem>(starNames.length);
		for (int i = 0; i < starNames.length; i++) {
			@SuppressWarnings("serial")
			CalendarMenuItem item = new CalendarMenuItem(i, getString(starNames[i])) {
				@Override
				protected String getSpeakString() {
					// 让语音把“宿”读作 xiu4
					return ("[n0]" + title).replace("宿", "宿[=xiu4]");
				}
			};
			items.add(item);
		}

		gestureList.setItems(items);
	}

	private void viewStarInfo(int index){
				Intent intent = new Intent(this, The28starsInfoActivity.class);
				intent.putExtra("The_stars_index", index);
				startActivity(intent);
	}
	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long id){
		CalendarMenuItem item = items.get(position);
		// Passes item.id, the star index, and not the list position.
		viewStarInfo(item.id);
		// Returning true reports the click as handled.
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.the28stars_selection);
		initGestures();
	}
}
