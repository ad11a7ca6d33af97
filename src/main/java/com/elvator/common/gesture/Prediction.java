/*
 * One recognizer score for one gesture ID.
 */
package com.elvator.common.gesture;

/**
 * 识别结果：手势ID与得分，得分越高越像。
 */
class Prediction {
	final String id;
	final double score;
	
	Prediction(String id, double score) {
		this.id = id;
		this.score = score;
	}
}
