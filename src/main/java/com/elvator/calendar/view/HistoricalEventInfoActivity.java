/*
 * Lists the historical events for one date; start passes the date and the events through
 * MyApplication extras. onCreate reads extras[0] as the date for the header and extras[1] as the
 * event array. initGestures then makes one item per event, with the year as title, the phonetic
 * title as description, and a formatted spoken sentence.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.data.HistoricalEvent;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.util.SpeechTextUtils;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.view.StringSpeaker;

import java.util.ArrayList;

public class HistoricalEventInfoActivity extends AbsGesListActivity {
	private HistoricalEvent[] events;

	static public void start(Activity from,LunarDate date,HistoricalEvent[] events ) {
		Intent intent = new Intent(from, HistoricalEventInfoActivity.class);
		MyApplication application = (MyApplication) from.getApplicationContext();
		application.setExtras(date,events);
		from.startActivity(intent);
	}

	private void initGestures() {
		items= new ArrayList<>(events.length);
		for(int i=0;i<events.length;i++){
			HistoricalEvent event=events[i];
			CalendarMenuItem item;
			// Negative years get a fixed prefix and their absolute value, so -221 shows the prefix
			// and then 221; the speech pattern gets the same prefix below.
			if(event.year<0){
				item = new CalendarMenuItem(0, "公元前"+Math.abs(event.year));
			}
			else{
				item = new CalendarMenuItem(0, ""+event.year);
			}
			item.description = event.titlePhonetic;
			String speakerPattern;
			if(event.year<0){
				speakerPattern="公元前"+getString(R.string.hostorical_event_speak);
			}
			else
				speakerPattern=getString(R.string.hostorical_event_speak);
			String desSpeaker=event.title+getString(R.string.speaker_separator_short)+event.description;
			// The pattern gets the unsigned year and the title joined to the description, and
			// replaceNumberTags then rewrites number tags in the result for speech.
			String speaker=String.format(speakerPattern, Math.abs(event.year),desSpeaker);
			speaker=SpeechTextUtils.replaceNumberTags(this, speaker);
			item.setCustSpeaker(new StringSpeaker(speaker));
			items.add(item);
		}
		gestureList.setItems(items);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication application = (MyApplication) getApplicationContext();
		Object[] extras = application.getExtras();
		LunarDate date = (LunarDate) extras[0];
		events=(HistoricalEvent[]) extras[1];
		setHeaderText(String.format(getString(R.string.hostorical_event_date),CalendarTextFormatter.formatMonth(this,date)+CalendarTextFormatter.formatDay(this,date)));
		initGestures();
	}
	
}
