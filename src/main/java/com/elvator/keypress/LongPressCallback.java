/*
 * Receives LongPressHandler's verdict for a key: long press or short press.
 */
package com.elvator.keypress;

import android.view.KeyEvent;

public interface LongPressCallback {

	boolean onKeyLongPress(int keyCode, KeyEvent e);

	boolean onShortPress(int keyCode);

}
