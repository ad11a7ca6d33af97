/*
 * Receives the min value, the count and the requested start value each time a range or set of
 * items is applied.
 */
package com.elvator.common.view;

/**
 * 在设置CommonPicker的范围或条目时回调。
 */
public interface PickerChangeListener {
	void onValueChanged(int minValue, int count, int value);
}
