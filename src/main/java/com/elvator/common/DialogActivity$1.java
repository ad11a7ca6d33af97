package com.elvator.common;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;

class DialogActivity$1
    implements GestureListener
{

    final DialogActivity activity;

    DialogActivity$1(DialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGesture(MotionEvent motionevent, GestureSample gesturesample)
    {
        // dialogType must be non-null. A "Call" dialog with an empty number closes without calling
        // or setting a result.
        if (activity.dialogType.equals("Call"))
        {
            if (activity.phoneNumber.length() > 0)
            {
                PhoneCallHelper.call(activity, activity.mContext, activity.phoneNumber, -1);
            }
        } else
        {
            SpeechService.getInstance().speak("\u786E\u5B9A");
            // -1 is Activity.RESULT_OK. The activity finishes on every path.
            activity.setResult(-1);
        }
        activity.finish();
    }
}
