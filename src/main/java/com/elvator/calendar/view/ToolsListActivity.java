/*
 * Menu of calendar tools. Each item's id is the string resource id of its name, so onItemClick
 * switches on R.string constants to start the matching screen, and the Menu key speaks help for
 * the selected item. The collection entry opens only when saved collections exist; otherwise a
 * notice is spoken.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.calendar.data.CollectionDao;
import com.elvator.calendar.data.CollectionEntry;
import com.elvator.common.SpeechService;

import java.util.ArrayList;

public class ToolsListActivity extends AbsGesListActivity {

	private void initGestures() {
		// This array fixes the menu order. getStatusText looks up help by the selected item's id.
		int[] toolNameResIds = {
				R.string.intro_yixue_management_system,
				R.string.tool_search_gre_date,
				R.string.tool_search_lun_date,
				R.string.tool_date_interval,
				R.string.tool_date_calculate,
				R.string.tool_28stars,
				R.string.tool_constellation,
				R.string.tool_festival,
				R.string.tool_solar_term_time,
				R.string.tool_solar_term,
				R.string.show_collection
		};
		items = new ArrayList<CalendarMenuItem>(toolNameResIds.length);
		for (int i = 0; i < toolNameResIds.length; i++) {
			// The resource id doubles as the item id; each id in the array is distinct, so every
			// case below matches exactly one item.
			CalendarMenuItem item = new CalendarMenuItem(toolNameResIds[i], getResources().getString(toolNameResIds[i]));
			items.add(item);				
		}

		gestureList.setItems(items);
	}

	private String getStatusText() {
		// Help is looked up by the selected item's id, the tool's string id.
		return HelpText.getHelpText(items.get(gestureList.getSelectedIndex()).id);
	}

	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CalendarMenuItem item = items.get(position);
		
		switch (item.id) {
		case R.string.tool_search_gre_date:
			startActivity(new Intent(this, GregDateSelectorActivity.class));
			break;
		case R.string.tool_search_lun_date:
			startActivity(new Intent(this, LunarDateSelectorActivity.class));
			break;
		case R.string.tool_date_interval:
			startActivity(new Intent(this, DateIntervalEntryActivity.class));
			break;
		case R.string.tool_date_calculate:
			startActivity(new Intent(this, DateCalculatorEntryActivity.class));
			break;
		case R.string.tool_28stars:
			startActivity(new Intent(this, The28starsListActivity.class));
			break;
		case R.string.tool_constellation:
			startActivity(new Intent(this, ConstellationListActivity.class));
			break;
		case R.string.tool_festival:
			startActivity(new Intent(this, FestivalListActivity.class));
			break;
		case R.string.tool_solar_term_time:
			startActivity(new Intent(this, SolarTermTimeActivity.class));
			break;
		case R.string.tool_solar_term:
			startActivity(new Intent(this, SolarTermListActivity.class));
			break;
		case R.string.show_collection:
			CollectionDao collectionDao = new CollectionDao(this);
			ArrayList<CollectionEntry> collections = collectionDao.listCollections(this);
			// Collections are loaded on each click just to test for content; a null or empty list
			// speaks a notice instead of opening the screen.
			if(collections != null && collections.size() > 0){
				Intent intent = new Intent(this, CollectionListActivity.class);
				startActivity(intent);
			}else{
				SpeechService.getInstance().speak("您没有收藏内容");
			}
			break;
		case R.string.intro_yixue_management_system:
			Intent intent = new Intent(this, IntroYixueActivity.class);
			startActivity(intent);
			break;
		default:
			// An id with no case reports the click as unhandled.
			return false;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.tools_label);
		initGestures();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Menu with Alt held stays silent. Either way the key still goes to super.onKeyUp,
			// whose result is returned, so this branch does not consume it.
			if (!event.isAltPressed()) {
				SpeechService.getInstance().speak(getStatusText());
			}
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
}
