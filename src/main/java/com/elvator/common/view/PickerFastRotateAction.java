/*
 * Gesture listener bound to gesture 26 that applies rotation with a factor of 5, so each 90-unit
 * step scrolls the picker by five entries.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class PickerFastRotateAction implements GestureListener {
	final PickerRotationGesture owner;
	
	PickerFastRotateAction(PickerRotationGesture owner) {
		this.owner = owner;
	}
	
	@Override
	public void onGesture(MotionEvent event, GestureSample sample) {
		owner.handleRotateSteps(event, sample, 5);
	}
}
