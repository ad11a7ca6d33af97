/*
 * Schedules the picker's commit under the picker's lock once speech ends.
 */
package com.elvator.common.view;

/**
 * Runs when the picker's value has been spoken: the commit action, if still the picker's current
 * one, is posted to run after the commit delay.
 */
class PickerSpeakCallback implements Runnable {
	final CommonPicker picker;
	final Runnable commit;

	PickerSpeakCallback(CommonPicker picker, Runnable commit) {
		this.picker = picker;
		this.commit = commit;
	}

	@Override
	public void run() {
		synchronized (picker.lock) {
			// An identity check: if a newer commit replaced pendingCommit while speaking, this
			// stale callback schedules nothing.
			if (picker.pendingCommit == commit) {
				picker.handler.postDelayed(commit, picker.commitDelay);
				picker.commitScheduled = true;
			}
		}
	}
}
