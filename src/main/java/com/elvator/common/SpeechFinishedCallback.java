/*
 * Remote completion callback that posts a caller's runnable to a handler when the phone app
 * reports a text finished.
 */
package com.elvator.common;

import android.os.Handler;

import com.elvator.aidl.ActionFinishedCallbackStub;

/**
 * Sent to the phone app with each text; when the app reports the text spoken, the runnable runs
 * once on the handler's thread.
 */
class SpeechFinishedCallback extends ActionFinishedCallbackStub {
	private final Handler handler;
	private Runnable runnable;

	SpeechFinishedCallback(Handler handler, Runnable runnable) {
		this.handler = handler;
		this.runnable = runnable;
	}

	@Override
	public synchronized void onActionFinished(int type) {
		// The runnable is cleared after posting, so repeated reports run it once; a null runnable
		// posts nothing.
		if (runnable != null) {
			handler.post(runnable);
			runnable = null;
		}
	}
}
