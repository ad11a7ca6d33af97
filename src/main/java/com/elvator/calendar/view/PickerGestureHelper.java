/*
 * Picker gesture set that adds two actions to the inherited rotation map: gesture 1 steps the
 * picker to its previous item and gesture 2 to its next, each followed by the line-switch sound
 * effect. configure installs this through the parent, then disables the handler.
 */
package com.elvator.calendar.view;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.elvator.common.EffectPlayer;
import com.elvator.common.EffectType;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;
import com.elvator.common.gesture.GestureTouchHandler;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.PickerRotationGesture;

/**
 * 选择器的手势：切换到上一项或下一项。
 */
public class PickerGestureHelper extends PickerRotationGesture {

	final CommonPicker picker;

	public PickerGestureHelper(CommonPicker picker) {
		super(picker);
		this.picker = picker;
	}

	@Override
	protected SparseArray<GestureListener> createActionMap() {
		// Builds on the parent's map, so its entries remain; SparseArray.put replaces any action
		// already stored under keys 1 and 2.
		SparseArray<GestureListener> map = super.createActionMap();
		map.put(1, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureSample sample) {
				picker.previous();
				EffectPlayer.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
			}
		});
		map.put(2, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureSample sample) {
				picker.next();
				EffectPlayer.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
			}
		});
		return map;
	}

	@Override
	public void configure(GestureTouchHandler handler) {
		super.configure(handler);
		handler.setEnabled(false);
	}
}
