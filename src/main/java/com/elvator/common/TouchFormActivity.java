/*
 * Base activity that readies the shared speech engine whenever a subclass is created, before its
 * own setup.
 */
package com.elvator.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * 触摸操作的表单界面的基类。界面也可能由别的应用直接打开，所以在这里准备好语音。
 */
public abstract class TouchFormActivity extends Activity
{

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        SpeechService.getInstance().init(this);
    }
}
