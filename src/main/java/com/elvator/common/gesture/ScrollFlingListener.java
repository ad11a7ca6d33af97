package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * TapDetector的拖动与快速滑动回调。
 */
interface ScrollFlingListener {
	/**
	 * 手指移出点击范围后的每次移动；dX、dY为自上次事件移动的距离（上次减本次）。
	 */
	boolean onScroll(MotionEvent down, MotionEvent move, float dX, float dY);
	
	/**
	 * 快速滑动的开始。返回true时按快速滑动处理，否则按拖动处理。
	 */
	boolean onFlingStart(MotionEvent event);
	
	/**
	 * 快速滑动抬起；速度单位为像素每秒。
	 */
	boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY);
}
