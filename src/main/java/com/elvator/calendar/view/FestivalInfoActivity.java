/*
 * Shows details for the festival picked by the int extra Festival_index. The first three rows hold
 * its date description, introduction and origin from FestivalInfo; after them come its dates in
 * the current, next and previous year. When getById returns null, the activity finishes without
 * building the list. buildFestivalItem turns one year's dates into a display line and a longer
 * spoken sentence.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.data.FestivalInfo;
import com.elvator.calendar.model.Festival;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.common.view.StringSpeaker;

import java.util.ArrayList;

public class FestivalInfoActivity extends AbsGesListActivity {
	private Festival festival;

	private void initGestures() {
		items=new ArrayList<>(6);
		 //分别是: 节日时间,节日情况简介, 节日起源传说
		{
			CalendarMenuItem dateItem = new CalendarMenuItem(R.string.festival_date,
					getString(R.string.festival_date));
			items.add(dateItem);		
			CalendarMenuItem descriptionItem = new CalendarMenuItem(R.string.festival_intro,
					getString(R.string.festival_intro));
			items.add(descriptionItem);
			CalendarMenuItem originItem = new CalendarMenuItem(R.string.festival_origin,
					getString(R.string.festival_origin));
			items.add(originItem);
			
			FestivalInfo info=FestivalInfo.getFestival(this, festival); 
			// Without FestivalInfo data, the three rows are still added but have no description
			// and no custom speaker.
			if(info!=null){
				dateItem.description = info.dateDes;
				String speaker=descriptionItem.getCommonTitle()+info.introText;
				descriptionItem.setCustSpeaker(new StringSpeaker(speaker));
				// The spoken text is the title plus the plain text field, while the visible
				// description uses the phonetic field.
				descriptionItem.description = info.introPhonetic;
				speaker=originItem.getCommonTitle()+info.originText;
				originItem.setCustSpeaker(new StringSpeaker(speaker));
				originItem.description = info.originPhonetic;
			}
		}
		// The three years come from the current date, not from any date the user picked.
		int year=LunarDate.now().getYear();
		{
			CalendarMenuItem dateItem = buildFestivalItem(year, R.string.festival_date_t, R.string.festival_this_year);
			items.add(dateItem);
		}
		{
			CalendarMenuItem dateItem = buildFestivalItem(year+1, R.string.festival_date_n, R.string.festival_next_year);
			items.add(dateItem);		
		}
		{
			CalendarMenuItem dateItem = buildFestivalItem(year-1, R.string.festival_date_l, R.string.festival_last_year);
			items.add(dateItem);		
		}		
		gestureList.setItems(items);
	}
	/**
	 * With no dates for the year, the text is the no-festival string plus the name. Otherwise each
	 * date is written as month, day, weekday, then lunar date, joined by '、' for display and by
	 * the "and" string for speech. The year prefix starts the speech, and the "is" string plus the
	 * name ends it; for example, two dates A and B display as A、B.
	 */
	private CalendarMenuItem buildFestivalItem(int year,int itemId, int simpleStrId) {
		CalendarMenuItem dateItem;
		String festivalName=festival.getName(this);
		dateItem = new CalendarMenuItem(itemId,getString(itemId));

		LunarDate[] festivalDates=festival.getDates(year);
		
		String des="";
		String speaker=getString(simpleStrId);
		if(festivalDates.length==0){
			des=getString(R.string.festival_no)+festivalName;
			speaker +=des;
		}
		else{
			for(int i=0;i<festivalDates.length;i++){
				LunarDate date=festivalDates[i];
				String solar,lunar;
				solar=CalendarTextFormatter.formatMonth(this,date)+CalendarTextFormatter.formatDay(this,date)+CalendarTextFormatter.getWeekdayText(this, date)+"，";
				lunar=CalendarTextFormatter.formatLunarDate(this,date);
				if(i>0){
					des+="、";
					speaker+=getString(R.string.festival_and);
				}
				des +=solar+lunar;
				speaker += solar+lunar;
			}		
			speaker += getString(R.string.festival_is)+festivalName;
		}
		dateItem.description = des;
		dateItem.setCustSpeaker(new StringSpeaker(speaker));
		return dateItem;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int festivalIndex=getIntent().getIntExtra("Festival_index", -1);
		festival=Festival.getById(festivalIndex);
		
		if(festival==null){
			finish();
		}
		else{
			setHeaderText(festival.getName(this));
			initGestures();
		}
	}

}
