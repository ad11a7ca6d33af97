/*
 * Gesture listener bound to gesture 25 that applies rotation with a factor of 1, scrolling the
 * picker one entry per 90 units of change.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class PickerRotateAction implements GestureListener {
	final PickerRotationGesture owner;
	
	PickerRotateAction(PickerRotationGesture owner) {
		this.owner = owner;
	}
	
	@Override
	public void onGesture(MotionEvent event, GestureSample sample) {
		owner.handleRotate(event, sample);
	}
}
