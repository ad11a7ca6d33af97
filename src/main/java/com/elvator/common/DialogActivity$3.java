package com.elvator.common;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class DialogActivity$3
    implements GestureListener
{

    final DialogActivity activity;

    DialogActivity$3(DialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGesture(MotionEvent motionevent, GestureSample gesturesample)
    {
        // With no prompt text the gesture is silent.
        if (activity.promptText != null)
        {
            SpeechService.getInstance().speak((new StringBuilder("[n1]")).append(activity.promptText).toString());
        }
    }
}
