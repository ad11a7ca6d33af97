/*
 * Turns a view's raw touch stream into numbered gesture events and sends each one to a bound
 * listener, or, for unbound IDs 1 to 16, to the speech service as a command intent. onTouch first
 * passes every event through filterHoverEvent, which may drop it or build a replacement and also
 * sets pointerCount. handleTouch then compares pointerCount with gestureState and resets the
 * recorder and tracker when the finger count changes. One-finger events feed the TapDetector,
 * whose tap, scroll, fling and hold callbacks come back into this class. Two-finger events are
 * recorded as points and classified when the gesture ends. Delayed runnables run on the looper of
 * the thread that built the Handler field.
 */
package com.elvator.common.gesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.GestureConfig;
import com.elvator.common.KeyMapping;
import com.elvator.common.SpeechService;

import java.util.ArrayList;

/**
 * 手势识别，用于View的触摸处理。
 * 在语音服务运行且系统为Android 4.0时，将悬停事件转换为触摸事件。
 */
@SuppressLint("NewApi")
public class GestureTouchHandler implements View.OnTouchListener, GestureEventListener, ScrollFlingListener {
	/**
	 * Hover conversion is enabled by default.
	 */
	public GestureTouchHandler(Context context, View view) {
		this(context, view, true);
	}
	
	public GestureTouchHandler(Context context, View view, boolean enableHover) {
		// A null view leaves the handler unattached and every detector field unset, so such an
		// instance must not be used further.
		if (view == null) {
			return;
		}
		
		this.view = view;
		this.tapDetector = new TapDetector(context, this);
		this.gestureRecorder = new GestureRecorder();
		this.gestureActions = new SparseArray<GestureListener>();
		// The recognizer is limited to between 2 and 8 points and is prepared before any event can
		// reach recognizeGesture.
		this.gestureRecognizer = GestureRecognizerFactory.create(context, GestureConfig.DEFAULT_MODE);
		this.gestureRecognizer.setMaxPoints(8);
		this.gestureRecognizer.setMinPoints(2);
		this.gestureRecognizer.prepare();
		this.motionTracker = new MotionTracker();
		this.view.setOnTouchListener(this);
		// Long-press detection starts from the view's current long-clickable flag.
		this.setLongClickEnabled(view.isLongClickable());
		// The hover listener is attached only on API 14 or later, and only when enableHover is
		// set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && enableHover) {
			this.view.setOnHoverListener(new HoverListener(this));
		}
	}
	
	/**
	 * Holds the finger count the current gesture started with, where 0 means idle. Every event
	 * compares it with pointerCount to detect a change in finger count.
	 */
	private int gestureState = 0;
	/**
	 * Holds the pointer count of the latest event, set in filterHoverEvent. In the hover
	 * conversion path it can be one higher than the event reports.
	 */
	private int pointerCount = 0;
	/**
	 * Holds the point where gesture 25 was last reported during a long-press drag.
	 */
	private float downX, downY;
	/**
	 * Records the time of the last finger-count change. Two-finger points are recorded only within
	 * 450 ms after it.
	 */
	private long lastChangeTime = 0;
	private long lastUpTime = 0;
	private boolean idleCheckEnabled = true;
	/**
	 * Set when a hold reports 22. It makes sendPendingLongPress report 24 exactly once afterwards.
	 */
	private boolean longPressPending = false;
	
	private boolean longPressMode = false;
	/**
	 * Holds the long-press stage. 0 allows the next one-finger event to schedule the long-press
	 * timer, 1 means the timer is scheduled, and 2 (scroll or finger change) blocks new timers
	 * until an up resets it to 0.
	 */
	int pendingStage = 0;
	
	/**
	 * Records the time of the last up seen during a two-finger gesture. For 100 ms after it,
	 * one-finger events skip the tap detector.
	 */
	private long lastRotateTime = 0;
	/**
	 * When false, findAction looks up IDs directly without key-mapping remaps.
	 */
	private boolean enabled = true;
	
	/**
	 * Holds the event passed in when the long-press timer was last scheduled.
	 */
	MotionEvent pendingEvent;
	/**
	 * Becomes true on a secondary pointer up in the hover conversion path. From then on every
	 * event is dropped until ACTION_UP clears it.
	 */
	private boolean suppressed = false;
	private boolean pointerDownFlag = false;
	
	/**
	 * Set when a DOWN was rebuilt, so that the matching UP is rebuilt as well.
	 */
	private boolean pendingRelease = false;
	
	private Handler handler = new Handler();
	private Runnable longPressRunnable = new LongPressRunnable(this);
	
	/**
	 * Limits the gesture-14 runnables to one pair per 1500 ms.
	 */
	private long lastBackTime = 0;
	
	private Runnable delayedBackRunnable = new DelayedBackRunnable(this);
	
	private Runnable delayedHomeRunnable = new DelayedHomeRunnable(this);
	
	/**
	 * Returns the ID of the recognizer's first prediction when its score exceeds 3.0. It returns
	 * -1 when nothing was recorded, when no prediction came back, or when the score is too low;
	 * for example, a score of 2.9 gives -1.
	 */
	private int recognizeGesture() {
		Gesture gesture = gestureRecorder.getGesture();
		if (gesture != null) {
			ArrayList<Prediction> predictions = gestureRecognizer.recognize(gesture);
			if (!predictions.isEmpty()) {
				Prediction prediction = predictions.get(0);
				if (prediction.score > 3.0 ) {
					return Integer.valueOf(prediction.id);
				}
			}
		}

		return -1;
	}

	View view;
	private TapDetector tapDetector;
	private GestureRecorder gestureRecorder;
	private MotionTracker motionTracker;
	
	private SparseArray<GestureListener> gestureActions;
	private GestureRecognizer gestureRecognizer;
	
	/**
	 * Returns the event handleTouch should see, or null to drop it. Above API 15, hover events are
	 * dropped. On API 14 or 15 with the speech service running, hover enter, move and exit are
	 * rebuilt as single-pointer down, move and up events. Otherwise the event passes through
	 * unchanged and only pointerCount is taken from it.
	 */
	private MotionEvent filterHoverEvent(View view, MotionEvent event) {
		int os = android.os.Build.VERSION.SDK_INT;
		int action = event.getAction();
		if (os > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
				&& (action == MotionEvent.ACTION_HOVER_ENTER
						|| action == MotionEvent.ACTION_HOVER_MOVE
						|| action == MotionEvent.ACTION_HOVER_EXIT)) {
			return null;
		} else if (SpeechService.getInstance().isServiceRunning(view.getContext()) &&
				(os == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
						|| os == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
			// Replacement events use the same uptime for both their down time and their event
			// time.
			long time = SystemClock.uptimeMillis();
			
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Only a down whose first pointer has id 0 is rebuilt. The rebuilt event keeps
				// just that one pointer's coordinates.
				if (event.getPointerId(0) == 0) {
					pendingRelease = true;
					pointerDownFlag = true;
					event = MotionEvent.obtain(time, time,
							MotionEvent.ACTION_DOWN, event.getX(), event.getY(),
							event.getMetaState());
				} else {
					// Leaving the flag false makes pointerCount below one higher than the event's
					// own count.
					pointerDownFlag = false;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (pendingRelease) {
					event = MotionEvent.obtain(time, time,
							MotionEvent.ACTION_UP, event.getX(), event.getY(),
							event.getMetaState());
				}
				pendingRelease = false;
				suppressed = false;
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
				pointerDownFlag = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				suppressed = true;
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				event = MotionEvent.obtain(time, time,
						MotionEvent.ACTION_MOVE, event.getX(), event.getY(),
						event.getMetaState());
				break;
			case MotionEvent.ACTION_HOVER_ENTER:
				pointerDownFlag = true;
				event = MotionEvent.obtain(time, time,
						MotionEvent.ACTION_DOWN, event.getX(), event.getY(),
						event.getMetaState());
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				event = MotionEvent.obtain(time, time,
						MotionEvent.ACTION_UP, event.getX(), event.getY(),
						event.getMetaState());
				break;
			}
			
			// ACTION_UP clears suppressed before this check, so the up itself still passes
			// through.
			if (suppressed) {
				event = null;
			} else {
				pointerCount = event.getPointerCount();
				if (!pointerDownFlag) {
					++pointerCount;
				}
			}
		} else {
			pointerCount = event.getPointerCount();
		}
		
		return event;
	}
	
	/**
	 * Without mapping (handler disabled or no keys mapped), IDs are looked up directly. Otherwise,
	 * IDs matched by the back, previous or next key become 3, 1 or 2, and the remaining branches
	 * shift other IDs. Only one branch applies, so -10 becomes -8 and is not shifted again to 4.
	 */
	private GestureListener findAction(int action) {
		if (!enabled || KeyMapping.getInstance().getMappingCount() == 0) {
			return gestureActions.get(action);
		}
		// 启用按键映射时，将手势重定向为对应的手势
		if (KeyMapping.getInstance().isBackKey(action)) {
			action = 3;
		} else if (KeyMapping.getInstance().isPreviousKey(action)) {
			action = 1;
		} else if (KeyMapping.getInstance().isNextKey(action)) {
			action = 2;
		} else if (action == -10 && gestureActions.get(action) == null) {
			action = -8;
		} else if (action == -9) {
			action = 3;
		} else if (action == -8) {
			action = 4;
		} else if (action == -11 && gestureActions.get(action) == null) {
			action = -9;
		} else if (action == 3) {
			action = 1;
		} else if (action == 4) {
			action = 2;
		}
		return gestureActions.get(action);
	}
	
	/**
	 * Sends a gesture ID to the speech service as a started-service intent carrying the command
	 * name and the ID as extras. dispatchGesture uses it for unbound IDs.
	 */
	public static void sendGestureCommand(Context context, int gesture) {
		Intent intent = SpeechService.createCommandIntent();
		intent.putExtra("ExtraCommand", "onGesture");
		intent.putExtra("GestureId", gesture);
		context.startService(intent);
	}
	
	/**
	 * 处理触摸交互操作。
	 * 
	 * @param view 触发触摸交互的View
	 * @param event Android中表示触摸交互事件的类型
	 * @return 总是返回true
	 */
	private boolean handleTouch(View view, MotionEvent event) {
		// Uses wall-clock time, the same clock as lastUpTime, lastChangeTime and lastRotateTime.
		long currentTime = System.currentTimeMillis();
		
		// 记录双指操作中一指抬起的时间
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && gestureState == 2) {
			lastUpTime = currentTime;
		}
		
		// 重置长按手势的状态
		if (longPressMode && event.getAction() == MotionEvent.ACTION_DOWN) {
			pendingStage = 0;
			handler.removeCallbacks(longPressRunnable);
			sendPendingLongPress(event);
			gestureState = 0;
			gestureRecorder.clear();
			motionTracker.reset();
		}
		
		// 如果手指数量变化，重置各种手势或交互。
		if (gestureState != pointerCount) {
			// When a one-finger gesture ends because the count changed, this reports any pending
			// long-press end, gives the tap detector this event, and sets stage 2 so that no new
			// long-press timer starts.
			if (gestureState == 1) {
				sendPendingLongPress(event);
				tapDetector.feed(event);
				pendingStage = 2;
			}
			
			// 双指操作中一指刚抬起（100毫秒内）时不重置状态
			if (gestureState != 2 || pointerCount != 1 ||
					currentTime - lastUpTime > 100) {
				longPressMode = false;
				lastUpTime = 0;
				
				gestureState = pointerCount;
				lastChangeTime = System.currentTimeMillis();
				gestureRecorder.clear();
				motionTracker.reset();
			}
		}
		
		// 触摸跟踪
		motionTracker.track(event);
		
		// Math.abs means one-finger events within 100 ms on either side of lastRotateTime are kept
		// from the tap detector.
		if (gestureState == 1) {
			if (Math.abs(currentTime - lastRotateTime) > 100) {
				tapDetector.feed(event);
			}
		} else if (gestureState == 2) {
			handleTwoFingerEvent(event);
		}
		
		// Runs for every event whatever the finger count, after the detectors have seen it.
		handleDragMove(event);
		
		// 清空单指手势识别状态
		if (event.getAction() == MotionEvent.ACTION_UP) {
			pendingStage = 0;
			handler.removeCallbacks(longPressRunnable);
			sendPendingLongPress(event);
			gestureState = 0;
			gestureRecorder.clear();
			motionTracker.reset();
			// Gesture 27 is dispatched after the reset, as the last report of each touch sequence.
			dispatchGesture(27, event);
		}
		
		return true;
	}
	
	/**
	 * In long-press mode this reports 25 whenever the pointer is more than 13 px (Manhattan
	 * distance) from the last reported point. For example, moving from (100,100) to (108,106) is a
	 * distance of 14, so 25 fires and (108,106) becomes the new reference. Otherwise, while the
	 * tap detector is not holding, the first one-finger event at stage 0 schedules the long-press
	 * runnable for 450 ms later.
	 */
	private void handleDragMove(MotionEvent event) {
		if (longPressMode) {
			float distance = Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY);
			if (distance > 13) {
				downX = event.getX();
				downY = event.getY();
				dispatchGesture(25, event);
			}
		} else if (!tapDetector.isHolding()) {
			if (gestureState == 1) {
				if (pendingStage == 0) {
					pendingStage = 1;
					// Any earlier timer is removed first, so at most one is ever pending.
					handler.removeCallbacks(longPressRunnable);
					pendingEvent = event;
					handler.postDelayed(longPressRunnable, 450);
				} 
			}
		}
	}
	
	/**
	 * With two pointers down after the 450 ms recording window, each event is reported as gesture
	 * 26 instead of being recorded. Otherwise, on the final up the recorded path is recognized and
	 * its ID minus 12 is dispatched; for example, a recognized 30 dispatches 18. A result of -1
	 * dispatches nothing. processTwoFingerMove runs only when pointerCount is 2.
	 */
	private boolean handleTwoFingerEvent(MotionEvent event) {
		if (pointerCount == 2 && !processTwoFingerMove(event)) {
			dispatchGesture(26, event);
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				lastRotateTime = System.currentTimeMillis();
				int gesture = recognizeGesture();
				if (gesture != -1) {
					gesture -= 12;
					dispatchGesture(gesture, event);
				}
			}
		}
		return true;
	}
	
	/**
	 * Records points only within 450 ms of the last finger-count change. For example, with a
	 * change at t=0, an event at t=300 is recorded, while one at t=500 clears the recording and
	 * returns false. Holding longer therefore yields continuous 26 events instead of a
	 * recognizable shape.
	 */
	private boolean processTwoFingerMove(MotionEvent event) {
		long currentTime = System.currentTimeMillis();
		
		// 手指数量变化超过450毫秒后不再记录手势点
		if (idleCheckEnabled && currentTime - lastChangeTime > 450) {
			if (gestureRecorder.isRecording()) {
				motionTracker.reset();
				gestureRecorder.clear();
			}
			return false;
		} else {
			gestureRecorder.addPoint(event);
		}
		
		return true;
	}
	
	/**
	 * The flag is cleared whether or not it was set, so 24 is sent at most once per hold.
	 */
	private void sendPendingLongPress(MotionEvent event) {
		if (longPressPending) {
			dispatchGesture(24, event);
		}
		longPressPending = false;
	}
	
	/**
	 * A bound listener (found after key-mapping remaps) always takes priority and receives the
	 * tracker's sample. Unbound IDs 1 to 16 go to the service unless the filter rejects them, and
	 * other unbound IDs are dropped. When the context is an Activity, gesture 14 instead posts the
	 * two delayed runnables at 100 ms and 300 ms.
	 */
	protected void dispatchGesture(int gesture, MotionEvent event) {
		GestureListener action = findAction(gesture);
		if (action != null) {
			action.onGesture(event, motionTracker.getSample());
		} else if (gesture >= 1 && gesture <= 16) {
			if (filter != null && filter.isFiltered(gesture)) {
				return;
			}
			Context context = view.getContext();
			if (gesture == 14 && context instanceof Activity) {
				if (Math.abs(System.currentTimeMillis() - lastBackTime) > 1500) {
					lastBackTime = System.currentTimeMillis();
					handler.postDelayed(delayedBackRunnable, 100);
					handler.postDelayed(delayedHomeRunnable, 300);
				}
			} else {
				sendGestureCommand(context, gesture);
			}
		}
	}
	
	// 公共接口区 -------------------------------------------------------------
	
	/**
	 * 为特定的手势操作绑定相应的监听器
	 * 
	 * @param gesture 手势ID
	 * @param action 对应的监听器
	 */
	public void setAction(int gesture, GestureListener action) {
		// Replaces any listener already bound to the same ID. Binding null counts as unbound in
		// findAction.
		gestureActions.put(gesture, action);
	}
	
	/**
	 * 设置一个手势过滤器，被过滤且没有绑定监听器的手势不会向服务发送消息。
	 * 
	 * @param filter 手势的过滤器
	 */
	public void setGestureFilter(GestureFilter filter) {
		this.filter = filter;
	}
	
	private GestureFilter filter;
	
	/**
	 * 设置长按操作是否开启。
	 * 
	 * @param enabled 是否开启
	 */
	public void setLongClickEnabled(boolean enabled) {
		tapDetector.setLongClickEnabled(enabled);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Events rebuilt in filterHoverEvent are recycled after handling, while the caller's own
		// event is never recycled. The method always returns true, so the view consumes even
		// dropped events.
		MotionEvent filtered = filterHoverEvent(v, event);
		if (filtered != null) {
			handleTouch(v, filtered);
			if (filtered != event) {
				filtered.recycle();
			}
		}
		
		return true;
	}

	@Override
	public boolean onSingleTap(MotionEvent event) {
		dispatchGesture(20, event);
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		dispatchGesture(21, event);
		return true;
	}

	/**
	 * Every scroll sets stage 2 and records the move point for later fling recognition. Unless the
	 * tap detector is suppressed, it reports any pending long-press end and, when the detector has
	 * no pending move, reports 25. It returns false only when the detector is suppressed.
	 */
	@Override
	public boolean onScroll(MotionEvent down, MotionEvent move, float dX, float dY) {
		pendingStage = 2;
		gestureRecorder.addPoint(move);
		
		if (!tapDetector.isSuppressed()) {
			sendPendingLongPress(move);
			if (!tapDetector.hasPendingMove()) {
				dispatchGesture(25, move);
			}
			return true;
		}
		
		return false;
	}

	@Override
	public boolean onShowPress(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onPointerUp(MotionEvent event) {
		return true;
	}

	@Override
	public void onFirstFingerHold(MotionEvent move) {
		// Reports 22 only while the detector is actually holding, and arms 24 for when the hold
		// ends.
		if (tapDetector.isHolding()) {
			longPressPending = true;
			dispatchGesture(22, move);
		}
	}

	@Override
	public void onTouchDown(MotionEvent down) {
		// Enters long-press drag mode, anchoring drag distances at the down point, then reports
		// 23. Clearing longPressPending here drops any 24 that was not yet sent.
		longPressMode = true;
		longPressPending = false;
		
		downX = down.getX();
		downY = down.getY();
		
		dispatchGesture(23, down);
	}

	@Override
	public boolean onFlingStart(MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent down, MotionEvent move, float dX, float dY) {
		// Dispatches whatever the recognizer finds in the recorded points. A result of -1 reaches
		// only a listener bound to -1, since it is outside 1 to 16.
		dispatchGesture(recognizeGesture(), move);
		return true;
	}

	/**
	 * Affects only the key-mapping remaps in findAction; events are still processed while
	 * disabled.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
