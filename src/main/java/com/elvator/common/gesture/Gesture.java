/*
 * Holds one recorded stroke as its points in time order.
 */
package com.elvator.common.gesture;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * 记录下的一笔手势：按时间先后的点。
 */
class Gesture {
	final ArrayList<PointF> points;
	
	Gesture(ArrayList<PointF> points) {
		// Copied so that clearing the recorder's list later leaves this gesture intact.
		this.points = new ArrayList<PointF>(points);
	}
}
