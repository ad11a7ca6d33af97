package com.elvator.common;

/**
 * 手势识别的设置。
 */
public class GestureConfig {
	/** 默认的识别模式：上下左右四个方向的直线手势，以及转折一次的十二种手势。 */
	public static final int DEFAULT_MODE = 0;
}
