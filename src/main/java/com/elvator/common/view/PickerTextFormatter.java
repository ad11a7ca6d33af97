package com.elvator.common.view;

/**
 * CommonPicker的自定义文字格式化接口，用于设置值变化时播报的文字。
 */
public interface PickerTextFormatter {
	/**
	 * 格式化文字
	 * @param oldValue 上一个值
	 * @param newValue 当前的值
	 * @return 播报的文字，为null时播报选择器的内容文字
	 */
	String formatText(int oldValue, int newValue);
}
