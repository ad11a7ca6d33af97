/*
 * Checks SpeechService's two speech paths. One is the local TextToSpeech shadow, which gets text
 * with the bracket markup removed and number tags spelled out. The other is a PhoneService binder,
 * which gets the marked-up text unchanged and reports completion through ActionFinishedCallback.
 * The shared singleton is reset to no phone service before and after every test, and the market
 * property points at a port where nothing answers so MainActivity's update check stays quiet. The
 * later tests bind a phone-app service and drive MainActivity, CommonPicker and the page-turn
 * sounds through the same singleton.
 */
package com.elvator.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import com.elvator.aidl.ActionFinishedCallback;
import com.elvator.aidl.PhoneService;
import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.util.SpeechTextUtils;
import com.elvator.calendar.view.MainActivity;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.common.view.CommonPicker;
import com.elvator.phoneapp.SpeakServiceForApp;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {
	final SpeechService speech = SpeechService.getInstance();
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Records the method name and argument array of every proxy call, in call order.
	 */
	final List<Object[]> calls = new ArrayList<>();
	int runs;
	/**
	 * Counts how many times a speech or commit callback has run.
	 */
	final Runnable counter = () -> runs++;

	@Before
	public void setUp() {
		// MainActivity's update check asks this machine, where nothing answers
		System.setProperty("market.url", "http://127.0.0.1:9/market/getfullurl.do");
		speech.setPhoneService(null, null, null);
		speech.init(app);
	}

	@After
	public void tearDown() {
		System.clearProperty("market.url");
		speech.setPhoneService(null, null, null);
	}

	static ShadowTextToSpeech tts() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	static ShadowTextToSpeech ready() {
		tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts();
	}

	@Test
	public void textToSpeechGetsTextWithoutMarkupOnceReadyThenRunsCallback() {
		speech.speak("[n0]角宿[=xiu4]", counter);
		// Before the engine reports ready nothing reaches it. The text waits and is spoken once
		// ready() is called.
		assertNull(tts().getLastSpokenText());
		ShadowTextToSpeech tts = ready();
		assertEquals("角宿", tts.getLastSpokenText());
		// speak queues behind earlier speech, while speakNow on the following lines flushes it.
		assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
		assertEquals(0, runs);
		// The callback is posted to the main looper, so it runs only when the looper idles.
		shadowOf(getMainLooper()).idle();
		assertEquals(1, runs);

		speech.speak("亢宿", counter);
		// Stopping before the idle drops the pending callback of 亢宿, so runs stays at 1.
		speech.stop();
		shadowOf(getMainLooper()).idle();
		assertTrue(tts.isStopped());
		assertEquals(1, runs);
		speech.speakNow("氐宿");
		assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
		// digits after [n1] become numerals up to [n4], or to the end without it
		speech.speak("[n1]2026");
		assertEquals("二〇二六", tts.getLastSpokenText());
		// [n4] ends the numeral run, so 12 is spelled out while the 3 after it stays a digit.
		speech.speak("[n1]12[n4]宿3");
		assertEquals("一二宿3", tts.getLastSpokenText());
	}

	@Test
	public void phoneServiceGetsMarkupAndEachCallbackRunsOnce() throws Exception {
		PhoneService phone = (PhoneService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {PhoneService.class}, (p, m, a) -> {
					calls.add(new Object[] {m.getName(), a});
					return m.getReturnType() == int.class ? 0 : null;
				});
		ShadowTextToSpeech tts = ready();
		speech.setPhoneService(phone, null, null);
		assertTrue(speech.isServiceRunning(app));
		speech.speakNow("[n1]12[n4]宿[=xiu4]");
		speech.speak("房宿", counter);
		speech.stop();
		// speakNow yields a stopAll and then a speak call (calls 0 and 1). speak yields one call
		// whose second argument is the callback (call 2), and stop yields a second stopAll (call
		// 3).
		assertEquals("stopAll", calls.get(0)[0]);
		Object[] args = (Object[]) calls.get(1)[1];
		assertEquals("[n1]12[n4]宿[=xiu4]", args[0]);
		assertEquals("stopAll", calls.get(3)[0]);
		ActionFinishedCallback callback = (ActionFinishedCallback) ((Object[]) calls.get(2)[1])[1];
		callback.onActionFinished(0);
		// The second report is ignored: the callback runs once however often it is reported.
		callback.onActionFinished(0);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, runs);
		// With a phone service bound, nothing goes to the local engine.
		assertNull(tts.getLastSpokenText());
		speech.setPhoneService(null, null, null);
		assertFalse(speech.isServiceRunning(app));
	}

	static String homeSentence(MainActivity a) {
		// The unprocessed sentence with markup, which the phone path receives as it is. The local
		// path strips it first.
		return CalendarTextFormatter.formatFullDateWithFestivalsSpeak(a, LunarDate.now())
				+ a.getString(R.string.speaker_separator_short);
	}

	/** The phone app's package (enabled or not) and its service, as the phone provides them; returns its engine. */
	ShadowTextToSpeech installStandIn(boolean enabled) {
		// A package entry alone is not enough. The bind intent must also be routed to the
		// service's binder, which the next lines arrange.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.elvator.phoneapp";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.enabled = enabled;
		shadowOf(app.getPackageManager()).installPackage(info);
		SpeakServiceForApp service = Robolectric.setupService(SpeakServiceForApp.class);
		// SpeakServiceForApp created its own TextToSpeech during setup, so the last instance now
		// belongs to the phone app.
		ShadowTextToSpeech phone = tts();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(SpeechService.createCommandIntent(),
				new ComponentName(info.packageName, SpeakServiceForApp.class.getName()), service.onBind(null));
		return phone;
	}

	@Test
	public void withoutPhoneAppHomeSentenceIsSpokenByTextToSpeechWithoutMarkup() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		assertFalse(speech.isServiceRunning(a));
		String spoken = ready().getLastSpokenText();
		// The expected text replaces the number tags first and then strips the remaining bracket
		// tags.
		assertEquals(SpeechTextUtils.stripBracketTags(SpeechTextUtils.replaceNumberTags(a, homeSentence(a))), spoken);
		assertFalse(spoken.contains("["));
		// A disabled phone app is installed and MainActivity runs again; the service is still
		// expected not to be running.
		installStandIn(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		assertFalse(speech.isServiceRunning(a));
	}

	@Test
	public void standInPhoneAppGetsHomeSentenceAndReportsWhenPickerMayCommit() {
		ShadowTextToSpeech phone = installStandIn(true);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(getMainLooper()).idle();
		MainActivity a = controller.get();
		assertTrue(speech.isServiceRunning(a));
		// Pausing and resuming makes the home screen speak its sentence again, this time through
		// the bound phone service.
		controller.pause().resume();
		assertEquals(homeSentence(a), phone.getLastSpokenText());

		CommonPicker picker = new CommonPicker(a);
		picker.setFormatter((o, n) -> {
			// Each call of the formatter sets the commit action again with an 800 ms delay, so
			// every new value restarts the wait.
			picker.setCommitAction(counter, 800);
			return "年" + n;
		});
		picker.setRange(1900, 151, 2000);
		// Formatting the current value 2000 sends its text to the phone app's engine, and after a
		// second of idle the commit has run once.
		assertEquals("年2000", phone.getLastSpokenText());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, runs);
		picker.setRange(1900, 151, 2001);
		speech.stop();
		// Changing the value and then stopping speech cancels the pending commit, so runs stays at
		// 1.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, runs);
	}

	@Test
	public void pageTurnPlaysItsSoundAndStepPast2050PlaysBorderTone() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// soundPool is private to MainActivity and is read by reflection to check which sound
		// resources were played.
		SoundPool pool = ReflectionHelpers.getField(a, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.se_page_turning));
		// Moving the current day to the end of 2050 makes the next step cross the range border,
		// where the page-turn sound is not played.
		ReflectionHelpers.setField(a, "currentDay", LunarDate.ofSolar(2050, 11, 31));
		shadowOf(pool).clearPlayed();
		ShadowToneGenerator.reset();
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.se_page_turning));
		EffectPlayer.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
		assertEquals(ToneGenerator.TONE_PROP_NACK, ShadowToneGenerator.getPlayedTones().get(0).type());
		// After the border's NACK tone, the line-switch effect plays its own BEEP second.
		assertEquals(ToneGenerator.TONE_PROP_BEEP, ShadowToneGenerator.getPlayedTones().get(1).type());
	}
}
