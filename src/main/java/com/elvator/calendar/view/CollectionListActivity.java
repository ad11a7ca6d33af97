/*
 * Shows the saved collection entries from CollectionDao as a spoken, touchable list, and gives
 * each entry a second list level of actions: show, edit or delete. openOperateListener stores the
 * tapped entry in selectedEntry and pushes the action level. operateItemClickListener reads that
 * shared field to open DayInfoActivity, InputActivity (request 1) or a DialogActivity confirmation
 * (request 0). onActivityResult handles those two request codes by deleting or reloading, then
 * steps back a level and refreshes the adapter. When the store returns no entries, the collection
 * level finishes the activity.
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.calendar.data.CollectionDao;
import com.elvator.calendar.data.CollectionEntry;
import com.elvator.calendar.model.LunarDate;
import com.elvator.common.DialogActivity;
import com.elvator.common.ItemListLoader;
import com.elvator.common.ListItem;
import com.elvator.common.ListLevel;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeechService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CollectionListActivity extends ListTouchFormActivity {

	/**
	 * Filled by collectionItemsLoader in the same order as the top-level rows, so a click position
	 * indexes straight into it.
	 */
	ArrayList<CollectionEntry> collections;
	/**
	 * Set when an entry is tapped on the top level. It is read later by the action handlers and by
	 * onActivityResult, and it is not cleared afterwards.
	 */
	CollectionEntry selectedEntry;
	
	AdapterView.OnItemClickListener openOperateListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectedEntry = collections.get(position);
			ListLevel operateLevel = new ListLevel(
					null, operateItemClickListener, operateItemsLoader,
					operateItemsLoader);
			operateLevel.setTitle(getString(R.string.operate_activity),"");
			notifyNewLevelEnter(CollectionListActivity.this, operateLevel);
		}
	};

	ItemListLoader operateItemsLoader = new ItemListLoader() {
		@Override
		public void loadItemList() {
			// Clearing first stops the three actions from piling up each time the level is entered
			// or reloaded.
			mItemList.clear();
			// Item ids are string resource ids, so operateItemClickListener can switch on them.
			mItemList.add(new ListItem(R.string.show_data,getString(R.string.show_data)));
			mItemList.add(new ListItem(R.string.edit, getString(R.string.edit)));
			mItemList.add(new ListItem(R.string.delete, getString(R.string.delete)));
		}
	};

	AdapterView.OnItemClickListener operateItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListItem listItem = mItemList.get(position);
			switch (listItem.id) {
			case R.string.show_data:
				int year = selectedEntry.year;
				int month = selectedEntry.month;
				int dayOfMonth = selectedEntry.day;
				int hour = selectedEntry.hour;
				
				// Builds the stored date by starting from now and adding the difference for each
				// field in turn. For example, a stored month 3 while the current month is 7 adds
				// -4 months. Minutes and seconds keep their current values.
				LunarDate gregDate = LunarDate.now();
				gregDate.addYears(year - gregDate.getYear());
				gregDate.addMonths(month - gregDate.getMonth());
				gregDate.addDays(dayOfMonth - gregDate.getDayOfMonth());
				gregDate.addHours(hour - gregDate.getHour());
				
				DayInfoActivity.start(CollectionListActivity.this, gregDate);
				break;
			case R.string.edit:
				// Request code 1 is matched in onActivityResult, which reloads the list when the
				// editor returns RESULT_OK.
				startActivityForResult(
						new Intent(CollectionListActivity.this,
								InputActivity.class)
								.putExtra("ChangeId", selectedEntry.id)
								.putExtra("InfoText", selectedEntry.infoText),
						1);
				break;
			case R.string.delete:
				// Request code 0: nothing is deleted here; deletion happens only when the
				// confirmation returns RESULT_OK.
				startActivityForResult(
						new Intent(CollectionListActivity.this,
								DialogActivity.class).putExtra(
								"PromptString", "您确定删除此收藏吗？"), 0);
				break;
			default:
				break;
			}
		}
	};	

	ItemListLoader collectionItemsLoader = new ItemListLoader() {
		@Override
		public void loadItemList() {
			CollectionDao colDao = new CollectionDao(CollectionListActivity.this); 
			collections = colDao.listCollections(CollectionListActivity.this);
			// A null or empty result finishes the activity. This also happens on the reload that
			// follows deleting the last entry.
			if (collections != null && collections.size() > 0) {
				mItemList.clear();
				// The SimpleDateFormat pattern prints year, month, day, hour, minute and second,
				// each followed by a Chinese unit character, and it is used as the row
				// description.
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒"); 
				for (int i = 0; i < collections.size(); i++) 
					mItemList.add(new ListItem(collections.get(i).id, collections.get(i).infoText,sdf.format(collections.get(i).time)){
						@Override
						protected String getSpeakString() {
							// Speech reads the entry text, a fixed label, then the formatted save
							// time, separated by commas.
							return getItem() + "," + "收藏时间" +","+ getDescription();
						}
					});
			} else {
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Deletion needs both the confirm request code and RESULT_OK. A null selectedEntry only
		// speaks a failure message.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (this.selectedEntry != null) {
				new CollectionDao(this).deleteCollection(this,selectedEntry.id);
				SpeechService.getInstance().speak("删除成功,返回");
				// Returns from the action level to the collection level before the reload and
				// notifyDataSetChanged.
				notifyBackToPreviousLevel(CollectionListActivity.this);
				collectionItemsLoader.loadItemList();
				mListAdapter.notifyDataSetChanged();
			}else{
				SpeechService.getInstance().speak("删除失败");
			}
		}
		
		if (requestCode == 1 && resultCode == RESULT_OK) {

			notifyBackToPreviousLevel(CollectionListActivity.this);
			collectionItemsLoader.loadItemList();
			mListAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		SpeechService.getInstance().speak("返回");
		// Level 1 or lower is the collection list, so back leaves the activity; a deeper level
		// only pops one level.
		if(mCurrentLevel<=1){
			super.onBackPressed();
		}else{
			notifyBackToPreviousLevel(this);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The top level lists collections, and tapping a row opens the action level.
		ListLevel collectionLevel = new ListLevel(null, openOperateListener,
				collectionItemsLoader, collectionItemsLoader);
		collectionLevel.setTitle(getString(R.string.collection_activity),"");
		notifyNewLevelEnter(this, collectionLevel);
	}

}
