/*
 * Main calendar screen. It shows one day's solar and lunar date, festivals and almanac suit/avoid
 * text, and can speak that day aloud. Touch gestures and D-pad/Enter keys call shiftDate,
 * loadToday, openDayInfo and openToolsList. shiftDate and loadToday redraw through showDay, which
 * also rebuilds speechText for later speaking. currentDay is the one mutable date that every
 * handler shares. onCreate binds the views before the first loadToday and binds the speech
 * service, which onDestroy unbinds; showDailyPrompt can replace navigation with a once-a-day
 * dialog whose answer returns through onActivityResult.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.aidl.PhoneService;
import com.elvator.service.PhoneServiceStub;
import com.elvator.calendar.R;
import com.elvator.calendar.data.Almanac;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.util.SpeechTextUtils;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.calendar.view.tools.FinishActivityGestureListener;
import com.elvator.common.AppUpdater;
import com.elvator.common.DialogActivity;
import com.elvator.common.EffectPlayer;
import com.elvator.common.EffectType;
import com.elvator.common.PhoneCallHelper;
import com.elvator.common.SpeechService;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;
import com.elvator.common.gesture.GestureTouchHandler;

import java.util.Calendar;

public class MainActivity extends Activity
{
	/**
	 * Static, so the remote interface is held outside any one instance; speakConnection sets it on
	 * connect and clears it on disconnect.
	 */
	public static PhoneService speakService = null;

	/**日期单元格*/
	private TextView dayText, yearMonthText, festivalText, weekdayText, lunarDateText, lunarAnimalText, suitText, avoidText;
	private View gestureObserver;
	/**当前日期*/
	private LunarDate currentDay;
	/**播报的语音*/
	private String speechText;
	
	private SoundPool soundPool;
	private int pageTurnSoundId;
	private AppUpdater appUpdater;
	/**
	 * openDayInfo clears this so the next onResume keeps the shown date instead of jumping back to
	 * today; onResume sets it back to true every time.
	 */
	private boolean reloadOnResume = true;
	private boolean skipResume = false;
	/**单指上下拖动时上次换日的纵坐标*/
	float lastTouchY = 0;

	/**
	 * Does nothing until showDay has run once, since speechText starts null; a short separator is
	 * appended to the queued text.
	 */
	final void speakSpeechText()
	{
		if (speechText != null)
			SpeechService.getInstance().speak(speechText + getString(R.string.speaker_separator_short));
	}
	
	/**日期变更
	 * @param count 平移的天数
	 */
	private void shiftDate(int count)
	{
		// Year and month are read before addDays changes currentDay, so afterwards they show
		// whether the move crossed a month or year boundary.
		int year = currentDay.getYear(), month = currentDay.getMonth();
		
		// When addDays returns false the date stays as it was and only the border effect plays,
		// with no redraw or speech.
		if (currentDay.addDays(count))
		{
			showDay(currentDay);
			soundPool.play(pageTurnSoundId, 1, 1, 1, 0, 1);
			
			// Example: moving +5 days from late in the last month of a year changes both fields,
			// so the year and then the month are announced (getMonth() is zero-based, hence the
			// +1). A move within one month passes an empty string to speakNow.
			String str = "";
			if (year != currentDay.getYear()) str += currentDay.getYear() + getString(R.string.year);
			if (month != currentDay.getMonth()) str += (currentDay.getMonth() + 1) + getString(R.string.month);
			SpeechService.getInstance().speakNow(str);
			String festivals = CalendarTextFormatter.formatFestivals(this, currentDay);
			// The day number and its festivals are queued with speak after the year/month
			// announcement; replaceSeparator adapts the festival list for speech.
			str = currentDay.getDayOfMonth() + getString(R.string.day) + SpeechTextUtils.replaceSeparator(this, festivals);
			SpeechService.getInstance().speak(str);
		}
		else EffectPlayer.play(EffectType.EFFECT_TYPE_SCROLL_TO_BORDER_SELECTION);
	}
	
	/**显示日期
	 * @param date
	 */
	private void showDay(LunarDate date)
	{
		// Only the first character of each separator resource is used; almanac text has its
		// Chinese separators swapped for blanks before display.
		char chinSep = getString(R.string.separator_chinese).charAt(0);
		char blankSep = getString(R.string.separator_blank).charAt(0);
		
		dayText.setText("" + date.getDayOfMonth());
		yearMonthText.setText(date.getYear() + "-" + (date.getMonth() + 1));
		weekdayText.setText(CalendarTextFormatter.getWeekdayName(this,date));
		
		String lunarYear = CalendarTextFormatter.formatLunarYear(this,date);
		String lunarMonth = CalendarTextFormatter.formatLunarMonth(this,date);
		String lunarDay = CalendarTextFormatter.formatLunarDay(this,date);
		String str = lunarYear + lunarMonth + blankSep + lunarDay;
		lunarDateText.setText(str);
		
		str = CalendarTextFormatter.formatLunarYearMonthDay(this,date);
		lunarAnimalText.setText(str);
		
		str = CalendarTextFormatter.formatFestivals(this, date);
		festivalText.setText(str);
		
		// Cleared first so a day without an almanac entry does not keep the previous day's text.
		suitText.setText("");
		avoidText.setText("");
		Almanac almanac = Almanac.getAlmanac(this,date);
		if (almanac != null)
		{
			suitText.setText(almanac.suit.replace(chinSep, blankSep));
			avoidText.setText(almanac.avoid.replace(chinSep, blankSep));
		}
		
		// Built from currentDay, not from the date argument; every caller in this class passes
		// currentDay, so the two agree.
		speechText = CalendarTextFormatter.formatFullDateWithFestivalsSpeak(this, currentDay);
	}
	
	/**日期重置*/
	final void loadToday()
	{
		currentDay = LunarDate.now();
		showDay(currentDay);
	}
	
	/**打开工具列表*/
	final void openToolsList()
	{
		startActivity(new Intent(this, ToolsListActivity.class));
	}
	
	/**日期详情*/
	final void openDayInfo()
	{
		reloadOnResume = false;//回来时不用重置
		currentDay.setToNow();
		DayInfoActivity.start(this, currentDay);
	}
	
	//设置手势监听
	private void setupGestures()
	{
		// Action codes 1/2 step five days back/forward and -11/-10 step ten. Code 25 drags by
		// single days and 27 ends a drag. Code 23 resets to today and speaks, 20 speaks, 4 and 21
		// open the tools list and day info unless the daily prompt appears, and 3 finishes the
		// activity.
		GestureTouchHandler handler = new GestureTouchHandler(this, gestureObserver);
		handler.setEnabled(false);
		handler.setLongClickEnabled(true);
		
		handler.setAction(1, new GestureListener()
		{
			@Override
			public void onGesture(MotionEvent event, GestureSample g){shiftDate(-5);}
		});
		
		handler.setAction(2, new GestureListener(){
			
			@Override
			public void onGesture(MotionEvent event, GestureSample g){shiftDate(5);}
		});
		
		handler.setAction(-11, new GestureListener(){
			
			@Override
			public void onGesture(MotionEvent event, GestureSample g){shiftDate(-10);}
		});
		
		handler.setAction(-10, 
			new GestureListener()
		{
			@Override
			public void onGesture(MotionEvent event, GestureSample g){shiftDate(10);}
		});
		
		handler.setAction(25, new GestureListener(){
			
			@Override
			public void onGesture(MotionEvent event, GestureSample g)
			{
				// lastTouchY == 0 means no drag is in progress, so the first move event only
				// records its y; a touch at exactly y 0 is treated the same way.
				if (lastTouchY == 0)
					lastTouchY = event.getY();
				// Each 100 px of travel shifts one day and moves the anchor. Example: anchor 200,
				// move to 310 gives +1 day and anchor 310; moving back to 205 then gives -1. One
				// event moves at most one day, because the anchor is reset before the second test.
				if (event.getY() - lastTouchY >= 100){
					shiftDate(1);
					lastTouchY = event.getY();
				}
				if (lastTouchY - event.getY() >= 100){
					shiftDate(-1);
					lastTouchY = event.getY();
				}
			}
		});
		
		handler.setAction(27, new GestureListener(){
			
			@Override
			public void onGesture(MotionEvent event, GestureSample g)
			{
				// Clears the drag anchor so the next drag starts fresh.
				lastTouchY = 0;
			}
		});
		
		handler.setAction(23,new GestureListener()
		{
			@Override
			public void onGesture(MotionEvent event, GestureSample g)
			{
				loadToday();
				speakSpeechText();
			}
		});
		
		handler.setAction(4, new GestureListener()
		{
			@Override
			public void onGesture(MotionEvent event, GestureSample g)
			{
				// showDailyPrompt returns true when it launched the dialog, and the tools list is
				// then skipped for this gesture.
				if (!showDailyPrompt())
					openToolsList();
			}
		});
		
		handler.setAction(20, new GestureListener(){
			public void onGesture(MotionEvent event, GestureSample g){speakSpeechText();}});
		
		handler.setAction(21, new GestureListener(){//日期详情
			@Override
			public void onGesture(MotionEvent event, GestureSample g){
				if (!showDailyPrompt())
					openDayInfo();
			}});
		
		handler.setAction(3, new FinishActivityGestureListener(this));
	}
	
	final boolean showDailyPrompt()
	{
		// The dialog shows at most once per calendar day, and only while the checked package is
		// not installed. The return value tells callers whether to skip their own navigation.
		boolean show = false;
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		//是否安装了命理系统app
		if (!PhoneCallHelper.isPackageInstalled(this, "com.dmrjkj.augury"))
		{
			// The default 0 means the prompt has never been shown.
			long last = preferences.getLong("last_date_openCurrentDayInfo", 0);
			if (last == 0)
				show = true;
			else//是否隔天了
			{
				Calendar current = Calendar.getInstance();
				Calendar lastCal = Calendar.getInstance();
				// Comparing local year, month and day fields means a prompt at 23:59 counts as a
				// different day by 00:01, even though only two minutes have passed.
				lastCal.setTimeInMillis(last);
				//年月日被拆开看待，而不是毫秒数
				if (current.get(Calendar.YEAR) != lastCal.get(Calendar.YEAR) ||
					current.get(Calendar.MONTH) != lastCal.get(Calendar.MONTH) ||
					current.get(Calendar.DAY_OF_MONTH) != lastCal.get(Calendar.DAY_OF_MONTH))
				{
					show = true;
				}
			}
		}
		
		if (show)
		{
			// The timestamp is saved before launching, so declining the dialog still suppresses it
			// until the next day; commit() writes synchronously.
			preferences.edit().putLong("last_date_openCurrentDayInfo", System.currentTimeMillis()).commit();
			Intent intent = new Intent(this, DialogActivity.class);
			intent.putExtra("PromptString", "晨光万年历以全新升级为易学管理系统！这是一款专为易学工作者和爱好者打造的专业辅助工具，可提供八字排盘、快速择日、取名测名、风水罗盘、抽签解签、周公解梦、新版万年历、专业资料汇总、服务数据云端存储、命里多人协作分析等功能为一体的专业应用……您也可以在晨光万年历的“便捷工具”界面，点击“易学管理系统介绍”，了解详情或联系我们。\n" + "是否现在就去下载体验？");
			// Request code 1 sends the answer to onActivityResult, which starts DownloadTask on
			// RESULT_OK.
			startActivityForResult(intent, 1);
		}
		
		return show;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored; code 1000 is forwarded to appUpdater and code
		// 1 is the answer from showDailyPrompt's dialog.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 1000)
				appUpdater.onConfirmed();
			else if (requestCode == 1)
				DownloadTask.start(this);
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        
        // All views must be found before loadToday, because showDay writes into every one of them.
        dayText = (TextView)findViewById(R.id.tv_date_day);
        yearMonthText = (TextView)findViewById(R.id.tv_date_ym);
        festivalText = (TextView)findViewById(R.id.tv_festivals);
        weekdayText = (TextView)findViewById(R.id.tv_weekday);
        lunarDateText = (TextView)findViewById(R.id.tv_lunar_date);
        lunarAnimalText = (TextView)findViewById(R.id.tv_lunar_animal);
        suitText = (TextView)findViewById(R.id.tv_lunar_suit);
        avoidText = (TextView)findViewById(R.id.tv_lunar_avoid);
        loadToday();
        
        gestureObserver = findViewById(R.id.v_ges_observer);
		// gestureObserver must be assigned before setupGestures passes it to the handler.
		setupGestures();
		
		//绑定语音播报服务
		PhoneCallHelper.init(this);
		// Both helpers are initialised before binding, since speakConnection hands the bound
		// service to SpeechService.
		SpeechService.getInstance().init(this);
	    // Binding happens only when both packages pass the check. Otherwise speakBound stays
	    // false and onDestroy skips unbinding.
	    if (PhoneCallHelper.isPackageValid(this,getPackageName()) &&
	    	PhoneCallHelper.isPackageValid(this, "com.elvator.phoneapp"))
	    	speakBound = bindService(SpeechService.createCommandIntent(),
	    		speakConnection, BIND_AUTO_CREATE);
		
		// Allows up to three simultaneous streams; shiftDate plays pageTurnSoundId on every
		// successful shift.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		pageTurnSoundId = soundPool.load(this, R.raw.se_page_turning, 1);
		
        // onActivityResult forwards a RESULT_OK with request code 1000 to this updater.
        appUpdater = new AppUpdater(getString(R.string.app_name), "calendar", this);
        appUpdater.checkUpdate();
    }

    boolean speakBound = false;
    /**
     * Field initialisers run before onCreate, so this connection already exists when bindService
     * is called.
     */
    ServiceConnection speakConnection = new ServiceConnection(){
		// The binder is wrapped into a PhoneService and handed to SpeechService along with this
		// activity and connection; on disconnect, null is passed the same way.
		public void onServiceConnected(ComponentName name, IBinder service) {
			speakService = PhoneServiceStub.asInterface(service);
			SpeechService.getInstance().setPhoneService(speakService,MainActivity.this, speakConnection);
		}
		public void onServiceDisconnected(ComponentName name) {
			speakService = null;
			SpeechService.getInstance().setPhoneService(speakService,MainActivity.this, speakConnection);
		}};
		
	@Override
    protected void onDestroy()
    {
        // Released before unbinding; no page-turn sound can play after this.
        soundPool.release();
        // Unbind whenever bound, connected or not; any failure here is ignored so destruction can
        // continue.
        try {if (speakBound)unbindService(speakConnection);
        } catch (Exception e){}
        super.onDestroy();
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys handled here return true, and any other key falls through to the Activity default.
		boolean handled = true;
    	switch (keyCode)
    	{
    	case KeyEvent.KEYCODE_DPAD_UP:
    		// Up and down step one day, like a single-finger drag.
    		shiftDate(-1);
    		break;
    	case KeyEvent.KEYCODE_DPAD_DOWN:
    		shiftDate(1);
    		break;
    	case KeyEvent.KEYCODE_DPAD_CENTER:
    	case KeyEvent.KEYCODE_ENTER:
    		// Tracking lets a held key reach onKeyLongPress.
    		event.startTracking();
    		break;
    	default: handled = super.onKeyDown(keyCode, event);break;    	
    	}
    	return handled;
	}
	
	/**
	 * Window in ms within which a second Enter/center release counts as a double press.
	 */
	final long doublePressTimeout = 2000;
	/**
	 * -1 means no first press is pending.
	 */
	private long lastKeyPressTime = -1;
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		boolean handled = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			loadToday();
			break;
		default: handled = super.onKeyLongPress(keyCode, event);break;
		}
		return handled;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean handled = true;
    	switch (keyCode)
    	{
    	case KeyEvent.KEYCODE_MENU:
    		if (!event.isAltPressed())
    		{
    			SpeechService.getInstance().speak("晨光万年历主界面帮助信息：单击可以播报当前日期，双击进入日期详情界面，右滑进入快捷工具界面，单指上下拖动，日期增减间隔一天，单指上下滑动，日期增减间隔五天，双指上下滑动，日期增减间隔十天，长按界面，日期重置为今天，左滑推出晨光万年历。");
    		}
    		break;
    	case KeyEvent.KEYCODE_ENTER:
    	case KeyEvent.KEYCODE_DPAD_CENTER:
    		long time = System.currentTimeMillis();
    		// On the first release the time is recorded and a delayed task speaks the date unless
    		// a second press has cleared it. Example: releases at 0 ms and 800 ms open day info,
    		// and the task at 2000 ms finds -1 and stays silent. A lone release speaks after 2000
    		// ms and resets to -1.
    		if (lastKeyPressTime < 0)
    		{
    			lastKeyPressTime = time;
    			new Handler().postDelayed(new Runnable(){
    				public void run(){
    					if (lastKeyPressTime > 0)
    					{
    						lastKeyPressTime = -1;
    						speakSpeechText();//第一下语音播报
    					}
    				}}, doublePressTimeout);
    		}
    		else
    		{
    			if (time - lastKeyPressTime < doublePressTimeout)
    			{
    				lastKeyPressTime = -1;
    				openDayInfo();
    			}
    		}
    		break;
    	case KeyEvent.KEYCODE_DPAD_RIGHT:
    		openToolsList();
    		break;
    	default: handled = super.onKeyUp(keyCode, event);break;
    	}
    	return handled;
	}
	
	@Override
    protected void onPause()
    {
		// Speech is stopped before the activity leaves the foreground.
		SpeechService.getInstance().stop();
		super.onPause();
		com.c.a.b.a(this);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Unless the resume is skipped, today is reloaded (except after openDayInfo) and the shown
    	// date is spoken; both flags are reset afterwards for the next resume.
    	if (!skipResume)
    	{
			if (reloadOnResume)
				loadToday();
			speakSpeechText();
    	}

    	reloadOnResume = true;
    	skipResume = false;
    	com.c.a.b.b(this);
    }
}
