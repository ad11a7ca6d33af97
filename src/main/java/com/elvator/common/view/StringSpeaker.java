/*
 * Wraps one string, fixed at construction and returned unchanged.
 */
package com.elvator.common.view;

/**
 * 列表项的自定义朗读文字。
 */
public class StringSpeaker {
	private final String text;

	public StringSpeaker(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
