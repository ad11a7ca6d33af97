/*
 * Classifies a stroke by comparing its shape with sixteen fixed templates. A caller sets the point
 * counts, calls prepare to build the templates, then passes gestures to recognize, which resamples
 * the stroke, moves it to its centroid, scales it to unit length and scores it against every
 * template. The predictions come back sorted best first.
 */
package com.elvator.common.gesture;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 手势识别，编号同AccessibilityService.GESTURE_SWIPE_*：直线的1上、2下、3左、4右，
 * 以及转折一次的5至16（如9为先左后上）。
 * 手势按路径等距取maxPoints个点，移到重心并归一化后与各手势的模板比较，模板为前后两半各一个方向的折线；
 * 得分为两者夹角（弧度）的倒数，夹角小于约19度时得分大于3，杂乱的笔画得分很低。
 */
class GestureRecognizer {
	/**
	 * Up, down, left, right in screen coordinates, where y grows downward.
	 */
	private static final float[][] DIRECTIONS = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 } };
	/** 第d行为手势d+1前后两半的方向（DIRECTIONS的下标），直线手势两半同向。 */
	private static final int[][] HALVES = { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 }, { 2, 3 }, { 3, 2 }, { 0, 1 }, { 1, 0 },
			{ 2, 0 }, { 2, 1 }, { 3, 0 }, { 3, 1 }, { 0, 2 }, { 0, 3 }, { 1, 2 }, { 1, 3 } };
	
	private int maxPoints = 8;
	private int minPoints = 2;
	private float[][] templates;
	
	/** 比较时取的点数。 */
	void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}
	
	/** 少于这么多记录点的手势不识别。 */
	void setMinPoints(int minPoints) {
		this.minPoints = minPoints;
	}
	
	/**
	 * 按当前点数生成各手势的模板，识别前调用。
	 */
	void prepare() {
		templates = new float[HALVES.length][];
		// With 8 points half is 3.5, so the first leg covers samples 0 to 3 and the turn falls
		// between samples 3 and 4.
		float half = (maxPoints - 1) / 2f;
		for (int d = 0; d < HALVES.length; d++) {
			float[] first = DIRECTIONS[HALVES[d][0]], second = DIRECTIONS[HALVES[d][1]];
			float[] vector = new float[maxPoints * 2];
			for (int i = 0; i < maxPoints; i++) {
				// Example for 8 points: a runs 0,1,2,3,3.5,3.5,3.5,3.5 and b runs
				// 0,0,0,0,0.5,1.5,2.5,3.5; for gesture 9 this gives
				// (0,0),(-1,0),(-2,0),(-3,0),(-3.5,-0.5),(-3.5,-1.5) and so on.
				float a = Math.min(i, half), b = Math.max(i - half, 0);
				vector[i * 2] = a * first[0] + b * second[0];
				vector[i * 2 + 1] = a * first[1] + b * second[1];
			}
			// Templates must have the same length as resampled gestures, so prepare must run again
			// after setMaxPoints.
			templates[d] = normalize(vector);
		}
	}
	
	/**
	 * 返回各手势的预测，得分高的在前；点太少或没有移动时返回空表。
	 */
	ArrayList<Prediction> recognize(Gesture gesture) {
		ArrayList<Prediction> predictions = new ArrayList<Prediction>();
		if (gesture.points.size() < minPoints) {
			return predictions;
		}
		float[] vector = resample(gesture.points, maxPoints);
		// A stroke whose points all coincide has zero length and yields no predictions.
		if (vector == null) {
			return predictions;
		}
		vector = normalize(vector);
		for (int d = 0; d < templates.length; d++) {
			double cos = 0;
			for (int i = 0; i < vector.length; i++) {
				// Both vectors have unit length, so this dot product is the cosine of the angle
				// between them.
				cos += vector[i] * templates[d][i];
			}
			// Float rounding can push the sum past 1, where acos gives NaN, hence the clamp; an
			// exact match gives an angle of 0 and an infinite score.
			predictions.add(new Prediction(String.valueOf(d + 1), 1 / Math.acos(Math.max(-1, Math.min(1, cos)))));
		}
		Collections.sort(predictions, new Comparator<Prediction>() {
			@Override
			public int compare(Prediction a, Prediction b) {
				// Arguments reversed, so the highest score sorts first.
				return Double.compare(b.score, a.score);
			}
		});
		return predictions;
	}
	
	/**
	 * 沿路径等距取n个点（x、y相间）；路径长为0时返回null。
	 */
	private static float[] resample(ArrayList<PointF> points, int n) {
		float length = 0;
		for (int i = 1; i < points.size(); i++) {
			length += PointF.length(points.get(i).x - points.get(i - 1).x, points.get(i).y - points.get(i - 1).y);
		}
		if (length == 0) {
			return null;
		}
		// Example: a straight 30-pixel path with n = 4 gives interval 10 and samples at 0, 10, 20
		// and 30 pixels along it.
		float interval = length / (n - 1), passed = 0;
		float[] out = new float[n * 2];
		float px = points.get(0).x, py = points.get(0).y;
		out[0] = px;
		out[1] = py;
		int k = 1;
		for (int i = 1; i < points.size() && k < n; i++) {
			float qx = points.get(i).x, qy = points.get(i).y;
			float d = PointF.length(qx - px, qy - py);
			// One long segment can yield several samples; each new sample becomes the start for
			// measuring the rest of the segment.
			while (passed + d >= interval && k < n) {
				float t = (interval - passed) / d;
				px += t * (qx - px);
				py += t * (qy - py);
				out[k * 2] = px;
				out[k * 2 + 1] = py;
				k++;
				d = PointF.length(qx - px, qy - py);
				passed = 0;
			}
			// Whatever is left of the segment after its last sample counts toward the next
			// interval.
			passed += d;
			px = qx;
			py = qy;
		}
		// 舍入误差可能少取最后一点
		for (; k < n; k++) {
			out[k * 2] = px;
			out[k * 2 + 1] = py;
		}
		return out;
	}
	
	/**
	 * 移到重心并缩放为单位长度。
	 */
	private static float[] normalize(float[] vector) {
		int n = vector.length / 2;
		float cx = 0, cy = 0;
		for (int i = 0; i < n; i++) {
			cx += vector[i * 2];
			cy += vector[i * 2 + 1];
		}
		cx /= n;
		cy /= n;
		float sum = 0;
		for (int i = 0; i < n; i++) {
			vector[i * 2] -= cx;
			vector[i * 2 + 1] -= cy;
			sum += vector[i * 2] * vector[i * 2] + vector[i * 2 + 1] * vector[i * 2 + 1];
		}
		float magnitude = (float) Math.sqrt(sum);
		// magnitude is never zero for resampled strokes or templates, since zero-length paths are
		// rejected earlier.
		for (int i = 0; i < vector.length; i++) {
			vector[i] /= magnitude;
		}
		return vector;
	}
}
