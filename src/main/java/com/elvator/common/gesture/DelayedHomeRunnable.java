/*
 * Sends the user to the home screen from the context of the gesture handler's view.
 */
package com.elvator.common.gesture;

import android.content.Intent;

/**
 * 手势14的第二步：回到桌面。
 */
class DelayedHomeRunnable implements Runnable {
	private final GestureTouchHandler handler;
	
	DelayedHomeRunnable(GestureTouchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is needed because the view's context need not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		handler.view.getContext().startActivity(intent);
	}
}
