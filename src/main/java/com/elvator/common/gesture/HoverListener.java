/*
 * Routes hover events through the gesture handler's touch path.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * 把悬停事件交给GestureTouchHandler，由它决定是否当作触摸处理。
 */
class HoverListener implements View.OnHoverListener {
	private final GestureTouchHandler handler;
	
	HoverListener(GestureTouchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public boolean onHover(View v, MotionEvent event) {
		// The handler's return value reports whether the hover event was consumed.
		return handler.onTouch(v, event);
	}
}
