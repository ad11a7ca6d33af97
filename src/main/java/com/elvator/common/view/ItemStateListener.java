/*
 * A one-method callback; CommonListView.getItemStateListener always returns null for it.
 */
package com.elvator.common.view;

/**
 * 列表项的视图生成前回调，告知其位置及列表选择是否被锁定。
 */
public interface ItemStateListener {
	void onItemStateChanged(int position, boolean locked);
}
