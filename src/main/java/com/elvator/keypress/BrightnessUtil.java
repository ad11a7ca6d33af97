/*
 * Reads PowerManager's BRIGHTNESS_ON static field by reflection, defaulting to 255 when the lookup
 * fails. The value is capped at 255 so the ratio stays at most 1.
 */
package com.elvator.keypress;

import android.os.PowerManager;

import java.lang.reflect.Field;

public class BrightnessUtil {

	static public int getBrightness() {
		int res = 255;
		try {
			Field f = PowerManager.class.getField("BRIGHTNESS_ON");
			f.setAccessible(true);
			res = (Integer)f.get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return Math.min(255, res);
	}
	
	static public float getBrightnessRatio() {
		return getBrightness() / 255f;
	}
}
