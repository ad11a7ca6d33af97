/*
 * Turns one finger's event stream into tap, double tap, press, hold, drag and fling callbacks,
 * using delayed runnables and a stage field. feed dispatches by action: handleDown starts the
 * press and hold timers and settles a waiting single tap, handleMove advances stage from still or
 * hold into pending, drag, fling or hold-move, and handleUp reports a fling or schedules a single
 * tap. end resets per-press state, but tapDown and tapUp survive it so the next press can match a
 * double tap. The timers run on the looper of the thread that built the detector.
 */
package com.elvator.common.gesture;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 单指手势的识别：单击、双击、按住、拖动和快速滑动。
 * 喂给它单指阶段的事件，以及结束单指阶段的那个事件（第二指按下）。
 * 
 * 手指移出点击范围后，按移动速度区分：快于QUICK_VELOCITY为快速滑动（onFlingStart，之后的移动被压制，
 * 抬起时onFling）；慢于DRAG_VELOCITY为拖动；介于两者之间的移动暂不确定（hasPendingMove），
 * 超过DECIDE_TIMEOUT仍未变快则为拖动。按住不动超过HOLD_TIMEOUT为按住，之后的移动也被压制。
 */
class TapDetector {
	/** 按住的时限，短于GestureTouchHandler的450毫秒长按，所以长按不会再算作单击。 */
	static final int HOLD_TIMEOUT = 400;
	/** 移动速度不确定的最长时间，毫秒。 */
	static final int DECIDE_TIMEOUT = 100;
	/** 快速滑动与拖动的速度界限，dp每秒。 */
	static final float QUICK_VELOCITY = 1000, DRAG_VELOCITY = 300;
	
	/**
	 * STILL means the finger has not left touchSlop; PENDING, DRAG and FLING follow a still press,
	 * HOLD_MOVE follows a hold.
	 */
	private static final int STILL = 0, HOLD = 1, PENDING = 2, DRAG = 3, FLING = 4, HOLD_MOVE = 5;
	
	<L extends GestureEventListener & ScrollFlingListener> TapDetector(Context context, L listener) {
		this.listener = listener;
		this.scrollListener = listener;
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		doubleTapSlop = config.getScaledDoubleTapSlop();
		float density = context.getResources().getDisplayMetrics().density;
		// Thresholds are in dp per second; on density 2 the fling threshold becomes 2000 pixels
		// per second.
		quickVelocity = QUICK_VELOCITY * density;
		dragVelocity = DRAG_VELOCITY * density;
	}
	
	private final GestureEventListener listener;
	private final ScrollFlingListener scrollListener;
	private final Handler handler = new Handler();
	private final int touchSlop, doubleTapSlop;
	private final float quickVelocity, dragVelocity;
	private boolean longClickEnabled = false;
	
	/** 当前按下的事件，没有进行中的单指手势时为null。 */
	private MotionEvent down;
	private MotionEvent last;
	private int stage = STILL;
	private long decideStart;
	/** 这次按下是双击的第二下，抬起时不算单击。 */
	private boolean secondTap;
	/** 等待双击时限的单击。 */
	private MotionEvent tapDown, tapUp;
	
	private final Runnable showPressRunnable = new Runnable() {
		@Override
		public void run() {
			listener.onShowPress(down);
		}
	};
	
	private final Runnable holdRunnable = new Runnable() {
		@Override
		public void run() {
			// stage becomes HOLD even with long click off, so the later lift is not taken as a
			// tap.
			stage = HOLD;
			if (longClickEnabled) {
				listener.onFirstFingerHold(last);
			}
		}
	};
	
	private final Runnable singleTapRunnable = new Runnable() {
		@Override
		public void run() {
			MotionEvent up = tapUp;
			// Cleared before the callback, so a new press during it sees no waiting tap.
			tapUp = null;
			listener.onSingleTap(up);
		}
	};
	
	void setLongClickEnabled(boolean enabled) {
		longClickEnabled = enabled;
	}
	
	/** 按住不动已超过HOLD_TIMEOUT。 */
	boolean isHolding() {
		return stage == HOLD;
	}
	
	/** 这次的移动不算拖动：快速滑动中，或按住后的移动。 */
	boolean isSuppressed() {
		return stage == FLING || stage == HOLD_MOVE;
	}
	
	/** 移动是快速滑动还是拖动尚未确定。 */
	boolean hasPendingMove() {
		return stage == PENDING;
	}
	
	void feed(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handleDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves and lifts without a tracked press, after a second finger or a cancel, are
			// ignored.
			if (down != null) {
				handleMove(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (down != null) {
				handleUp(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			listener.onPointerUp(event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			// 单指手势到此结束，下次按下前不再识别
			handler.removeCallbacks(singleTapRunnable);
			tapUp = null;
			end();
			break;
		}
	}
	
	private void handleDown(MotionEvent event) {
		// Cancels timers left from any earlier press before starting this one.
		end();
		secondTap = false;
		if (tapUp != null) {
			// 等待中的单击：离得近为双击，否则先把那次单击发出
			handler.removeCallbacks(singleTapRunnable);
			// A second press near the first one's down point, within the double-tap timeout, makes
			// a double tap and drops the single tap.
			if (distance(tapDown, event) < doubleTapSlop) {
				tapUp = null;
				secondTap = true;
			} else {
				// Run at once so the earlier tap is reported before this new press.
				singleTapRunnable.run();
			}
		}
		down = MotionEvent.obtain(event);
		last = down;
		if (secondTap) {
			listener.onDoubleTap(event);
		}
		handler.postDelayed(showPressRunnable, ViewConfiguration.getTapTimeout());
		handler.postDelayed(holdRunnable, HOLD_TIMEOUT);
	}
	
	private void handleMove(MotionEvent event) {
		if (stage == STILL || stage == HOLD) {
			// Small jitter within touchSlop keeps the press still and reports no scroll.
			if (distance(down, event) <= touchSlop) {
				last = MotionEvent.obtain(event);
				return;
			}
			handler.removeCallbacks(showPressRunnable);
			handler.removeCallbacks(holdRunnable);
			// Moving after a hold goes to HOLD_MOVE, which stays suppressed; otherwise the speed
			// is judged in PENDING.
			stage = stage == HOLD ? HOLD_MOVE : PENDING;
			decideStart = event.getEventTime();
		}
		if (stage == PENDING) {
			long time = event.getEventTime() - last.getEventTime();
			// Speed is measured from the previous event: 20 pixels in 10 ms gives 2000 pixels per
			// second, a fling on density 2.
			float speed = distance(last, event) * 1000 / Math.max(time, 1);
			if (time > DECIDE_TIMEOUT) {
				// 停顿后的第一次移动还看不出速度
				decideStart = event.getEventTime();
			} else if (speed >= quickVelocity) {
				stage = scrollListener.onFlingStart(event) ? FLING : DRAG;
			} else if (speed < dragVelocity || event.getEventTime() - decideStart >= DECIDE_TIMEOUT) {
				stage = DRAG;
			}
		}
		// Called in every stage past touchSlop, fling included; dX is previous minus current, so
		// moving right 5 pixels gives -5.
		scrollListener.onScroll(down, event, last.getX() - event.getX(), last.getY() - event.getY());
		last = MotionEvent.obtain(event);
	}
	
	private void handleUp(MotionEvent event) {
		if (stage == FLING) {
			// Velocity spans the whole press: 300 pixels in 150 ms gives 2000 pixels per second.
			float time = Math.max(event.getEventTime() - down.getEventTime(), 1) / 1000f;
			scrollListener.onFling(down, event, (event.getX() - down.getX()) / time,
					(event.getY() - down.getY()) / time);
		} else if (stage == STILL && !secondTap) {
			tapDown = down;
			tapUp = MotionEvent.obtain(event);
			// The tap waits the double-tap timeout so a following press can turn it into a double
			// tap.
			handler.postDelayed(singleTapRunnable, ViewConfiguration.getDoubleTapTimeout());
		}
		end();
	}
	
	/** 结束当前的单指手势，保留等待中的单击。 */
	private void end() {
		handler.removeCallbacks(showPressRunnable);
		handler.removeCallbacks(holdRunnable);
		down = null;
		stage = STILL;
	}
	
	private static float distance(MotionEvent a, MotionEvent b) {
		return (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
	}
}
