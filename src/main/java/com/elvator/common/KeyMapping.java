/*
 * One shared instance holds the parsed mapping in a SparseArray from key code to action name;
 * getInstance passes the current setting to load, which reparses only when the text differs from
 * the last one seen.
 */
package com.elvator.common;

import android.app.ActivityThread;
import android.provider.Settings;
import android.util.SparseArray;

/**
 * 用户映射的返回、上一项、下一项按键，读自系统设置KeyMappingSet，
 * 如"4:back,24:previous,25:next"（键值:作用，逗号分隔）。默认没有映射。
 * 每次取用时重读设置，改动即时生效。
 */
public class KeyMapping {
	private static final String SETTING = "KeyMappingSet";
	private static final KeyMapping instance = new KeyMapping();
	
	private final SparseArray<String> keys = new SparseArray<String>();
	private String loaded;
	
	public static KeyMapping getInstance() {
		instance.load(Settings.System.getString(
				ActivityThread.currentApplication().getContentResolver(), SETTING));
		return instance;
	}
	
	private void load(String value) {
		// Compares with the last string, null included, so an unchanged setting costs one string
		// comparison.
		if (value == null ? loaded == null : value.equals(loaded)) {
			return;
		}
		loaded = value;
		keys.clear();
		if (value != null) {
			for (String entry : value.split(",")) {
				String[] pair = entry.split(":");
				// Entries without exactly one colon are skipped; a non-integer key makes parseInt
				// throw NumberFormatException, and a repeated key keeps its last action.
				if (pair.length == 2) {
					keys.put(Integer.parseInt(pair[0].trim()), pair[1].trim());
				}
			}
		}
	}
	
	/** 映射了的按键数，0表示没有映射。 */
	public int getMappingCount() {
		return keys.size();
	}
	
	public boolean isBackKey(int keyCode) {
		return "back".equals(keys.get(keyCode));
	}
	
	public boolean isPreviousKey(int keyCode) {
		return "previous".equals(keys.get(keyCode));
	}
	
	public boolean isNextKey(int keyCode) {
		return "next".equals(keys.get(keyCode));
	}
}
