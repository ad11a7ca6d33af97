/*
 * Base list entry whose spoken text the lists get from getDfCommonSpeakString, which defers to
 * getSpeakString so subclasses can change either one.
 */
package com.elvator.common;

import android.content.Context;

import com.elvator.common.view.ItemFont;
import com.elvator.common.view.StringSpeaker;

/**
 * 列表中的一项：编号、标题、描述，以及可替换朗读文字的自定义朗读器。
 */
public class ListItem {
	public int id;
	public String title;
	public String description;
	public StringSpeaker speakProvider = null;

	/**
	 * The description starts as the literal "", which CalendarMenuItem compares by reference.
	 */
	public ListItem(int id, String title) {
		this(id, title, "");
	}

	public ListItem(int id, String title, String description) {
		this.id = id;
		this.title = title;
		this.description = description;
	}

	public String getItem() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getCommonTitle() {
		return title;
	}

	/**
	 * 设置自定义朗读器，其文字代替默认的朗读文字。
	 */
	public void setCustSpeaker(StringSpeaker speaker) {
		speakProvider = speaker;
	}

	/**
	 * 朗读文字：有自定义朗读器时用其文字，否则为标题，描述非空时接上描述。
	 */
	protected String getSpeakString() {
		// A custom speaker wins over both title and description.
		if (speakProvider != null) {
			return speakProvider.getText();
		}
		// Example: title 简介 with description 文件夹 speaks 简介,文件夹; an empty or null description
		// speaks the title alone.
		if (description == null || description.length() == 0) {
			return title;
		}
		return title + "," + description;
	}

	/**
	 * 列表选中该项时朗读的文字。
	 */
	public String getDfCommonSpeakString(Context context) {
		return getSpeakString();
	}

	/**
	 * null keeps the list's own style for the selected title.
	 */
	public ItemFont getSelectedTitleFont(Context context) {
		return null;
	}

	/**
	 * Like the title font, null leaves the selected description's style to the list.
	 */
	public ItemFont getSelectedDesFont(Context context) {
		return null;
	}
}
