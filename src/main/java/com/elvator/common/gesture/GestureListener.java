package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * 手势的监听者，由GestureTouchHandler.setAction绑定到手势ID。
 */
public interface GestureListener {
	/**
	 * @param event 结束或触发该手势的事件
	 * @param sample 当时的触摸位置
	 */
	void onGesture(MotionEvent event, GestureSample sample);
}
