/*
 * Shows a detail list for one of the 28 mansions. onCreate looks up Star28Info by the
 * "The_stars_index" extra, defaulting to -1; a null result finishes the activity, otherwise the
 * header shows the star name and thirteen items are built in a fixed order and handed to
 * gestureList.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.data.Star28Info;

import java.util.ArrayList;

public class The28starsInfoActivity extends AbsGesListActivity {
	/**
	 * Stays null until onCreate loads it; initGestures reads it without a check, so it runs only
	 * after a non-null lookup.
	 */
	Star28Info starInfo = null;

	private void initGestures() {
		items = new ArrayList<CalendarMenuItem>(13);
		CalendarMenuItem item = new CalendarMenuItem(R.string.the28stars_name, getString(R.string.the28stars_name));
		items.add(item);
		// Items are filled in after being added; the list holds the same objects, so the changes
		// show. The title brackets the first character of starName, which must be non-empty for
		// charAt(0).
		item.title = "【"+starInfo.starName.charAt(0)+"】"+starInfo.starName;
		// The description joins name, luck, then ",名" and xiuName with no other spacing.
		item.description = starInfo.starName+starInfo.luck+",名"+starInfo.xiuName;
		
		item = new CalendarMenuItem(R.string.the28stars_context, getString(R.string.the28stars_context));
		items.add(item);
		item.title = starInfo.context;

		// Here starInfo.allowTaboo is the item's label text itself. Unlike the other items, it
		// gets no separate title or description.
		item = new CalendarMenuItem(R.string.the28stars_allow_taboo, starInfo.allowTaboo);
		items.add(item);

		// This item's label comes from constellation_astro, not from the string of its own id.
		item = new CalendarMenuItem(R.string.the28stars_forecast_people, getString(R.string.constellation_astro));
		items.add(item);
		item.title = starInfo.forecastPeople;
		
		// From here on, each item's content goes into description, not title.
		item = new CalendarMenuItem(R.string.the28stars_interpretation, getString(R.string.the28stars_interpretation));
		items.add(item);
		item.description = starInfo.interpretation;
		
		item = new CalendarMenuItem(R.string.the28stars_interpretation_xiu, getString(R.string.the28stars_interpretation_xiu));
		items.add(item);
		item.description = starInfo.interpretationXiu;
		
		item = new CalendarMenuItem(R.string.the28stars_self_life, getString(R.string.the28stars_self_life));
		items.add(item);
		item.description = starInfo.selfLife;
		
		item = new CalendarMenuItem(R.string.the28stars_forecast_life, getString(R.string.the28stars_forecast_life));
		items.add(item);
		item.description = starInfo.forecastLife;
		
		item = new CalendarMenuItem(R.string.the28stars_character_analysis, getString(R.string.the28stars_character_analysis));
		items.add(item);
		item.description = starInfo.characterAnalysis;
		
		item = new CalendarMenuItem(R.string.the28stars_cause_analysis, getString(R.string.the28stars_cause_analysis));
		items.add(item);
		item.description = starInfo.causeAnalysis;
		
		item = new CalendarMenuItem(R.string.the28stars_wealth_analysis, getString(R.string.the28stars_wealth_analysis));
		items.add(item);
		item.description = starInfo.wealthAnalysis;
		
		item = new CalendarMenuItem(R.string.the28stars_loveandmarriage, getString(R.string.the28stars_loveandmarriage));
		items.add(item);
		item.description = starInfo.loveAndMarriage;
		
		item = new CalendarMenuItem(R.string.the28stars_individuality, getString(R.string.the28stars_individuality));
		items.add(item);
		item.description = starInfo.individuality;

		// Items are handed over only after every title and description is set.
		gestureList.setItems(items);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		starInfo = Star28Info.get28Star(this,getIntent().getIntExtra(
				"The_stars_index", -1));
		if(starInfo != null){
			setHeaderText(starInfo.starName);
			initGestures();
		}else{
			this.finish();
		}
	}
}
