/*
 * A ListView that keeps its own selected position in a field, apart from the framework's
 * selection, and speaks the item at that position. setItems stores the list, resets the selection
 * to the first row and attaches the single inner adapter. After that, moveSelection, speakSelected
 * and clickSelected all work on that position, and package code such as ListGestureHelper calls
 * them. A move beyond either end wraps or plays the border effect, and the list scrolls only when
 * the new row is off screen.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvator.common.EffectPlayer;
import com.elvator.common.EffectType;
import com.elvator.common.ListItem;
import com.elvator.common.SpeechService;

import java.util.ArrayList;
import java.util.List;

/**
 * 会说话的列表：保持一个选中项，移动选中项时朗读该项，非循环列表到达两端时播放边界音效。
 */
public class CommonListView extends ListView {
	public CommonListView(Context context) {
		super(context);
	}

	public CommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Held by reference, not copied. It starts as an empty list, so the move and click methods do
	 * nothing before setItems.
	 */
	private List<? extends ListItem> items = new ArrayList<ListItem>();
	private int selectedPosition = 0;
	private boolean circular = false;
	/**
	 * The selected row's view as last drawn; null until the adapter draws it.
	 */
	private View selectedView = null;
	private final ItemRowAdapter adapter = new ItemRowAdapter();

	/**
	 * 填充列表内容，选中第一项。
	 */
	public void setItems(List<? extends ListItem> items) {
		this.items = items;
		// Both are reset because the old index may be past the end of the new list, and the old
		// row view belongs to rows that are about to be replaced.
		selectedPosition = 0;
		selectedView = null;
		setAdapter(adapter);
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public int getSelectedIndex() {
		return selectedPosition;
	}

	/**
	 * The selection is never locked in this app.
	 */
	public boolean isSelectionLocked() {
		return false;
	}

	/**
	 * No list in this app watches its rows' states.
	 */
	public ItemStateListener getItemStateListener() {
		return null;
	}

	public void setSelectedView(View view) {
		selectedView = view;
	}

	/**
	 * 选中项的朗读文字，列表为空时为空字符串。
	 */
	public String getCurrentPrompt() {
		if (items.isEmpty()) {
			return "";
		}
		// Relies on selectedPosition being in range, which setItems and moveSelection keep true
		// for a nonempty list.
		return items.get(selectedPosition).getDfCommonSpeakString(getContext());
	}

	/**
	 * 重绘所有条目，例如主题改变之后。
	 */
	public void refreshItems() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Moves the selection by offset and speaks the new item. Past an end a circular list wraps,
	 * while any other list keeps its selection and plays the border effect.
	 */
	void moveSelection(int offset) {
		int count = items.size();
		if (count == 0) {
			return;
		}
		int position = selectedPosition + offset;
		if (position < 0 || position >= count) {
			if (!circular) {
				EffectPlayer.play(EffectType.EFFECT_TYPE_SCROLL_TO_BORDER_SELECTION);
				return;
			}
			// Java's % keeps the sign of the left operand, so count is added before the second %.
			// With 5 items, -1 gives (-1 % 5 + 5) % 5 = 4, and 5 gives (0 + 5) % 5 = 0.
			position = (position % count + count) % count;
		}
		selectedPosition = position;
		selectedView = null;
		refreshItems();
		// Scrolling only when needed keeps the list still while the selection moves among rows
		// already on screen.
		if (position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
			setSelection(position);
		}
		speakSelected();
	}

	void speakSelected() {
		SpeechService.getInstance().speak(getCurrentPrompt());
	}

	/**
	 * 打开选中项：触发列表的条目点击。
	 */
	void clickSelected() {
		if (!items.isEmpty()) {
			// selectedView may still be null here if the row has not been redrawn since the last
			// move.
			performItemClick(selectedView, selectedPosition, adapter.getItemId(selectedPosition));
		}
	}

	/**
	 * Each row shows its item's title and description, and reports the item's id as its row id.
	 */
	private class ItemRowAdapter extends CommonListAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).id;
		}

		@Override
		public View createItemView(int position, boolean selected, View itemView,
				ViewGroup parent, boolean touchLocked) {
			// A recycled view is reused only when it is already a CommonListItem; any other view
			// is replaced with a new row.
			CommonListItem view = itemView instanceof CommonListItem
					? (CommonListItem) itemView : new CommonListItem(getContext());
			view.bind(items.get(position), selected);
			return view;
		}
	}
}
