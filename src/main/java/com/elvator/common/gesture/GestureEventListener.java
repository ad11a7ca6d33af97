/*
 * Callbacks TapDetector makes for taps, presses, holds and finger lifts.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * TapDetector的点击与按住回调。
 */
interface GestureEventListener {
	/** 单击，双击的等待时间过后才调用。 */
	boolean onSingleTap(MotionEvent event);
	
	/** 第二次按下时调用。 */
	boolean onDoubleTap(MotionEvent event);
	
	/** 按下且未移动超过点击时限。 */
	boolean onShowPress(MotionEvent event);
	
	/**
	 * Called for every lift of a non-primary finger, whether or not a one-finger gesture is in
	 * progress.
	 */
	boolean onPointerUp(MotionEvent event);
	
	/** 单指按住不动超过按住时限，且长按已开启。 */
	void onFirstFingerHold(MotionEvent move);
	
	/** 长按：由GestureTouchHandler的LongPressRunnable调用。 */
	void onTouchDown(MotionEvent down);
}
