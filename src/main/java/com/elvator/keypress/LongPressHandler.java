/*
 * Tells short key presses from long ones using timers on one Handler. Key down posts a long-press
 * task for 1000 ms and a marker message for 230 ms. Key up cancels the task and reports a short
 * press if the marker is still queued. A release between 230 and 1000 ms reports neither.
 */
package com.elvator.keypress;

import android.os.Handler;
import android.view.KeyEvent;

public class LongPressHandler {
	protected long downTime;

	protected Object lock = new byte[0];
	protected Runnable pendingTask;
	protected int pendingKeyCode = -1;
	protected Handler handler = new Handler();
	protected LongPressCallback callback;
	
	private void cancelPending() {
		synchronized (lock) {
			if (pendingTask != null) {
				handler.removeCallbacks(pendingTask);
				pendingTask = null;
			}
		}
	}
	
	public void setCallback(LongPressCallback cb) {
		this.callback = cb;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Auto-repeat key downs for the same key or the same press are ignored, so repeats do not
		// restart the timers.
		if (pendingKeyCode == keyCode || downTime == e.getDownTime()) {
			return false;
		}
		
		this.downTime = e.getDownTime();
		
		cancelPending();
		
		pendingKeyCode = keyCode;
		if (callback != null) {
			pendingTask = new Runnable() {
				public void run() {
					synchronized (lock) {
						if (pendingTask != null) {
							handler.removeMessages(pendingKeyCode);
							callback.onKeyLongPress(keyCode, e);
						}
					}
				}
			};
			handler.postDelayed(pendingTask, 1000);
			// The message still being queued on key up marks a short press.
			handler.sendEmptyMessageDelayed(keyCode, 230);
		}
		
		return false;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		cancelPending();
		pendingKeyCode = -1;
		
		boolean res = false;
		if (handler.hasMessages(keyCode)) {
			handler.removeMessages(keyCode);
			res = callback.onShortPress(keyCode);
		}

		return res;
	}
}
