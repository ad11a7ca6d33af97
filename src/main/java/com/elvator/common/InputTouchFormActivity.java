package com.elvator.common;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class InputTouchFormActivity extends TouchFormActivity
    implements android.view.View.OnClickListener, android.view.View.OnFocusChangeListener, android.widget.TextView.OnEditorActionListener
{

    protected Button confirmButton;
    private final List<EditText> editTexts = new ArrayList<>();

    protected abstract void onConfirm();

    protected void bindConfirmButton(int i)
    {
        confirmButton = (Button)findViewById(i);
        if (confirmButton != null)
            confirmButton.setOnClickListener(this);
    }

    protected void addEditText(EditText edittext)
    {
        editTexts.add(edittext);
        edittext.setOnEditorActionListener(this);
        edittext.setOnFocusChangeListener(this);
    }

    protected void goBack()
    {
        onBackPressed();
    }

    @Override
    public void onClick(View view)
    {
        onConfirm();
    }

    @Override
    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // 6, 5 and 3 are EditorInfo IME_ACTION_DONE, NEXT and SEARCH. 0x2000f masks the type class
        // and the multi-line flag, and 0x20001 is a multi-line text field.
        if (i != 6 && i != 5 && i != 3)
            flag = false;
        else
        // 多行文本框的“完成”键不触发确认
        if (i != 6 || (0x2000f & textview.getInputType()) != 0x20001)
        {
            onConfirm();
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onFocusChange(View view, boolean flag)
    {
        // Needs bindConfirmButton to have found the button once two or more fields are registered.
        // Every field but the last shows "next", and the last, or an unregistered view, shows
        // "done".
        if (flag && editTexts.size() > 1)
        {
            int i = editTexts.indexOf(view);
            if (i >= 0 && i < -1 + editTexts.size())
                confirmButton.setText(getString(CommonStrings.next));
            else
                confirmButton.setText(getString(CommonStrings.done));
        }
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyevent)
    {
        // Key codes 2 and 1 are KEYCODE_SOFT_RIGHT and KEYCODE_SOFT_LEFT. The event is still
        // passed on to super.
        if (2 == keyevent.getKeyCode())
            onConfirm();
        else
        if (1 == keyevent.getKeyCode())
            goBack();
        return super.onKeyUp(i, keyevent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (!editTexts.isEmpty())
        {
            // 没有输入框获得焦点时使用第一个
            EditText first = editTexts.get(0);
            Iterator<EditText> iterator = editTexts.iterator();
            EditText edittext;
            do
            {
                if (!iterator.hasNext())
                {
                    edittext = first;
                    break;
                }
                edittext = iterator.next();
            } while (!edittext.hasFocus());
            // Calling onFocusChange here brings the button label in line with the field that ends
            // up focused before input is requested.
            onFocusChange(edittext, true);
            InputHelper.requestInput(edittext);
        }
    }
}
