/*
 * Base activity giving each screen a header label, a gesture overlay and spoken feedback. onCreate
 * inflates the header layout, and the overridden setContentView then inflates a subclass layout
 * into its ViewStub. Subclasses must therefore call super.onCreate before setContentView. Resume
 * speaks the title and pause stops speech. Menu speaks menuSpeech, and a long press of Enter or
 * centre returns to the main activity.
 */
package com.elvator.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.calendar.view.tools.FinishActivityGestureListener;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeechService;
import com.elvator.common.gesture.GestureTouchHandler;

abstract public class AbsHeaderActivity extends Activity {

	protected TextView headerText;
	protected View gestureView;
	protected GestureTouchHandler gestureDetector;
	
	protected String menuSpeech = "";

	private void initGestures() {
		// Needs gestureView, so it runs only after onCreate has found the observer view.
		gestureDetector = new GestureTouchHandler(this, gestureView);
		// Starts without key-mapping remapping; gestures still fire. List screens turn remapping on.
		gestureDetector.setEnabled(false);
		// Code 3 finishes the screen; subclasses can register their own listener under the same
		// code.
		gestureDetector.setAction(3, new FinishActivityGestureListener(this));
	}

	protected String getTitleText() {
		return headerText.getText().toString();
	}

	protected void setHeaderText(String label) {
		headerText.setText(label);
	}
	
	public void applyTheme() {
		int theme = Settings.System.getInt(getContentResolver(),
				"ListTouchFormSet",
				ListTouchFormActivity.LISTTOUCHFORMTHEME_1);
		ListTouchFormActivity.LISTTOUCHFORMTHEME = theme;
		// Only theme 2 changes the header's background; any other value leaves the layout's own
		// background.
		if (theme == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
			headerText.setBackgroundResource(R.color.common_list_divider_2);
		}
	}

	protected void setHeaderTextRes(int resId) {
		headerText.setText(resId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version because this class's own override inflates into the stub
		// instead.
		super.setContentView(R.layout.activity_with_header);
		headerText = (TextView) findViewById(R.id.tv_label_head);
		gestureView = findViewById(R.id.v_ges_observer);
		initGestures();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Tracking lets a held key reach onKeyLongPress.
			event.startTracking();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			Intent intent = new Intent(this, MainActivity.class);
			// Clear-top brings an existing main activity forward and finishes the activities above
			// it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_MENU: {
				// Menu without Alt speaks menuSpeech, which stays empty unless a subclass sets it;
				// the key still goes on to the superclass.
				if(!event.isAltPressed()) {
					SpeechService.getInstance().speak(menuSpeech);
				}
			}

		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		SpeechService s = SpeechService.getInstance();
		s.stop();
		super.onPause();
		com.c.a.b.a(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		SpeechService s = SpeechService.getInstance();
		s.speak(this.getTitleText());
		com.c.a.b.b(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// A ViewStub is replaced by its layout once inflated, so this can work only once per
		// activity.
		ViewStub stub = (ViewStub) findViewById(R.id.vs_content);
		stub.setLayoutResource(layoutResID);
		stub.inflate();
	}
	
}
