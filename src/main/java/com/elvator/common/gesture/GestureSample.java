/*
 * Holds the values handed to gesture listeners. The down position is fixed at construction, and
 * the package-visible last position, rotation and scale fields are read through getters.
 */
package com.elvator.common.gesture;

public class GestureSample {
	GestureSample(float downX, float downY) {
		this.downX = downX;
		this.downY = downY;
	}
	
	public float getDownY() {
		return downY;
	}

	private float downX = 0.f, downY = 0.f;
	float lastX = 0.f, lastY = 0.f;
	float rotation = 0.f;
	float scale = 0.f;
	
	public float getRotation() {
		return rotation;
	}
	
	public float getScale() {
		return scale;
	}
	
	public float getLastY() {
		return lastY;
	}
}
