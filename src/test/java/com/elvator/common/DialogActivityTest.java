/*
 * Opens DialogActivity with prompt extras and drives it with taps and horizontal strokes on its
 * prompt view. Each test checks what was spoken, the result code, whether the dialog finished and,
 * for a call dialog, the dial intent. setUp removes any phone service, so speech goes to the
 * TextToSpeech shadow that ready() reads.
 */
package com.elvator.common;

import static com.elvator.common.gesture.GestureEngineTest.idle;
import static com.elvator.common.gesture.GestureEngineTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvator.calendar.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
	@Before
	public void setUp() {
		SpeechService.getInstance().setPhoneService(null, null, null);
		idle(1000);
	}

	static DialogActivity open(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class);
		// Extras are read as key/value pairs. An odd number of arguments makes extras[i + 1] run
		// past the end and throw.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
	}

	static void stroke(Activity a, int dx) {
		// Four points 10 ms apart move dx per step sideways and 5 px down, so dx = 60 is a 180 px
		// rightward stroke that drifts slightly down.
		touch(a.findViewById(R.id.tv_dialog_prompt), 10, false, 300, 300, 300 + dx, 305, 300 + 2 * dx, 310, 300 + 3 * dx, 315);
		idle(1000);
	}

	@Test
	public void promptIsSpokenTapRepeatsItRightStrokeConfirms() {
		DialogActivity dialog = open("PromptString", "删除此收藏吗");
		// The dialog speaks its prompt once the engine reports ready, so the list holds it exactly
		// once at this point.
		ShadowTextToSpeech tts = SpeechServiceTest.ready();
		assertEquals(Arrays.asList("删除此收藏吗"), tts.getSpokenTextList());
		View view = dialog.findViewById(R.id.tv_dialog_prompt);
		// A single touch on the prompt speaks it again, and the dialog stays open.
		touch(view, 10, false, 300, 300);
		idle(1000);
		assertEquals(Arrays.asList("删除此收藏吗", "删除此收藏吗"), tts.getSpokenTextList());
		assertFalse(dialog.isFinishing());
		stroke(dialog, 60);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void leftStrokeCancels() {
		DialogActivity dialog = open("PromptString", "是否现在就去下载体验？");
		stroke(dialog, -60);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void callDialogDialsItsNumberOnRightStroke() {
		// With DialogType Call, a rightward stroke starts ACTION_CALL on tel: plus the PhoneNumber
		// extra, then finishes.
		DialogActivity dialog = open("PromptString", "拨打客服电话", "DialogType", "Call", "PhoneNumber", "10086");
		stroke(dialog, 60);
		Intent call = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:10086"), call.getData());
		assertTrue(dialog.isFinishing());
	}
}
