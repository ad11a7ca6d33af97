package com.elvator.calendar.view;

class AbsDateSelectorActivity$1$1 implements Runnable {
	final AbsDateSelectorActivity$1 outer;
	final int value;
	AbsDateSelectorActivity$1$1(AbsDateSelectorActivity$1 outer,final int newValue) {
		this.outer = outer;
		this.value = newValue;
	}
	@Override
	public void run() {
		// Uses the mode current when it runs, not the one at the time the value was picked.
		outer.activity.onValueChanged(outer.activity.mode, value);
		outer.activity.announceDate();
	}
}
