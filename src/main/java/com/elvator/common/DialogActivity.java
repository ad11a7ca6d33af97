/*
 * Speech-driven yes/no screen. onCreate reads PromptString, DialogType and PhoneNumber from the
 * intent, shows the prompt and binds three gesture listeners, each holding the activity and
 * reading its fields. ConfirmGesture either places a call or sets RESULT_OK, CancelGesture sets
 * RESULT_CANCELED, and both finish; RepeatPromptGesture only speaks again. The caller reads the
 * result through startActivityForResult, as AppUpdater does with request code 1000.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;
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
		// Missing extras become "", so the listeners can compare and measure them without null
		// checks; PromptString alone may stay null.
		dialogType = intent.hasExtra("DialogType") ? intent.getStringExtra("DialogType") : "";
		phoneNumber = intent.hasExtra("PhoneNumber") ? intent.getStringExtra("PhoneNumber") : "";

		TextView promptView = (TextView) findViewById(R.id.tv_dialog_prompt);
		promptView.setText(promptText);
		GestureTouchHandler handler = new GestureTouchHandler(this, promptView);
		RepeatPromptGesture repeat = new RepeatPromptGesture(this);
		handler.setAction(20, repeat);
		handler.setAction(4, new ConfirmGesture(this));
		handler.setAction(3, new CancelGesture(this));

		// Another app may open the dialog before the calendar set up its speech.
		SpeechService.getInstance().init(this);
		// Speaks the prompt once on opening by calling the repeat listener directly; it never
		// reads the null event and sample.
		repeat.onGesture(null, null);
	}

	static class ConfirmGesture
		implements GestureListener
	{

		final DialogActivity activity;

		ConfirmGesture(DialogActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onGesture(MotionEvent event, GestureSample sample)
		{
			// dialogType must be non-null. A "Call" dialog with an empty number closes without calling
			// or setting a result.
			if (activity.dialogType.equals("Call"))
			{
				// No result is set on the Call path, so the caller sees RESULT_CANCELED even after
				// a call is placed.
				if (activity.phoneNumber.length() > 0)
				{
					PhoneCallHelper.call(activity, activity.mContext, activity.phoneNumber, -1);
				}
			} else
			{
				SpeechService.getInstance().speak("\u786E\u5B9A");
				// The activity finishes on every path.
				activity.setResult(RESULT_OK);
			}
			activity.finish();
		}
	}

	static class CancelGesture
		implements GestureListener
	{

		final DialogActivity activity;

		CancelGesture(DialogActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onGesture(MotionEvent event, GestureSample sample)
		{
			SpeechService.getInstance().speakNow("\u53D6\u6D88,\u8FD4\u56DE");
			// Set before finish so the result reaches the caller.
			activity.setResult(RESULT_CANCELED);
			activity.finish();
		}
	}

	static class RepeatPromptGesture
		implements GestureListener
	{

		final DialogActivity activity;

		RepeatPromptGesture(DialogActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onGesture(MotionEvent event, GestureSample sample)
		{
			// With no prompt text the gesture is silent.
			if (activity.promptText != null)
			{
				SpeechService.getInstance().speak("[n1]" + activity.promptText);
			}
		}
	}
}
