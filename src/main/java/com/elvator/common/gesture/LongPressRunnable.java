/*
 * Fires a long press when its delay ends, unless the handler has since left the waiting stage.
 */
package com.elvator.common.gesture;

/**
 * 长按计时到：计时仍有效（pendingStage为1，期间没有移动或手指数变化）时按长按处理。
 */
class LongPressRunnable implements Runnable {
	private final GestureTouchHandler handler;
	
	LongPressRunnable(GestureTouchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// Any other stage means the press moved or the finger count changed before the delay
		// ended.
		if (handler.pendingStage == 1) {
			handler.onTouchDown(handler.pendingEvent);
		}
	}
}
