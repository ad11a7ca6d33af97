/*
 * Shows one solar term, picked by the "solar_index" extra, as a gesture list. The first three rows
 * come from SolarTermInfo: date description, intro and features. Three more rows hold the term's
 * dates in this, next and previous year. onCreate sets solarTerm before initGestures, because
 * buildItem and the info lookup both read it; an unknown index finishes the activity instead.
 */
package com.elvator.calendar.view;

import android.os.Bundle;

import com.elvator.calendar.R;
import com.elvator.calendar.data.SolarTermInfo;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.model.SolarTerm;
import com.elvator.calendar.view.tools.DateTextBuilder;
import com.elvator.common.view.StringSpeaker;

import java.util.ArrayList;

/**节气信息界面*/
public class SolarTermInfoActivity extends AbsGesListActivity
{
	/**节气*/private SolarTerm solarTerm;

	/**
	 * ss[0] is displayed and ss[1] is put into the spoken format string with the term name; if
	 * buildDateStrings returns null the row keeps only its title.
	 */
	private CalendarMenuItem buildItem(int headTextRes, int stringResId, int year)
	{
		final CalendarMenuItem item = new CalendarMenuItem(headTextRes, getString(headTextRes));
		String[] ss = DateTextBuilder.buildDateStrings(this, solarTerm, year);
		if (null != ss)
		{
			item.description = ss[0];
			final String speaker = String.format(getString(stringResId), ss[1], solarTerm.getName(this));
			item.setCustSpeaker(new StringSpeaker(speaker));
		}
		return item;
	}
	
	private void initGestures()
	{
		// Capacity 6 matches the three info rows plus the three year rows.
		items = new ArrayList<CalendarMenuItem>(6);
		
		CalendarMenuItem item = new CalendarMenuItem(R.string.solar_term_date, getString(R.string.solar_term_date));
		items.add(item);
		final CalendarMenuItem dateDesItem = item;
		
		item = new CalendarMenuItem(R.string.solar_term_intro, getString(R.string.solar_term_intro));
		items.add(item);
		final CalendarMenuItem introItem = item;
		
		item = new CalendarMenuItem(R.string.solar_term_feature, getString(R.string.solar_term_feature));
		items.add(item);
		final CalendarMenuItem featureItem = item;
		
		//two part of the introduction
		SolarTermInfo info = SolarTermInfo.getSolarTerm(this, solarTerm);
		if (null != info)
		{	//日期及时间
			dateDesItem.description = info.dateDes;
			// Spoken text starts with the row title so the listener hears which row it is; without
			// SolarTermInfo data these rows keep only their titles.
			String speaker = introItem.getCommonTitle() + info.introText;
			introItem.setCustSpeaker(new StringSpeaker(speaker));
			// The intro row displays the phonetic text but speaks the plain text.
			introItem.description = info.introPhonetic;
			
			speaker = featureItem.getCommonTitle() + info.featureText;
			featureItem.setCustSpeaker(new StringSpeaker(speaker));
			featureItem.description = info.featurePhonetic;
		}
		
		// For current year Y the rows come in the order Y, Y+1, Y-1.
		int year = LunarDate.now().getYear();
		items.add(buildItem(R.string.solar_term_date_t, R.string.solar_term_date_t_speak, year));
		items.add(buildItem(R.string.solar_term_date_n, R.string.solar_term_date_n_speak, year + 1));
		items.add(buildItem(R.string.solar_term_date_l, R.string.solar_term_date_l_speak, year - 1));
		gestureList.setItems(items);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		solarTerm = SolarTerm.ofIndex(getIntent().getIntExtra("solar_index", -1));
		if (null == solarTerm)
			finish();
		else
		{
			setHeaderText(solarTerm.getName(this));
			initGestures();
		}
	}
}
