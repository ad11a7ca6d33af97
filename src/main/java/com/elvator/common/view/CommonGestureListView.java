/*
 * Attaches a GestureTouchHandler to the list from every constructor and lets a ListGestureHelper
 * configure it. The list then keeps the handler's long-press setting in step with its own
 * long-clickable flag.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvator.common.gesture.GestureTouchHandler;

/**
 * 具备手势交互功能的列表视图。
 */
public class CommonGestureListView extends CommonListView {
	public CommonGestureListView(Context context) {
		super(context);
		initGestures(context);
	}
	
	public CommonGestureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures(context);
	}
	
	public CommonGestureListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initGestures(context);
	}
	
	/**
	 * 初始化手势处理，并将其绑定到列表本身
	 */
	private void initGestures(Context context) {
		gestureHandler = new GestureTouchHandler(context, this);
		touchAdapter = new ListGestureHelper(this);
		touchAdapter.configure(gestureHandler);
	}
	
	/**
	 * These null initializers run after the superclass constructor and before initGestures.
	 */
	private GestureTouchHandler gestureHandler = null;
	private ListGestureHelper touchAdapter = null;
	
	@Override
	public void setLongClickable(boolean longClickable) {
		super.setLongClickable(longClickable);
		// Calls that arrive before initGestures has created the handler only update the view
		// itself.
		if (gestureHandler != null) {
			gestureHandler.setLongClickEnabled(longClickable);
		}
	}
}
