/*
 * Connects a CommonPicker to gesture and key input. createActionMap binds four gesture IDs to
 * small listener classes, and onGestureKey maps the back key to the activity's back press and the
 * previous and next keys to the picker's small steps. Rotation events scroll the picker by
 * comparing the sample's down Y with the reference kept from earlier events.
 */
package com.elvator.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.elvator.common.EffectPlayer;
import com.elvator.common.EffectType;
import com.elvator.common.KeyMapping;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

public class PickerRotationGesture extends AdjustableInterval {

	public PickerRotationGesture(CommonPicker picker) {
		if (picker == null) {
			throw new IllegalArgumentException("You must provide a CommonPicker for gestures.");
		}
		this.picker = picker;
	}
	
	/**
	 * Integer.MIN_VALUE marks that no reference has been taken yet.
	 */
	private float lastAngle = Integer.MIN_VALUE;
	private long lastTime = 0;
	CommonPicker picker;
	
	final void handleRotate(MotionEvent event, GestureSample sample) {
		handleRotateSteps(event, sample, 1);
	}
	
	final void handleRotateSteps(MotionEvent event, GestureSample sample, int factor) {
		// 旋转值
		long time = System.currentTimeMillis();
		// A new reference is taken on the first event or after a pause of more than 250 ms, and no
		// scroll happens on that event.
		if (lastAngle == Integer.MIN_VALUE || time - lastTime > 250) {
			lastAngle = sample.getDownY();
		} else {
			// Each full 90 units scrolls by one times factor, and the remainder carries into the
			// reference. For example, with reference 300 and a new value of 110, degree is 190, n
			// is 2 and m is 10. The reference becomes 120 and the picker scrolls by -2 × factor.
			int degree = (int)(lastAngle - sample.getDownY());
			if (Math.abs(degree) >= 90) {
				int n = degree / 90;
				int m = degree % 90;
				lastAngle = sample.getDownY() + m;
				picker.scrollBy(-n * factor);
			}
		}
		// Updated on every call, so continuous movement keeps the same reference.
		lastTime = time;
	}
	
	@Override
	protected SparseArray<GestureListener> createActionMap() {
		SparseArray<GestureListener> gestureActions = new SparseArray<GestureListener>();
		gestureActions.put(25, new PickerRotateAction(this));
		gestureActions.put(26, new PickerFastRotateAction(this));
		gestureActions.put(-11, new PickerBackwardAction(this));
		gestureActions.put(-10, new PickerForwardAction(this));
		return gestureActions;
	}
	
	@Override
	public boolean onGestureKey(int keyCode) {
		if (KeyMapping.getInstance().isBackKey(keyCode)) {
			Context context = picker.getContext();
			if (context instanceof Activity) {
				((Activity) context).onBackPressed();
				return true;
			}
		} else if (KeyMapping.getInstance().isPreviousKey(keyCode)) {
			picker.previous();
			EffectPlayer.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
			return true;
		} else if (KeyMapping.getInstance().isNextKey(keyCode)) {
			picker.next();
			EffectPlayer.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
			return true;
		}
		return false;
	}
}
