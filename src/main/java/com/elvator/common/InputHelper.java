/*
 * Focuses an EditText and asks the input method to show its keyboard, the request posted to the
 * view's message queue.
 */
package com.elvator.common;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputHelper
{

    /**
     * 让输入框获得焦点并弹出输入法。输入法在窗口就绪后才能弹出，所以推迟到消息队列中执行。
     */
    public static void requestInput(final EditText edittext)
    {
        edittext.requestFocus();
        edittext.post(new Runnable() {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager)edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks the request as not made explicitly by the user.
                imm.showSoftInput(edittext, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
