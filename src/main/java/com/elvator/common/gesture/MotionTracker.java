/*
 * Tracks the averaged finger position and, with two or more fingers, the first two fingers'
 * rotation and scale relative to when two fingers were first seen. track updates it per event,
 * getSample copies the current values, and reset must run between gestures so the next one starts
 * fresh.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * 跟踪触摸位置（多指时为各指的中点），以及前两指相对开始时的旋转角度和缩放。
 */
class MotionTracker {
	private boolean tracking = false;
	private float x, y, lastX, lastY;
	private float startAngle, startSpan;
	private float rotation, scale;
	
	void track(MotionEvent event) {
		float cx = 0, cy = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			cx += event.getX(i);
			cy += event.getY(i);
		}
		// On the first event since reset, last equals the current position, so the first sample
		// shows no movement.
		lastX = tracking ? x : cx / count;
		lastY = tracking ? y : cy / count;
		x = cx / count;
		y = cy / count;
		tracking = true;
		
		if (count >= 2) {
			float dx = event.getX(1) - event.getX(0), dy = event.getY(1) - event.getY(0);
			float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
			float span = (float) Math.hypot(dx, dy);
			// A zero span means the baseline is not yet taken; reset sets it back to zero.
			if (startSpan == 0) {
				startAngle = angle;
				startSpan = span;
			}
			// 转到 -180..180 度
			rotation = (angle - startAngle + 540) % 360 - 180;
			scale = span / startSpan;
		}
	}
	
	void reset() {
		tracking = false;
		x = y = lastX = lastY = 0;
		startAngle = startSpan = rotation = scale = 0;
	}
	
	/**
	 * 样本的down坐标为当前位置，last坐标为上一事件的位置。
	 */
	GestureSample getSample() {
		GestureSample sample = new GestureSample(x, y);
		sample.lastX = lastX;
		sample.lastY = lastY;
		sample.rotation = rotation;
		sample.scale = scale;
		return sample;
	}
}
