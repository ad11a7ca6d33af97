/*
 * Speaks text through the bound phone app's speech service, or through a local TextToSpeech engine
 * when none is bound or a remote call fails; one instance serves the whole process. speak,
 * speakNow and stop lead into say or the engine. Local texts get increasing utterance ids, wait in
 * pending until the engine's onInit, and their runnables wait in callbacks until onDone or onError
 * posts them to the main thread. init must run before any local speech, since say and stop use the
 * context and engine it sets.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.elvator.aidl.PhoneService;
import com.elvator.calendar.util.SpeechTextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 语音播报。绑定了手机应用（com.elvator.phoneapp）的PhoneService时文本（带引擎标记）交给它朗读，
 * 否则去掉标记后用系统的TextToSpeech（中文）朗读。
 */
public class SpeechService {
	private static final SpeechService instance = new SpeechService();

	public static SpeechService getInstance() {
		return instance;
	}

	/**
	 * The phone app's speech service: MainActivity binds it, and commands (extra ExtraCommand) are
	 * sent to it.
	 */
	public static Intent createCommandIntent() {
		return new Intent("com.elvator.phoneapp.SpeakServiceForApp").setPackage("com.elvator.phoneapp");
	}

	/**
	 * Bound to the main looper, so completion runnables run on the main thread whichever thread
	 * reports completion.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private TextToSpeech tts;
	/** The engine is set up; until then texts wait in pending. */
	private boolean ready;
	/**
	 * Insertion order is kept, so texts queued before the engine is ready are spoken in the order
	 * they came.
	 */
	private final Map<String, String> pending = new LinkedHashMap<String, String>();
	/** Runnables by utterance id, run once that utterance is done. */
	private final Map<String, Runnable> callbacks = new HashMap<String, Runnable>();
	private int utteranceCount = 0;

	private PhoneService phoneService;

	private SpeechService() {
	}

	/**
	 * Sets up the TextToSpeech once per application.
	 */
	public synchronized void init(Context context) {
		Context app = context.getApplicationContext();
		// A new engine is made only when none exists or the application context changed; resetting
		// drops waiting texts and runnables, which then never run.
		if (tts == null || this.context != app) {
			this.context = app;
			ready = false;
			pending.clear();
			callbacks.clear();
			TtsListener listener = new TtsListener();
			tts = new TextToSpeech(app, listener);
			tts.setOnUtteranceProgressListener(listener);
		}
	}

	/**
	 * The phone app's service, or null once it disconnected; the activity holds the binding
	 * through connection.
	 */
	public synchronized void setPhoneService(PhoneService service, Activity activity, ServiceConnection connection) {
		// Only the service is kept; the activity and connection are not stored.
		this.phoneService = service;
	}

	/**
	 * Whether the phone app's speech service is bound.
	 */
	public boolean isServiceRunning(Context context) {
		return phoneService != null;
	}

	/** 排队朗读 */
	public void speak(String text) {
		speak(text, null);
	}

	/**
	 * 排队朗读，读完后在主线程执行runnable。
	 */
	public void speak(String text, Runnable runnable) {
		say(text, false, runnable);
	}

	/** 打断正在朗读的内容，立即朗读 */
	public void speakNow(String text) {
		say(text, true, null);
	}

	/**
	 * Stops all speech; runnables of texts not yet finished are dropped.
	 */
	public synchronized void stop() {
		if (phoneService != null) {
			try {
				phoneService.stopAll();
				// Returning here leaves the local queue and runnables as they are.
				return;
			} catch (RemoteException e) {
				// The phone app died: TextToSpeech speaks instead.
				e.printStackTrace();
			}
		}
		pending.clear();
		callbacks.clear();
		tts.stop();
	}

	private synchronized void say(String text, boolean interrupt, Runnable runnable) {
		if (phoneService != null) {
			try {
				if (interrupt) {
					phoneService.stopAll();
				}
				// The phone app speaks the text with its engine tags intact; the runnable is
				// posted once the app reports it finished.
				phoneService.registerNamedCallback(text, new SpeechFinishedCallback(handler, runnable));
				return;
			} catch (RemoteException e) {
				// The phone app died: TextToSpeech speaks instead.
				e.printStackTrace();
			}
		}
		// Interrupting drops local waiting texts together with their runnables, which never run.
		if (interrupt) {
			pending.clear();
			callbacks.clear();
		}
		// Ids run "1", "2", ... and tie each text to its runnable in callbacks.
		String id = String.valueOf(++utteranceCount);
		if (runnable != null) {
			callbacks.put(id, runnable);
		}
		// TextToSpeech doesn't know the engine's markup: digits in [n1]..[n4] become numerals,
		// the tags go.
		text = SpeechTextUtils.stripBracketTags(SpeechTextUtils.replaceNumberTags(context, text));
		if (ready) {
			// QUEUE_FLUSH cuts off whatever the engine is saying; QUEUE_ADD appends.
			tts.speak(text, interrupt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
		} else {
			pending.put(id, text);
		}
	}

	/** Speaks what waited for the engine; runs each runnable once its text is done. */
	private class TtsListener extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
		@Override
		public void onInit(int status) {
			synchronized (SpeechService.this) {
				// ready is set whatever the status, so later texts go straight to the engine; the
				// language is set only on success.
				ready = true;
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.CHINA);
				}
				for (Map.Entry<String, String> entry : pending.entrySet()) {
					tts.speak(entry.getValue(), TextToSpeech.QUEUE_ADD, null, entry.getKey());
				}
				pending.clear();
			}
		}

		@Override
		public void onStart(String utteranceId) {
		}

		@Override
		public void onDone(String utteranceId) {
			Runnable runnable;
			synchronized (SpeechService.this) {
				// The runnable is taken out under the lock and posted outside it, so it runs at
				// most once.
				runnable = callbacks.remove(utteranceId);
			}
			if (runnable != null) {
				handler.post(runnable);
			}
		}

		@Override
		public void onError(String utteranceId) {
			// A failed utterance counts as done, so its runnable still runs.
			onDone(utteranceId);
		}
	}
}
