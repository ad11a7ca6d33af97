/*
 * Plays each EffectType's tone through a single ToneGenerator on the music stream, made on first
 * play; synchronized so only one is ever created.
 */
package com.elvator.common;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 音效播放，用设备的ToneGenerator发出各音效类型的短音。
 */
public class EffectPlayer {
	private static ToneGenerator toneGenerator;

	public static synchronized void play(EffectType type) {
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
		}
		toneGenerator.startTone(type.tone, type.duration);
	}
}
