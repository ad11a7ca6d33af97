package com.elvator.common;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class DialogActivity$2
    implements GestureListener
{

    final DialogActivity activity;

    DialogActivity$2(DialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGesture(MotionEvent motionevent, GestureSample gesturesample)
    {
        SpeechService.getInstance().speakNow("\u53D6\u6D88,\u8FD4\u56DE");
        // 0 is Activity.RESULT_CANCELED.
        activity.setResult(0);
        activity.finish();
    }
}
