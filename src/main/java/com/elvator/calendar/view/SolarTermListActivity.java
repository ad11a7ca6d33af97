/*
 * Lists every solar term, either for browsing or, when "solar_time_year" is passed, for picking.
 * In browse mode a tap opens SolarTermInfoActivity with the item's id. In pick mode each row also
 * shows and speaks that term's date, and finish returns the selected item's id under
 * "result_solar_term".
 */
package com.elvator.calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.calendar.model.SolarTerm;
import com.elvator.calendar.view.tools.DateTextBuilder;
import com.elvator.common.view.StringSpeaker;

import java.util.ArrayList;

/**二十四节气列表界面*/
public class SolarTermListActivity extends AbsGesListActivity
{
	/**
	 * Integer.MIN_VALUE means no year was passed, which selects browse mode.
	 */
	private int solarTimeYear;
	private boolean pickMode = false;//选择节气
	
	private void initGestures()
	{
		SolarTerm[] solarTerms = SolarTerm.values();
		items = new ArrayList<CalendarMenuItem>(solarTerms.length);
		
		// Terms from index 2 onward come first. Indices 0 and 1 are appended last and dated in the
		// following year. id keeps the enum index, so the info lookup does not depend on list
		// position.
		for (int i = 2; i < solarTerms.length; i++)
		{
			final SolarTerm solarTerm = solarTerms[i];
			CalendarMenuItem item = new CalendarMenuItem(i, solarTerm.getName(this));
			if (pickMode)
			{
				String[] ss = DateTextBuilder.buildDateStrings(this, solarTerm, solarTimeYear);
				if (null != ss)
				{
					item.description = ss[0];
					item.setCustSpeaker(new StringSpeaker(solarTerm.getName(this) + ":" + ss[1]));
				}
			}
			items.add(item);
		}
		SolarTerm[] nextYearTerms = SolarTerm.values();
		// These two terms are dated in solarTimeYear + 1, so their spoken text also states that
		// year.
		for (int i = 0; i < 2; i++)
		{
			final SolarTerm solarTerm = nextYearTerms[i];
			CalendarMenuItem item = new CalendarMenuItem(i, solarTerm.getName(this));
			if (pickMode)
			{
				String[] ss = DateTextBuilder.buildDateStrings(this, solarTerm, solarTimeYear + 1);
				if (null != ss)
				{
					item.description = ss[0];
					item.setCustSpeaker(new StringSpeaker(solarTerm.getName(this) + ":" + (solarTimeYear + 1) + "年" + ss[1]));
				}
			}
			items.add(item);
		}
		gestureList.setItems(items);
	}
	
	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// In browse mode the tap starts the info screen and returns true; in pick mode nothing is
		// started and false is returned.
		boolean rtn = pickMode;
		if (!pickMode)
		{
			CalendarMenuItem item = items.get(position);
			Intent intent = new Intent(this, SolarTermInfoActivity.class);
			intent.putExtra("solar_index", item.id);
			startActivity(intent);
			rtn = true;
		}
		else rtn = false;
		return rtn;
	}
	
	@Override
	public void finish()
	{
		// Only pick mode attaches the result; browse mode finishes with no result data.
		if (pickMode)
		{
			Intent intent = new Intent();
			// The selected item's id is the term index (positions 0-21 hold terms 2-23).
			intent.putExtra("result_solar_term", items.get(gestureList.getSelectedIndex()).id);
			setResult(RESULT_CANCELED, intent);
		}
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any value other than the Integer.MIN_VALUE default turns on pick mode and is formatted
		// into the header; this must happen before initGestures reads pickMode.
		solarTimeYear = getIntent().getIntExtra("solar_time_year", Integer.MIN_VALUE);
		if (solarTimeYear != Integer.MIN_VALUE)
		{
			pickMode = true;
			setHeaderText(String.format(getString(R.string.solar_term_time_detail_head), solarTimeYear));
		}
		else setHeaderTextRes(R.string.solar_term_selection);
		
		initGestures();
	}
}
