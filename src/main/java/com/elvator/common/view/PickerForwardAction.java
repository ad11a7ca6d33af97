/*
 * Gesture listener bound to gesture -10 that moves the picker forward by its large step and plays
 * the line-switch effect.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.EffectPlayer;
import com.elvator.common.EffectType;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class PickerForwardAction implements GestureListener {
	final PickerRotationGesture owner;
	
	PickerForwardAction(PickerRotationGesture owner) {
		this.owner = owner;
	}
	
	@Override
	public void onGesture(MotionEvent event, GestureSample sample) {
		owner.picker.nextLarge();
		EffectPlayer.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
	}
}
