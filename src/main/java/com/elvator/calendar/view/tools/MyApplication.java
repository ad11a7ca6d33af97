/*
 * Holds one array of arbitrary objects on the Application so code that can reach the Application
 * can store and read it.
 */
package com.elvator.calendar.view.tools;

import android.app.Application;

/**
 * 保存全局共享对象的Application
 *
 */
public class MyApplication extends Application {
    private Object[] extras;

    public void setExtras(Object... extras) {
        // Keeps the varargs array itself, so an array passed in directly is shared with the
        // caller; a call with no arguments stores an empty array.
        this.extras = extras;
    }

    public Object[] getExtras() {
        return extras;
    }
}
