/*
 * Gesture listener that moves the picker back by its large step and plays the line-switch effect.
 * PickerRotationGesture binds it to gesture -11.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.EffectPlayer;
import com.elvator.common.EffectType;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class PickerBackwardAction implements GestureListener {
	final PickerRotationGesture owner;
	
	PickerBackwardAction(PickerRotationGesture owner) {
		this.owner = owner;
	}
	
	@Override
	public void onGesture(MotionEvent event, GestureSample sample) {
		owner.picker.previousLarge();
		EffectPlayer.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
	}
}
