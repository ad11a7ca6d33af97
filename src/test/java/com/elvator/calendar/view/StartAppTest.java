/*
 * Launches MainActivity, reports the speech engine ready and prints the text of each home screen
 * date view along with the last spoken sentence. It then checks that the day, the year-month and
 * the spoken year agree with the device clock. VIEWS fixes which views are printed and in what
 * order.
 */
package com.elvator.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.elvator.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Calendar;

/**
 * The start: runs the launcher activity and prints what the home screen shows and speaks.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
	private static final int[] VIEWS = {R.id.tv_date_ym, R.id.tv_date_day, R.id.tv_weekday, R.id.tv_lunar_date,
			R.id.tv_lunar_animal, R.id.tv_festivals, R.id.tv_lunar_suit, R.id.tv_lunar_avoid};

	@Test
	public void homeScreenShowsAndSpeaksToday() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The device's speech engine reports that it is ready.
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Idling the main looper after onInit delivers the home sentence that was queued while the
		// engine was not ready.
		shadowOf(Looper.getMainLooper()).idle();
		Calendar today = Calendar.getInstance();

		StringBuilder screen = new StringBuilder("Home screen:\n");
		for (int id : VIEWS) {
			screen.append("  ").append(((TextView) activity.findViewById(id)).getText()).append('\n');
		}
		String spoken = shadowOf(tts).getLastSpokenText();
		System.out.println(screen + "Spoken: " + spoken);

		assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(activity, R.id.tv_date_day));
		// The month comes from Calendar's 0-based field, so it is shifted by one, and neither part
		// is zero-padded.
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1), text(activity, R.id.tv_date_ym));
		assertTrue(text(activity, R.id.tv_lunar_date).length() > 0);
		// The spoken text is passed as the failure message, so a mismatch shows the whole
		// sentence.
		assertTrue(spoken, spoken.contains(today.get(Calendar.YEAR) + "年"));
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
