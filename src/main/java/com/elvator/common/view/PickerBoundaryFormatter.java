package com.elvator.common.view;

/**
 * CommonPicker的边界格式化器，提供值超出最小或最大位置时播报的信息。
 */
public interface PickerBoundaryFormatter {
	/**
	 * 用于播放文字提示
	 * @param downward 是否超出了最大值
	 * @param circular 是否循环
	 * @return 字符串
	 */
	String getBoundaryText(boolean downward, boolean circular);
}
