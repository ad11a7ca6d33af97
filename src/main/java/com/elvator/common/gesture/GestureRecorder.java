package com.elvator.common.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 记录手势的点；多指时记录各指的中点。
 */
class GestureRecorder {
	/**
	 * Collects stroke points, one per event, averaging all fingers into one point.
	 */
	private final ArrayList<PointF> points = new ArrayList<PointF>();
	
	void addPoint(MotionEvent event) {
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// Example: fingers at (100,200) and (300,400) record (200,300).
		points.add(new PointF(x / count, y / count));
	}
	
	/**
	 * 没有记录任何点时返回null。
	 */
	Gesture getGesture() {
		return points.isEmpty() ? null : new Gesture(points);
	}
	
	void clear() {
		points.clear();
	}
	
	boolean isRecording() {
		return !points.isEmpty();
	}
}
