/*
 * Builds a gesture-driven list that describes one day: its dates, almanac suit and avoid entries,
 * lunar mansion, constellation, today's festivals, nearest festivals and solar terms, and
 * historical events, plus collect and share actions. Callers use start, which puts the date into
 * the application extras; onCreate reads it back before initGestures fills items. Each
 * CalendarMenuItem carries a string resource id, and onItemClick switches on that id, so the id
 * also serves as the action key. Some items also hold an index in item, or a custom speaker text
 * that is read instead of the default.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.calendar.data.Almanac;
import com.elvator.calendar.data.HistoricalEvent;
import com.elvator.calendar.data.Star28Info;
import com.elvator.calendar.model.Constellation;
import com.elvator.calendar.model.Festival;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.model.LunarMansion;
import com.elvator.calendar.model.SolarTerm;
import com.elvator.calendar.util.SpeechTextUtils;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.calendar.view.tools.MyApplication;
import com.elvator.common.SpeechService;
import com.elvator.common.view.StringSpeaker;

import java.util.ArrayList;

public class DayInfoActivity extends AbsGesListActivity {
	private LunarDate date;
	private HistoricalEvent[] historicalEvents;

	/**
	 * The date travels through MyApplication extras rather than the Intent, so onCreate must read
	 * extras[0] as a LunarDate.
	 */
	static public void start(Activity from, LunarDate date) {
		Intent intent = new Intent(from, DayInfoActivity.class);
		MyApplication application = (MyApplication) from.getApplicationContext();
		application.setExtras(date);
		from.startActivity(intent);
	}

	/**
	 * Puts the separator only between names; an empty array yields an empty string, which callers
	 * test in order to drop that half of the text.
	 */
	private String joinFestivalNames(Festival[] festivals) {
		String separator = getString(R.string.separator_chinese);
		String text = "";
		for (int i = 0; i < festivals.length; i++) {
			if (i > 0)
				text += separator;
			text += festivals[i].getName(this);
		}
		return text;
	}

	private void initGestures() {
		items=new ArrayList<>(10);
		CalendarMenuItem dateItem, suitItem, avoidItem, stars28Item, constellationItem, festivalItem, nextFestivalItem, termItem, historyItem, collectionItem, shareItem;
		String commonSeparator = getString(R.string.speaker_separator_short);
		{
			String title = CalendarTextFormatter.formatGregorianDateWithWeek(this,date);
			String description = CalendarTextFormatter.formatLunarDateWithTime(this,date);
			dateItem = new CalendarMenuItem(0, title);
			dateItem.description = description;
			String speaker = CalendarTextFormatter.formatFullDateSpeak(this,date);
			dateItem.setCustSpeaker(new StringSpeaker(speaker));
			items.add(dateItem);
		}
		
		{
			// 黄历宜
			suitItem = new CalendarMenuItem(R.string.day_info_suit, getString(R.string.day_info_suit));
			
			// 黄历忌
			avoidItem = new CalendarMenuItem(R.string.day_info_avoid, getString(R.string.day_info_avoid));
			// When getAlmanac returns null, both rows show the no-data string, so neither
			// description is left unset.
			Almanac almanac = Almanac.getAlmanac(this,date);
			if (almanac != null) {
				suitItem.description = almanac.suit;
				avoidItem.description = almanac.avoid;
			} else {
				suitItem.description = getString(R.string.no_data);
				avoidItem.description = getString(R.string.no_data);
			}
			items.add(suitItem);
			items.add(avoidItem);
		}

		{
			// 28星宿
			int xiuIndex = LunarMansion.getStarIndex(this,date);
			Star28Info star28Info = Star28Info.get28Star(this,xiuIndex);
			stars28Item = new CalendarMenuItem(R.string.day_info_28stars,
					getString(R.string.day_info_28stars));
			stars28Item.description = star28Info.starName + star28Info.luck;
			// The mansion index is kept on the item so that onItemClick can pass it to
			// The28starsInfoActivity.
			stars28Item.item = xiuIndex;
			items.add(stars28Item);
		}

		{
			Constellation constellation = Constellation.fromDate(date);
			constellationItem = new CalendarMenuItem(R.string.day_info_constellation,
					getString(R.string.day_info_constellation));
			constellationItem.description = constellation.getName(this);
			// Keeps the constellation index, narrowed to int, for the ConstellationInfoActivity
			// intent built in onItemClick.
			constellationItem.item = (int) constellation.index;
			items.add(constellationItem);
		}

		{
			String def = getString(R.string.day_info_festival_no);
			// 今日节日
			festivalItem = new CalendarMenuItem(R.string.day_info_festival_t,
					getString(R.string.day_info_festival_t));
			String anchor = CalendarTextFormatter.formatFestivals(this,date);
			// An empty festival text is replaced by the no-festival string, so the row shows that
			// string instead of nothing.
			if (anchor.length() == 0)
				anchor = def;
			festivalItem.description = anchor;

			// Speech is the title, the short separator, then the festival text with its separators
			// rewritten for speech by SpeechTextUtils.
			String speaker = festivalItem.getCommonTitle()
					+ commonSeparator
					+ SpeechTextUtils.replaceSeparator(this, anchor);
			festivalItem.setCustSpeaker(new StringSpeaker(speaker));

			items.add(festivalItem);
		}
		{
			// 最临近的节日
			// 几天前&几天后，又是哪个节日
			nextFestivalItem = new CalendarMenuItem(R.string.day_info_festival_nl,
					getString(R.string.day_info_festival_nl));

			// The same list is handed to daysUntilNext and then to daysSincePrevious; it is turned
			// into an array right after each call, before it is reused.
			ArrayList<Festival> _festivals = new ArrayList<Festival>(2);
			int interval = Festival.daysUntilNext(date, _festivals);
			Festival[] festivals = _festivals.toArray(new Festival[0]);
			String nLeft = joinFestivalNames(festivals);
			// Only a non-empty name list is formatted with its day count. For example, one
			// festival 5 days away fills the interval pattern with its name and 5; otherwise this
			// half stays empty.
			if (nLeft.length() > 0)
				nLeft = String.format(
						getString(R.string.day_info_festival_n_interval),
						nLeft, interval);

			interval = Festival.daysSincePrevious(date, _festivals);
			festivals = _festivals.toArray(new Festival[0]);
			String nRight = joinFestivalNames(festivals);
			if (nRight.length() > 0)
				nRight = String.format(
						getString(R.string.day_info_festival_l_interval),
						nRight, interval);

			String nItem;
			// When both halves exist they go into the combined pattern; otherwise concatenation
			// yields whichever half is present, or an empty description.
			if (nLeft.length() > 0 && nRight.length() > 0) {
				nItem = String.format(
						getString(R.string.day_info_festival_nl_des), nLeft,
						nRight);
			} else {
				nItem = nLeft + nRight;
			}
			nextFestivalItem.description = nItem;

			String speaker = String.format(
					getString(R.string.day_info_festival_nl_speak),
					nextFestivalItem.getCommonTitle(),
					SpeechTextUtils.replaceSeparator(this, nLeft),
					SpeechTextUtils.replaceSeparator(this, nRight));
			nextFestivalItem.setCustSpeaker(new StringSpeaker(speaker));

			items.add(nextFestivalItem);
		}
		{
			// 最临近的节气
			String fmt = getString(R.string.day_info_solar_term_nl_des_part);
			termItem = new CalendarMenuItem(R.string.day_info_solar_term_nl,
					getString(R.string.day_info_solar_term_nl));

			// 下一个节气
			SolarTerm nextTerm = SolarTerm.nextTerm(date);
			String nextTermName = nextTerm.getName(this);
			int date_year = date.getYear();
			// Picks the year of the next term: an index below twice the zero-based month means the
			// following year. For example, with month 11 the threshold is 22, so a next term with
			// index 0 uses date_year + 1.
			LunarDate nextTermDate = nextTerm.getDate(nextTerm.index < 2 * date.getMonth() ? date_year + 1
					: date_year);
			String nLeft = "";
			String nLeftSpeaker = "";
			// When getDate returns null, both the display half and the spoken half for the next
			// term stay empty.
			if (nextTermDate != null) {
				nLeft = String.format(
						fmt,
						nextTermName,
						CalendarTextFormatter.formatGregorianDate(this,nextTermDate),
						CalendarTextFormatter.formatTime(this,nextTermDate));

				int interval = nextTermDate.daysFrom(date);
				String full_date_speak = String
						.format(getString(R.string.full_date_speak_str), CalendarTextFormatter
								.formatGregorianDateSpeak(this,nextTermDate)
								+ CalendarTextFormatter.formatTimeSpeak(this,nextTermDate),
								CalendarTextFormatter.formatLunarDateSpeak(this,nextTermDate));
				nLeftSpeaker = String
						.format(getString(R.string.day_info_solar_term_n_des_speak),
								nextTermName, interval, full_date_speak);
			}

			// 上一个节气
			SolarTerm prevTerm = SolarTerm.previousTerm(date);
			String prevTermName = prevTerm.getName(this);
			date_year = date.getYear();
			// Mirror of the next-term rule: an index above 1 plus twice the month means the
			// previous year. For example, month 0 gives a threshold of 1, so any previous term
			// with index 2 or more uses date_year - 1.
			LunarDate prevTermDate = prevTerm.getDate(prevTerm.index > 1 + 2 * date
					.getMonth() ? date_year - 1 : date_year);
			String nRight = "";
			String nRightSpeaker = "";
			if (prevTermDate != null) {
				nRight = String.format(
						fmt,
						prevTermName,
						CalendarTextFormatter.formatGregorianDate(this,prevTermDate),
						CalendarTextFormatter.formatTime(this,prevTermDate));

				// Negated, unlike the next-term count, so the two spoken counts come from daysFrom
				// with opposite signs.
				int interval = -prevTermDate.daysFrom(date);
				String full_date_speak = String
						.format(getString(R.string.full_date_speak_str), CalendarTextFormatter
								.formatGregorianDateSpeak(this,prevTermDate)
								+ CalendarTextFormatter.formatTimeSpeak(this,prevTermDate),
								CalendarTextFormatter.formatLunarDateSpeak(this,prevTermDate));
				nRightSpeaker = String
						.format(getString(R.string.day_info_solar_term_l_des_speak),
								prevTermName, interval, full_date_speak);
			}

			String nItem;
			if (nLeft.length() > 0 && nRight.length() > 0) {
				nItem = String.format(
						getString(R.string.day_info_solar_term_nl_des), nLeft,
						nRight);
			} else {
				nItem = nLeft + nRight;
			}
			termItem.description = nItem;
			String speaker = String.format(
					getString(R.string.day_info_solar_term_nl_speak),
					termItem.getCommonTitle(), nLeftSpeaker, nRightSpeaker);
			termItem.setCustSpeaker(new StringSpeaker(speaker));

			items.add(termItem);
		}
		{
			historyItem = new CalendarMenuItem(R.string.day_info_hostory,
					getString(R.string.day_info_hostory));
			// Kept in a field so that onItemClick can open HistoricalEventInfoActivity with the
			// same array; null means the no-event text.
			historicalEvents=HistoricalEvent.getHistoricalEvents(this,date);
			if(historicalEvents!=null){
				historyItem.description=String.format(getString(R.string.day_info_hostory_has_event),historicalEvents.length);
			}
			else{
				historyItem.description=getString(R.string.day_info_hostory_no_event);
			}			
			items.add(historyItem);
		}
		{
			collectionItem = new CalendarMenuItem(R.string.add_collection,
					getString(R.string.add_collection));
			items.add(collectionItem);
		}
		{
			shareItem = new CalendarMenuItem(R.string.share_data, getString(R.string.share_data));
			items.add(shareItem);
		}
		// Items reach the list only after all of them are built, so positions in onItemClick
		// follow the insertion order above.
		gestureList.setItems(items);
	}

	/**
	 * Builds the term and festival line for shared text: a term part unless there is no term or
	 * its index is 6, then one prefixed part per festival, with the separator added whenever text
	 * is already non-empty.
	 */
	private String buildSolarTermAndFestivals(Context context,LunarDate date) {
		String text = "";
		SolarTerm solarTerm = SolarTerm.ofDate(date);
		if (solarTerm != null && solarTerm.index != 6) {
			text = "今日节气:" + solarTerm.getName(context);
		}
		Festival[] festivals = Festival.getOn(date);
		String separator = context.getString(R.string.separator_chinese);
		for (int i = 0; i < festivals.length; i++) {
			if (text.length() > 0)
				text += separator;
			text += "今日节日:" + festivals[i].getName(context);
		}
		return text;
	}
	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Dispatch goes by the item's resource id, not its position, so reordering initGestures
		// keeps each action bound to its row.
		final CalendarMenuItem item=items.get(position);
		switch(item.id){
		case R.string.day_info_28stars:
			Intent intent = new Intent(DayInfoActivity.this, The28starsInfoActivity.class);
			intent.putExtra("The_stars_index", (Integer)item.item);
			startActivity(intent);
			return true;
		case R.string.day_info_constellation:
			intent = new Intent(DayInfoActivity.this,ConstellationInfoActivity.class);
			intent.putExtra("Constellation_index", (Integer)item.item);
			startActivity(intent);
			return true;
		case R.string.add_collection:
			startActivity(new Intent(this, InputActivity.class));
			return true;
		case R.string.share_data:
			// Plain-text share body: the dates, the term and festival line only when it is
			// non-empty, the almanac entries with the no-data fallback, and the mansion details,
			// each ending in a full-width period and a newline.
			StringBuilder sb = new StringBuilder();
			// 分享内容
			sb.append("日期：").append(CalendarTextFormatter.formatGregorianDateWithWeek(this,date)).append("。\n");
			sb.append("农历：").append(CalendarTextFormatter.formatLunarDateWithTime(this,date)).append("。\n");
			String feastAndFestival=buildSolarTermAndFestivals(this,date);
			if(feastAndFestival.length()!=0)
				sb.append(feastAndFestival).append("。\n");
			Almanac almanac = Almanac.getAlmanac(this,date);
			if (almanac != null) {
				sb.append("黄历宜：").append(almanac.suit).append("。\n");
				sb.append("黄历忌：").append(almanac.avoid).append("。\n");
			} else {
				sb.append("黄历宜：").append(getString(R.string.no_data)).append("。\n");
				sb.append("黄历忌：").append(getString(R.string.no_data)).append("。\n");
			}
			int index = LunarMansion.getStarIndex(this, date);
			Star28Info star = Star28Info.get28Star(this, index);
			sb.append("星宿：").append("【" + star.starName.charAt(0) + "】" +star.starName + star.luck + ",名"+ star.xiuName).append("。\n")
			.append(star.context).append("\n")
					.append("星宿"
							+ star.allowTaboo.replace("\n忌",
									"\n星宿忌")).append("\n")
					.append(star.forecastPeople)
					.append("\n");
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/*");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString()
					+ "（——分享自示例日历）");
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, getTitle()));
			return true;
		case R.string.day_info_hostory:
			// Uses the array cached by initGestures; with no events, the no-event message is
			// spoken instead of opening a screen.
			if(historicalEvents!=null){
				HistoricalEventInfoActivity.start(this,date,historicalEvents);
			}
			else{
				SpeechService.getInstance().speak(getString(R.string.day_info_hostory_no_event));
			}
			return true;
		}
		// Ids not handled above, such as the date, almanac, festival and term rows, make this
		// return false.
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.day_info_label);
		// extras[0] must be the LunarDate placed there by start, and date must be set before
		// initGestures runs.
		MyApplication application = (MyApplication) getApplicationContext();
		Object[] extras = application.getExtras();
		date = (LunarDate) extras[0];
		initGestures();
	}
	
}
