/*
 * Base for form screens whose registered EditTexts and optional confirm button all lead to the
 * subclass's onConfirm: a button click, a Done, Next or Search editor action, or the soft right
 * key. The soft left key goes back instead. When a field gains focus, and again on resume, the
 * button label switches between next and done by that field's position.
 */
package com.elvator.common;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
    /**
     * Fields in the order addEditText was called; this order decides where the label shows next or
     * done.
     */
    private final List<EditText> editTexts = new ArrayList<>();

    protected abstract void onConfirm();

    /**
     * Call this before onResume whenever two or more fields are added, since onFocusChange then
     * writes to confirmButton.
     */
    protected void bindConfirmButton(int id)
    {
        confirmButton = (Button)findViewById(id);
        if (confirmButton != null)
            confirmButton.setOnClickListener(this);
    }

    protected void addEditText(EditText edittext)
    {
        // Makes this activity the field's editor-action and focus listener, replacing any listener
        // set on it before.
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
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        boolean handled;
        // 0x2000f masks the type class and the multi-line flag, and 0x20001 is a multi-line text
        // field.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_SEARCH)
            handled = false;
        else
        // 多行文本框的“完成”键不触发确认
        if (actionId != EditorInfo.IME_ACTION_DONE || (0x2000f & textView.getInputType()) != 0x20001)
        {
            // Reached for Next and Search, and for Done unless the field is multi-line text: a
            // single-line field with input type 0x1 masks to 0x1, not 0x20001, so Done confirms.
            // Only this branch reports the action as handled.
            onConfirm();
            handled = true;
        } else
        {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Nothing changes with zero or one field. With three fields, focus on index 0 or 1 shows
        // next and index 2 shows done; a view not in the list gives index -1 and also shows done.
        if (hasFocus && editTexts.size() > 1)
        {
            int index = editTexts.indexOf(view);
            if (index >= 0 && index < -1 + editTexts.size())
                confirmButton.setText(getString(CommonStrings.next));
            else
                confirmButton.setText(getString(CommonStrings.done));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The event is still passed on to super.
        if (KeyEvent.KEYCODE_SOFT_RIGHT == event.getKeyCode())
            onConfirm();
        else
        if (KeyEvent.KEYCODE_SOFT_LEFT == event.getKeyCode())
            goBack();
        // The keys are matched by event.getKeyCode(), not by the keyCode argument.
        return super.onKeyUp(keyCode, event);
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
            // Sets the button label for the chosen field before InputHelper.requestInput is called
            // with it.
            onFocusChange(edittext, true);
            InputHelper.requestInput(edittext);
        }
    }
}
