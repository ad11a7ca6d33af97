/*
 * Holds at most one key listener and offers it each key down and up, with the picker as the source
 * view. Both methods return false when no listener is set, and true only when the listener
 * consumed the key.
 */
package com.elvator.common.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * 选择器的按键监听：用setOnKeyListener设置的监听器先于选择器处理按键。
 */
class PickerKeyHandler {
	private View.OnKeyListener keyListener = null;

	void setKeyListener(View.OnKeyListener listener) {
		keyListener = listener;
	}

	boolean handleKeyDown(CommonPicker picker, int keyCode, KeyEvent event) {
		return keyListener != null && keyListener.onKey(picker, keyCode, event);
	}

	boolean handleKeyUp(CommonPicker picker, int keyCode, KeyEvent event) {
		return keyListener != null && keyListener.onKey(picker, keyCode, event);
	}
}
