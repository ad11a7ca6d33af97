/*
 * A text view holding an integer in a range. It shows the value as a number or as an entry of a
 * string array and speaks each change through the speech service. Scrolling, step methods,
 * rotation gestures and keypad digits all go through updateValue, which wraps or clamps the value,
 * refreshes the text and speaks either formatter or boundary text. Typed digits build a number
 * that is committed at once when no further digit fits, or otherwise after 3 s by a
 * PickerCommitTask. Commit-action state is guarded by lock, and the digit timeout by timeoutLock.
 */
package com.elvator.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.EffectPlayer;
import com.elvator.common.EffectType;
import com.elvator.common.SpeechService;

/**
 * 选择器控件
 */
public class CommonPicker extends TextView {
	public CommonPicker(Context context) {
		super(context);
		initDefaults();
	}
	
	public CommonPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaults();
	}
	
	public CommonPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDefaults();
	}
	
	/**
	 * While count is -1, no range has been set and updateValue ignores every change.
	 */
	private int minValue;
	private int maxValue;
	private int count;
	private boolean circular;
	
	private int value;
	/**
	 * The value the range started at, after clamping; isModified compares with it.
	 */
	private int rangeStartValue;
	
	/**
	 * Indexed directly by value; setItems is the only path that sets it, and it always uses
	 * minValue 0.
	 */
	private String[] displayValues;
	
	private int smallStep;
	private int largeStep;
	
	Handler handler = new Handler();
	int commitDelay;
	/**
	 * Wraps the action given to setCommitAction. It is null after cancelPendingCommit or after the
	 * wrapper has run.
	 */
	Runnable pendingCommit;
	/**
	 * Shared with PendingCommitAction, and guards pendingCommit and commitScheduled.
	 */
	Object lock = new byte[0];
	boolean commitScheduled = false;
	
	private PickerKeyHandler keyHandler = new PickerKeyHandler();
	private PickerTextFormatter formatter = null;
	private PickerBoundaryFormatter boundaryFormatter = null;
	
	private PickerChangeListener changeListener = null;
	
	private void initDefaults() {
		circular = false;
		count = -1;
		smallStep = 10;
		largeStep = 25;
	}
	
	// 更新当前选择器的值并播报
	private void updateValue(int value) {
		// The switch sound plays only for single-step moves, judged on the requested value before
		// wrapping.
		if (count != -1) {
			cancelPendingCommit();
			if (Math.abs(value - this.value) == 1) {
				EffectPlayer.play(EffectType.EFFECT_TYPE_LINE_SWITCH);
			}
			int oldValue = this.value;
			int newValue = value;
			if (value < minValue || value > maxValue) {
				if (circular) {
					// For example, with min 1 and count 12, a value of 14 gives ((13 % 12) + 12) %
					// 12 + 1 = 2. With min 0 and count 10, a value of -1 gives 9.
					newValue = ((value - minValue) % count + count) % count + minValue;
				}
			}
			
			// Without wrap, out-of-range values stop at the nearest end; for example, max 9 and
			// value 12 give 9.
			this.value = Math.max(minValue, Math.min(maxValue, newValue));
			refreshText();

			String text = formatter != null ? formatter.formatText(oldValue, this.value) : null; 
			String boundaryText = null;
			if (boundaryFormatter != null) {
				// 超出边界时使用边界提示文字
				if (value < minValue) {
					boundaryText = boundaryFormatter.getBoundaryText(false, circular);
				} else if (value > maxValue) {
					boundaryText = boundaryFormatter.getBoundaryText(true, circular);
				}
			}
			speakValue(boundaryText != null ? boundaryText : text);
		}
	}
	
	// 说出当前值
	private void speakValue(String text) {
		// A null text, from a missing or null-returning formatter, falls back to the shown text.
		if (text == null) {
			text = this.getDisplayText();
		}
		// When a commit wrapper is set, it goes to the speech call inside a PickerSpeakCallback.
		if (pendingCommit != null) {
			Runnable runnable = pendingCommit;
			SpeechService.getInstance().speak(text, new PickerSpeakCallback(this, runnable));
		} else {
			SpeechService.getInstance().speak(text);
		}
	}
	
	// 停止发音并取消待执行的确认操作
	private void cancelPendingCommit() {
		// Stops speech, then under the lock removes the posted commit if one was scheduled and
		// clears the wrapper and flag.
		SpeechService.getInstance().stop();
		synchronized (lock) {
			if (commitScheduled) {
				handler.removeCallbacks(pendingCommit);
			}
			pendingCommit = null;
			commitScheduled = false;
		}
	}
	
	private void refreshText() {
		// value is a valid index here because setItems keeps it within 0 to length-1.
		if (displayValues != null) {
			setText(displayValues[value]);
		} else {
			setText(value + "");
		}
	}
	
	private void applyItems(String[] displayValues, int count, int minValue,
			int startValue, int smallStep, int largeStep) {
		this.displayValues = displayValues;
		this.count = count;
		this.minValue = minValue;
		// For example, min 5 with count 10 gives a range of 5 to 14.
		maxValue = this.count + minValue - 1;
		this.smallStep = smallStep;
		this.largeStep = largeStep;
		
		// The start value passes through updateValue, so it is wrapped or clamped and spoken.
		// rangeStartValue records the result for isModified, while the listener receives the
		// requested start value.
		updateValue(startValue);
		rangeStartValue = value;
		
		if (changeListener != null) {
			changeListener.onValueChanged(minValue, count, startValue);
		}
	}
	
	/**
	 * Digits accumulate here, and typing stays true until a commit succeeds.
	 */
	private int typedValue = 0;
	private boolean typing = false;
	
	private Handler timeoutHandler = new Handler();
	/**
	 * The current digit timeout task, compared by identity in PickerCommitTask under timeoutLock.
	 */
	Runnable timeoutTask = null;
	Object timeoutLock = new byte[0];
	
	// 输入一位数字，无法继续输入更多位时立即提交，否则等待超时后提交
	private synchronized void inputDigit(int digit) {
		// A digit appends only while an earlier digit's timeout is still pending; otherwise it
		// starts a new number. For example, in range 0 to 99, a 5 gives 50 ≤ 99, so the number
		// waits 3 s. A following 7 gives 57, and since 570 > 99 and -57 < 0, 57 is committed at
		// once.
		if (cancelTimeout()) {
			typedValue = typedValue * 10 + digit;
		} else {
			typedValue = digit;
		}
		typing = true;
		if (typedValue * 10 > maxValue && -typedValue < minValue) {
			commitTyped();
		} else {
			scheduleTimeout();
		}
	}
	
	// 输入值取反
	private void toggleSign() {
		// Acts only while a typed number is pending, then negates it and commits at once.
		if (cancelTimeout()) {
			typedValue = -typedValue;
			commitTyped();
		}
	}
	
	/**
	 * Returns true only when a timeout was pending, meaning digit entry was in progress.
	 */
	private boolean cancelTimeout() {
		synchronized (timeoutLock) {
			if (timeoutTask != null) {
				timeoutHandler.removeCallbacks(timeoutTask);
				timeoutTask = null;
				return true;
			}
			return false;
		}
	}
	
	private void scheduleTimeout() {
		// Each call creates a new task, so an older task sees it is no longer current and does
		// nothing.
		timeoutTask = new PickerCommitTask(this);
		timeoutHandler.postDelayed(timeoutTask, 3000);
	}
	
	/**
	 * Out-of-range values are not applied and leave typing true. For example, in range 0 to 99,
	 * typing 5 then star gives -5, which returns false.
	 */
	final boolean commitTyped() {
		boolean committed = false;
		if (typing) {
			if (typedValue >= minValue && typedValue <= maxValue) {
				updateValue(typedValue);
				typing = false;
				committed = true;
			}
		}
		return committed;
	}

	/**
	 * 获取当前选择器的值。
	 * @return 当前的值
	 */
	public int getValue() {
		return value;
	}
	
	/**
	 * 当前值是否不同于设置范围时的开始值。
	 */
	public boolean isModified() {
		return value != rangeStartValue;
	}
	
	/**
	 * 滚动特定个条目。当滚动操作是逆向时，offset应该传递负数。
	 * @param offset 偏移量
	 */
	public void scrollBy(int offset) {
		updateValue(value + offset);
	}
	
	/**
	 * 设置选择框的区间，小步进为10，大步进为25。
	 * 
	 * @param minValue 最小值
	 * @param count 长度
	 * @param startValue 开始索引（值）
	 */
	public void setRange(int minValue, int count, int startValue) {
		// Steps are fixed at 10 and 25 here.
		setRangeWithSteps(minValue, count, startValue, 10, 25);
	}
	
	/**
	 * 设置选择框的区间和步进值。
	 * 
	 * @param minValue 最小值
	 * @param count 长度
	 * @param value 开始索引（值）
	 * @param smallStep 小步进扫描的个数
	 * @param largeStep 大步进扫描的个数
	 */
	public void setRangeWithSteps(int minValue, int count, int value, int smallStep, int largeStep) {
		// Counts of zero or less are rejected; minValue may be any value.
		if (count <= 0) {
			throw new IllegalArgumentException("The size of picker must be larger than zero.");
		}
		applyItems(null, count, minValue, value, smallStep, largeStep);
	}

	/**
	 * 设置选择器内容文字格式化工具接口。
	 * @param formatter 格式化实现
	 */
	public void setFormatter(PickerTextFormatter formatter) {
		this.formatter = formatter;
	}
	
	/**
	 * 设置边界格式化接口，值超出边界时使用该接口提供的文字播报提示。
	 * @param formatter 格式化实现
	 */
	public void setBoundaryFormatter(PickerBoundaryFormatter formatter) {
		this.boundaryFormatter = formatter;
	}
	
	/**
	 * 设置监听器，设置选择器的范围或条目时触发这个回调。
	 * @param listener 监听器
	 */
	public void setOnChangeListener(PickerChangeListener listener) {
		this.changeListener = listener;
	}

	/**
	 * 设置确认操作的回调及延迟时间。
	 * @param commitAction 确认操作的回调
	 * @param delay 延迟时间，单位：毫秒。
	 */
	public void setCommitAction(Runnable commitAction, int delay) {
		// A null action or a negative delay leaves the previous commit setup unchanged.
		if (commitAction != null && delay >= 0) {
			commitDelay = delay;
			commitScheduled = false;
			pendingCommit = new PendingCommitAction(this, commitAction);
		}
	}
	
	/**
	 * 设置该选择器是否支持循环。 
	 * @param circular 是否支持
	 */
	public void setCircular(boolean circular) {
		this.circular = circular;
	}
	
	/**
	 * 使用字符串数组作为选择器的条目
	 * @param items 一个包含所有可能值的字符串数组。
	 * @param startIndex 开始索引
	 * @param smallStep 小步进，同setRange()方法。
	 * @param largeStep 大步进，同setRange()方法。
	 */
	public void setItems(String[] items, int startIndex, int smallStep, int largeStep) {
		if (items == null || items.length == 0) {
			throw new IllegalArgumentException("The size of picker must be larger than zero.");
		}
		// Entries map to values 0 to length-1, and startIndex is wrapped or clamped like any other
		// value.
		applyItems(items, items.length, 0, startIndex, smallStep, largeStep);
	}
	
	/**
	 * 获取选择器的内容文字。
	 */
	public String getDisplayText() {
		if (displayValues != null) {
			return displayValues[value];
		} else {
			return value + "";
		}
	}
	
	// 快捷方法区域 --------------------------------

	public void next() {
		// Steps go through updateValue, so wrapping, clamping and speech apply to them as well.
		updateValue(value + smallStep);
	}
	
	public void previous() {
		updateValue(value - smallStep);
	}
	
	public void nextLarge() {
		updateValue(value + largeStep);
	}
	
	public void previousLarge() {
		updateValue(value - largeStep);
	}
	
	/**
	 * 尝试提交输入的值。
	 * @return 是否成功提交
	 */
	public synchronized boolean tryCommitTyped() {
		// Returns true when no digits were pending. It returns false only when the typed value is
		// out of range.
		if (cancelTimeout()) {
			return commitTyped();
		}
		return true;
	}
	
	/**
	 * 尝试提交并清除所有内容，该方法在用户确认提交选择时调用。
	 * @return 是否成功提交
	 */
	public synchronized boolean commitAndClear() {
		// The result reflects only the typed commit; the commit action is cancelled in either
		// case.
		boolean ret = tryCommitTyped();
		cancelPendingCommit();
		return ret;
	}
	
	// 内部实现区域 ----------------------------------------------------------------

	/**
	 * 默认的按键处理，将滚动绑定到上下键。
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyHandler gets the first chance at each key; otherwise DPAD up and down scroll by one
		// entry.
		if (keyHandler.handleKeyDown(this, keyCode, event)) {	
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			scrollBy(-1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			scrollBy(1);
			return true;
		}
		
		return false;
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyHandler.handleKeyUp(this, keyCode, event)) {
			return true;
		}
		Log.d("xw", "keyCode:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_POUND:
			tryCommitTyped();
			return true;	
		// Digit keys act on key up. Each digit is spoken before it is added to the typed number.
		case KeyEvent.KEYCODE_1: {
			SpeechService.getInstance().speak("1"); 
			inputDigit(1);
			return true;
		}
		case KeyEvent.KEYCODE_2: {
			SpeechService.getInstance().speak("2"); 
			inputDigit(2);
			return true;
		}
		case KeyEvent.KEYCODE_3: {
			SpeechService.getInstance().speak("3"); 
			inputDigit(3);
			return true;
		}
		case KeyEvent.KEYCODE_4: {
			SpeechService.getInstance().speak("4"); 
			inputDigit(4); 
			return true;
		}
		case KeyEvent.KEYCODE_5: {
			SpeechService.getInstance().speak("5"); 
			inputDigit(5); 
			return true;
		}
		case KeyEvent.KEYCODE_6: {
			SpeechService.getInstance().speak("6"); 
			inputDigit(6); 
			return true;
		}
		case KeyEvent.KEYCODE_7: {
			SpeechService.getInstance().speak("7"); 
			inputDigit(7); 
			return true;
		}
		case KeyEvent.KEYCODE_8: {
			SpeechService.getInstance().speak("8"); 
			inputDigit(8); 
			return true;
		}
		case KeyEvent.KEYCODE_9: {
			SpeechService.getInstance().speak("9"); 
			inputDigit(9); 
			return true;
		}
		case KeyEvent.KEYCODE_0: {
			SpeechService.getInstance().speak("0"); 
			inputDigit(0); 
			return true;
		}
		case KeyEvent.KEYCODE_STAR:
			toggleSign(); 
			return true;
		}
		
		return false;
	}
	
	@Override
	public void setOnKeyListener(View.OnKeyListener l) {
		// The listener is stored in keyHandler rather than registered on the view.
		keyHandler.setKeyListener(l);
	}
}
