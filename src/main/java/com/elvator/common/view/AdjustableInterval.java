/*
 * Base for a set of gesture actions: subclasses supply an ID-to-listener map, configure installs
 * it on a handler, and onGestureKey optionally handles keys mapped to gestures.
 */
package com.elvator.common.view;

import android.util.SparseArray;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureTouchHandler;

/**
 * 一组手势动作，由configure安装到手势处理器上。
 */
public abstract class AdjustableInterval {
	/**
	 * 手势ID到动作的映射。
	 */
	protected abstract SparseArray<GestureListener> createActionMap();

	/**
	 * 把动作映射中的每个手势绑定到处理器，替换其上同ID的动作。
	 */
	public void configure(GestureTouchHandler handler) {
		// The map is built fresh on each configure call.
		SparseArray<GestureListener> actions = createActionMap();
		for (int i = 0; i < actions.size(); i++) {
			handler.setAction(actions.keyAt(i), actions.valueAt(i));
		}
	}

	/**
	 * 处理映射为手势的按键，返回是否已处理。默认不处理。
	 */
	public boolean onGestureKey(int keyCode) {
		return false;
	}
}
