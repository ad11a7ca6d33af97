/*
 * Callback that fills mItemList for one list level when asked.
 */
package com.elvator.common;

/**
 * 列表层级的条目加载者：把该层的条目填入ListTouchFormActivity的mItemList。
 */
public interface ItemListLoader
{

    public abstract void loadItemList();
}
