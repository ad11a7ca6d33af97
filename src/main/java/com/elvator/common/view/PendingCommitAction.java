/*
 * Runnable wrapper that runs the picker's commit action only while it is still the picker's
 * current pendingCommit, checked under the picker's lock, and then clears that field.
 */
package com.elvator.common.view;

class PendingCommitAction implements Runnable {
	final CommonPicker picker;
	final Runnable action;
	
	PendingCommitAction(CommonPicker picker, Runnable action) {
		this.picker = picker;
		this.action = action;
	}
	
	@Override
	public void run() {
		synchronized (picker.lock) {
			if (picker.pendingCommit == this) {
				action.run();
				picker.pendingCommit = null;
			}
		}
	}
}
