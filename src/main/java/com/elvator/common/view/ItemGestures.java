package com.elvator.common.view;

/**
 * 列表项的手势，CommonListAdapter.getItemGestures返回的条目类型。
 */
public interface ItemGestures {
}
