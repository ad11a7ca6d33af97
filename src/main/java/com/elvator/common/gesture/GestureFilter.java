/*
 * Lets a caller mark gesture IDs as filtered.
 */
package com.elvator.common.gesture;

/**
 * 手势过滤器：被过滤且没有绑定监听器的手势不发给语音服务。
 */
public interface GestureFilter {
	boolean isFiltered(int gesture);
}
