/*
 * Plain ListView whose setItems wraps the given list in a new ItemListAdapter on each call,
 * replacing any previous adapter.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elvator.common.ListItem;

import java.util.List;

/**
 * 普通的列表视图。
 */
public class CommonNormalListView extends ListView {
	public CommonNormalListView(Context context) {
		super(context);
	}

	public CommonNormalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonNormalListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 填充提供的List内容到列表中。
	 * 
	 * @param items 列表中的项
	 */
	public void setItems(List<? extends ListItem> items) {
		setAdapter(new ItemListAdapter(getContext(), items));
	}
}
