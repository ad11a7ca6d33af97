/*
 * Shows five detail rows for the constellation whose index arrives as the intent extra
 * "Constellation_index". Titles come from string resources. ConstellationInfo supplies the
 * descriptions, and the intro, myth and astro rows get a StringSpeaker that reads the title
 * followed by the full text, while their description holds the phonetic field.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.data.ConstellationInfo;
import com.elvator.calendar.model.Constellation;
import com.elvator.common.view.StringSpeaker;

import java.util.ArrayList;

public class ConstellationInfoActivity extends AbsGesListActivity {
	private Constellation constellation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A missing extra yields -1. The check below ends the activity whenever getByIndex returns
		// null.
		constellation = Constellation.getByIndex(getIntent().getIntExtra("Constellation_index", -1));
		if (constellation == null) {
			finish();
			return;
		}
		
		setHeaderText(constellation.getName(this));
		
		initGestures();
	}
	
	private void initGestures() {
		items = new ArrayList<CalendarMenuItem>(9);
		CalendarMenuItem item1 = new CalendarMenuItem(R.string.constellation_date, getString(R.string.constellation_date));
		items.add(item1);
		CalendarMenuItem item2 = new CalendarMenuItem(R.string.constellation_intro, getString(R.string.constellation_intro));
		items.add(item2);
		CalendarMenuItem item3 = new CalendarMenuItem(R.string.constellation_myth, getString(R.string.constellation_myth));
		items.add(item3);
		CalendarMenuItem item4 = new CalendarMenuItem(R.string.constellation_astro, getString(R.string.constellation_astro));
		items.add(item4);
		CalendarMenuItem item5 = new CalendarMenuItem(R.string.constellation_fast_match, getString(R.string.constellation_fast_match));
		items.add(item5);
		
		
		// When no info is found, the rows keep their titles and get no descriptions or custom
		// speakers.
		ConstellationInfo info = ConstellationInfo.getConstellation(this, constellation);
		
		if (info != null) {
			item1.description = info.dateDes;
			
			String detailSpeak;
			// What is spoken (title plus full text) differs from what is shown (the phonetic
			// field).
			detailSpeak = item2.getCommonTitle() + info.introText;
			item2.setCustSpeaker(new StringSpeaker(detailSpeak));
			item2.description = info.introPhonetic;
			
			detailSpeak = item3.getCommonTitle() + info.storyText;
			item3.setCustSpeaker(new StringSpeaker(detailSpeak));
			item3.description = info.storyPhonetic;
			
			detailSpeak = item4.getCommonTitle() + info.astroText;
			item4.setCustSpeaker(new StringSpeaker(detailSpeak));
			item4.description = info.astroPhonetic;
			
			item5.description = info.fMatch;
		}
		
		// The list is handed to gestureList only after every row is filled in.
		gestureList.setItems(items);
	}
}
