package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.common.gesture.GestureTouchHandler;

/**
 * 确认对话框：朗读PromptString；单击重复提示，右滑确定（RESULT_OK），左滑取消。
 * DialogType为"Call"时，右滑拨打PhoneNumber。
 */
public class DialogActivity extends Activity
{
	String dialogType;
	String phoneNumber;
	Context mContext;
	String promptText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		mContext = this;

		Intent intent = getIntent();
		promptText = intent.getStringExtra("PromptString");
		dialogType = intent.hasExtra("DialogType") ? intent.getStringExtra("DialogType") : "";
		phoneNumber = intent.hasExtra("PhoneNumber") ? intent.getStringExtra("PhoneNumber") : "";

		TextView promptView = (TextView) findViewById(R.id.tv_dialog_prompt);
		promptView.setText(promptText);
		GestureTouchHandler handler = new GestureTouchHandler(this, promptView);
		DialogActivity$3 repeat = new DialogActivity$3(this);
		handler.setAction(20, repeat);
		handler.setAction(4, new DialogActivity$1(this));
		handler.setAction(3, new DialogActivity$2(this));

		// Another app may open the dialog before the calendar set up its speech.
		SpeechService.getInstance().init(this);
		repeat.onGesture(null, null);
	}
}
