/*
 * Maps four plain names to the app's string resource ids, read by the shared screens in place of
 * R.
 */
package com.elvator.common;

import com.elvator.calendar.R;

/**
 * 公共界面使用的字符串资源id。
 */
public class CommonStrings
{

    public static final int next = R.string.common_next;
    public static final int done = R.string.common_done;
    public static final int bookListTitle = R.string.common_book_list_title;
    public static final int musicListTitle = R.string.common_music_list_title;
}
