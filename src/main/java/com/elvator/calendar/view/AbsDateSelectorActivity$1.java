package com.elvator.calendar.view;

import com.elvator.common.view.PickerTextFormatter;

class AbsDateSelectorActivity$1 implements PickerTextFormatter {

	final AbsDateSelectorActivity activity;

	AbsDateSelectorActivity$1(AbsDateSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public String formatText(int field, final int newValue) {
		// 延迟提交选中的值并播报日期
		activity.picker.setCommitAction(new AbsDateSelectorActivity$1$1(this, newValue), 800);

		return activity.getPickerSpeech();
	}

}
