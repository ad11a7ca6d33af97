/*
 * Lists every festival from Festival.getAll and opens FestivalInfoActivity for the one selected.
 * Each item's id is the festival's code, which is sent as the Festival_index extra, so getById on
 * the receiving side is given a code.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.calendar.model.Festival;

import java.util.ArrayList;

public class FestivalListActivity extends AbsGesListActivity {
	
	private void initItems(){
		Festival[] festivals=Festival.getAll();
		items=new ArrayList<>(festivals.length);
		for(int i=0;i<festivals.length;i++){
			items.add(new CalendarMenuItem(festivals[i].code,festivals[i].getName(this)));
		}
		gestureList.setItems(items);
	}
	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position,long id) {
		final CalendarMenuItem item=items.get(position);
		Intent intent = new Intent(this,FestivalInfoActivity.class);
		// item.id holds the festival code from initItems, not the list position.
		intent.putExtra("Festival_index", item.id);
		startActivity(intent);
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.festival_selection);
		initItems();
	}

}
