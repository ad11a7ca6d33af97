/*
 * Timeout task that commits the picker's typed digits only if it is still the current timeout
 * task, checked under timeoutLock.
 */
package com.elvator.common.view;

class PickerCommitTask implements Runnable {
	final CommonPicker picker;
	
	PickerCommitTask(CommonPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public void run() {
		synchronized (picker.timeoutLock) {
			if (picker.timeoutTask == this) {
				picker.commitTyped();
				picker.timeoutTask = null;
			}
		}
	}
}
