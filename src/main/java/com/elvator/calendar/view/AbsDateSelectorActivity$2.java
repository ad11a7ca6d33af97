package com.elvator.calendar.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class AbsDateSelectorActivity$2 implements GestureListener {
	final AbsDateSelectorActivity activity;
	AbsDateSelectorActivity$2(AbsDateSelectorActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onGesture(MotionEvent event, GestureSample sample) {
		// Action 3: step back one field, or close the screen when on year.
		activity.movePrevious();
	}
}
