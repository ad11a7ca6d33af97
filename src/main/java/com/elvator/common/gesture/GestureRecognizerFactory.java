/*
 * Supplies recognizers; each call returns a new one with default point counts, which needs prepare
 * before recognize.
 */
package com.elvator.common.gesture;

import android.content.Context;

/**
 * 按模式创建手势识别器；GestureConfig.DEFAULT_MODE为直线和转折一次的手势，也是唯一的模式。
 */
class GestureRecognizerFactory {
	static GestureRecognizer create(Context context, int mode) {
		return new GestureRecognizer();
	}
}
