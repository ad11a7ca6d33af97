/*
 * Adapts a list of items to rows for a plain ListView. Each row is a CommonListItem, reusing the
 * recycled view when it is one, and it is always bound with selected set to false, so this adapter
 * never draws a highlighted row. getItem returns the item itself, and row ids are the items' id
 * fields.
 */
package com.elvator.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvator.common.ListItem;

import java.util.List;

/**
 * 普通列表（CommonNormalListView）的适配器，每行显示条目的标题和描述。
 */
public class ItemListAdapter extends BaseAdapter {
	private final Context context;
	private final List<? extends ListItem> items;

	public ItemListAdapter(Context context, List<? extends ListItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonListItem view = convertView instanceof CommonListItem
				? (CommonListItem) convertView : new CommonListItem(context);
		view.bind(items.get(position), false);
		return view;
	}
}
