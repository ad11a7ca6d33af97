/*
 * Plain holder read field by field by ListTouchFormActivity: its click listener receives clicks
 * while the level is on top, enterLoader runs when it is pushed and returnLoader when the level
 * above it is popped.
 */
package com.elvator.common;

import android.widget.AdapterView;

/**
 * ListTouchFormActivity中的一层列表：进入时和返回到该层时各用一个加载者填充条目，点击交给该层的监听者。
 */
public class ListLevel
{

    AdapterView.OnItemClickListener itemClickListener;
    ItemListLoader enterLoader;
    ItemListLoader returnLoader;
    String title;
    String subTitle;
    String prompt;
    String helpText;

    /**
     * The first argument is not used: every caller passes null.
     */
    public ListLevel(Object tag, AdapterView.OnItemClickListener itemClickListener, ItemListLoader enterLoader, ItemListLoader returnLoader)
    {
        this.itemClickListener = itemClickListener;
        this.enterLoader = enterLoader;
        this.returnLoader = returnLoader;
    }

    /**
     * 标题和其后的subTitle显示在列表上方。
     */
    public void setTitle(String title, String subTitle)
    {
        // The two are joined with +, so a null subTitle shows as the text null; pass "" for none.
        this.title = title;
        this.subTitle = subTitle;
    }

    /**
     * 没有标题时prompt作为标题显示；helpText在按菜单键时朗读。
     */
    public void setPrompt(String prompt, String helpText)
    {
        this.prompt = prompt;
        this.helpText = helpText;
    }
}
