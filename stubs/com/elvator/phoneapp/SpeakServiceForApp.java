/*
 * Answers two binder transactions: code 26 queues the received text on TextToSpeech under a
 * counter-made utterance ID and calls the received callback with 0 once that utterance ends or
 * fails; code 45 drops pending callbacks and stops speech.
 */
package com.elvator.phoneapp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.elvator.aidl.ActionFinishedCallback;
import com.elvator.aidl.ActionFinishedCallbackStub;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the phone app's speech service (package com.elvator.phoneapp, action
 * com.elvator.phoneapp.SpeakServiceForApp), a host app not built here. Its binder answers the two
 * PhoneService transactions the calendar sends: registerNamedCallback (26) speaks the text with
 * the device's TextToSpeech, as received, and calls the callback back once it is spoken; stopAll
 * (45) stops speaking.
 */
public class SpeakServiceForApp extends Service implements TextToSpeech.OnInitListener {
	private static final String DESCRIPTOR = "com.elvator.phoneapp.IPhoneService";

	private TextToSpeech tts;
	private final Map<String, ActionFinishedCallback> callbacks = new HashMap<String, ActionFinishedCallback>();
	private int count = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		tts = new TextToSpeech(this, this);
		tts.setOnUtteranceProgressListener(new Listener());
	}

	@Override
	public void onInit(int status) {
		tts.setLanguage(Locale.CHINA);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new SpeakBinder();
	}

	@Override
	public void onDestroy() {
		tts.shutdown();
		super.onDestroy();
	}

	class SpeakBinder extends Binder {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case 26:
				data.enforceInterface(DESCRIPTOR);
				String text = data.readString();
				String id = String.valueOf(++count);
				synchronized (callbacks) {
					callbacks.put(id, ActionFinishedCallbackStub.asInterface(data.readStrongBinder()));
				}
				tts.speak(text, TextToSpeech.QUEUE_ADD, null, id);
				reply.writeNoException();
				reply.writeInt(0);
				return true;
			case 45:
				data.enforceInterface(DESCRIPTOR);
				synchronized (callbacks) {
					callbacks.clear();
				}
				tts.stop();
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	class Listener extends UtteranceProgressListener {
		@Override
		public void onStart(String utteranceId) {
		}

		@Override
		public void onDone(String utteranceId) {
			ActionFinishedCallback callback;
			synchronized (callbacks) {
				callback = callbacks.remove(utteranceId);
			}
			try {
				if (callback != null) {
					callback.onActionFinished(0);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(String utteranceId) {
			onDone(utteranceId);
		}
	}
}
