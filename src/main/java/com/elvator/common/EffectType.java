/*
 * Each constant pairs a ToneGenerator tone with a length in milliseconds, which EffectPlayer hands
 * to startTone.
 */
package com.elvator.common;

import android.media.ToneGenerator;

/**
 * 音效类型，每种对应一个短音。
 */
public enum EffectType {
	/** 切换一行或一个值 */
	EFFECT_TYPE_LINE_SWITCH(ToneGenerator.TONE_PROP_BEEP, 40),
	/** 已到边界，无法继续移动 */
	EFFECT_TYPE_SCROLL_TO_BORDER_SELECTION(ToneGenerator.TONE_PROP_NACK, 150);

	final int tone;
	final int duration;

	EffectType(int tone, int duration) {
		this.tone = tone;
		this.duration = duration;
	}
}
