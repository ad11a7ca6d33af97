/*
 * Finishes the held Activity on any gesture it is told about, ignoring the motion event and the
 * gesture sample; with a null activity it does nothing.
 */
package com.elvator.calendar.view.tools;

import android.app.Activity;
import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

/**
 * 结束Activity的手势监听者
 *
 */
public class FinishActivityGestureListener implements GestureListener {
    private Activity activity;

    public FinishActivityGestureListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGesture(MotionEvent e, GestureSample sample) {
        if (activity != null)
            activity.finish();
    }

}
