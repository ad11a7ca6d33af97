/*
 * Builds the table that maps gesture ids to actions on one CommonListView. Ids 1 and 2 move the
 * selection back and forward by one, id 20 speaks the current selection and id 21 clicks it. Every
 * listener ignores the event and the sample, and calls the list's package-private methods, which
 * is why this helper must stay in the list's package.
 */
package com.elvator.common.view;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

/**
 * 列表的手势：上滑上一项，下滑下一项，单击朗读选中项，双击打开选中项。
 */
public class ListGestureHelper extends AdjustableInterval {
	final CommonListView list;

	public ListGestureHelper(CommonListView list) {
		this.list = list;
	}

	@Override
	protected SparseArray<GestureListener> createActionMap() {
		SparseArray<GestureListener> actions = new SparseArray<GestureListener>();
		// At either end of a non-circular list, a move only plays the border effect and keeps the
		// selection.
		actions.put(1, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureSample sample) {
				list.moveSelection(-1);
			}
		});
		actions.put(2, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureSample sample) {
				list.moveSelection(1);
			}
		});
		actions.put(20, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureSample sample) {
				list.speakSelected();
			}
		});
		actions.put(21, new GestureListener() {
			@Override
			public void onGesture(MotionEvent event, GestureSample sample) {
				list.clickSelected();
			}
		});
		return actions;
	}
}
