/*
 * Base adapter usable only inside a CommonListView. getView reads the list's selected position and
 * lock state, notifies the list's item state listener, builds the row through createItemView, and
 * registers the selected row's view back on the list. getItem returns getItemGestures, which is
 * null unless a subclass overrides it.
 */
package com.elvator.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 供CommonListView使用的列表适配器。
 */
public abstract class CommonListAdapter extends BaseAdapter {
	
	@Override
	public Object getItem(int position) {
		return getItemGestures(position);
	}
	
	public ItemGestures getItemGestures(int position) {
		return null;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Any other parent throws IllegalArgumentException.
		if (!(parent instanceof CommonListView)) {
			throw new IllegalArgumentException(
					"CommonListAdapter can only used by CommonListView!");
		}

		boolean isSelected = (position == ((CommonListView) parent)
				.getSelectedPosition());
		boolean isLocked = ((CommonListView) parent).isSelectionLocked();

		int itemType = getItemViewType(position);
		ItemStateListener listener = ((CommonListView) parent).getItemStateListener();
		if (listener != null) {
			// The listener runs before the row is built. The view type is read again afterwards,
			// and if it changed, convertView is discarded so that a view of the old type is not
			// reused.
			listener.onItemStateChanged(position, isLocked);
		}

		if (getItemViewType(position) != itemType) {
			convertView = null;
		}
		View view = createItemView(position, isSelected, convertView, parent,
				isLocked);

		if (isSelected) {
			((CommonListView) parent).setSelectedView(view);
		}
		return view;
	}
	
	/**
	 * 创建新的或重用以前的条目视图。
	 * 
	 * @param position 条目的位置
	 * @param selected 是否是选中了的条目
	 * @param itemView 一个可重用的以前使用过条目视图
	 * @param parent 父视图，即CommonListView
	 * @param touchLocked 列表的选择是否被锁定
	 * @return 一个新创建的，或者被重新使用的视图。
	 */
	public abstract View createItemView(int position, boolean selected,
			View itemView, ViewGroup parent, boolean touchLocked);
	
	public void onItemAttached(Context context, int position, View itemView) {
	}
	
	public void onItemDetached(Context context, int position, View itemView) {
	}
}
