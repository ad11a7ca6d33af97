/*
 * Presses back on the activity that owns the gesture handler's view; the cast requires that view's
 * context to be an activity.
 */
package com.elvator.common.gesture;

import android.app.Activity;

/**
 * 手势14的第一步：返回。只在视图属于Activity时投递。
 */
class DelayedBackRunnable implements Runnable {
	private final GestureTouchHandler handler;
	
	DelayedBackRunnable(GestureTouchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		((Activity) handler.view.getContext()).onBackPressed();
	}
}
