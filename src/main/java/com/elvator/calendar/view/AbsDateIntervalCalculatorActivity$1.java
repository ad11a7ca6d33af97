package com.elvator.calendar.view;

import android.view.View;

import com.elvator.common.view.PickerChangeListener;

class AbsDateIntervalCalculatorActivity$1 implements PickerChangeListener {

	final AbsDateIntervalCalculatorActivity activity;
	
	AbsDateIntervalCalculatorActivity$1(AbsDateIntervalCalculatorActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onValueChanged(int field, int newValue, int rotation) {
		// The arrows show only for values above 1. At 1 or below both are hidden, but INVISIBLE
		// keeps their layout space.
		if (newValue > 1) {
			activity.arrowUp.setVisibility(View.VISIBLE);
			activity.arrowDown.setVisibility(View.VISIBLE);
		} else {
			activity.arrowUp.setVisibility(View.INVISIBLE);
			activity.arrowDown.setVisibility(View.INVISIBLE);
		}
		
	}

}
