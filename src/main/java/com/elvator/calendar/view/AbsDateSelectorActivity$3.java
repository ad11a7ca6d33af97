package com.elvator.calendar.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class AbsDateSelectorActivity$3 implements GestureListener {

	final AbsDateSelectorActivity activity;

	AbsDateSelectorActivity$3(AbsDateSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGesture(MotionEvent event, GestureSample sample) {
		// Action 20: speak the full selected date as built by the subclass.
		activity.announceDate();
	}

}
