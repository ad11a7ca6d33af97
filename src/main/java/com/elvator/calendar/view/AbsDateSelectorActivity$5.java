package com.elvator.calendar.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

/**
 * Bound to action 26, so that gesture does nothing on this screen.
 */
class AbsDateSelectorActivity$5 implements GestureListener {

	final AbsDateSelectorActivity activity;
	AbsDateSelectorActivity$5(AbsDateSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGesture(MotionEvent event, GestureSample sample) {
	}

}
