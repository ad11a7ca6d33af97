package com.elvator.calendar.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class AbsDateSelectorActivity$4 implements GestureListener {

	final AbsDateSelectorActivity activity;

	AbsDateSelectorActivity$4(AbsDateSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGesture(MotionEvent event, GestureSample sample) {
		// Action 4: commit the value and advance, opening day info after the hour field.
		activity.moveNext();
	}

}
