/*
 * List row view with a title and an optional description line. The default background is cached
 * statically per theme and cleared by resetDefBackground; bind sets text, colors and sizes on
 * every call, then applies the selected background and fonts.
 */
package com.elvator.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;

/**
 * 列表条目视图：标题和描述两行，选中时使用条目的选中字体。
 */
public class CommonListItem extends LinearLayout {
	/**
	 * 0 means not yet taken from the theme.
	 */
	private static int defBackground = 0;

	/**
	 * 主题改变后调用，条目下次绘制时按当前主题重新取默认背景。
	 */
	public static void resetDefBackground() {
		defBackground = 0;
	}

	static int getDefBackground() {
		// Zero stands for not yet chosen, so the theme is read again after a reset.
		if (defBackground == 0) {
			// The cached value is a color resource ID, not a color.
			defBackground = ListTouchFormActivity.LISTTOUCHFORMTHEME == ListTouchFormActivity.LISTTOUCHFORMTHEME_2
					? R.color.common_list_bg_2 : R.color.common_list_bg;
		}
		return defBackground;
	}

	final TextView titleView;
	final TextView desView;

	CommonListItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// 10 dp in pixels, e.g. 20 on density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		titleView = new TextView(context);
		desView = new TextView(context);
		addView(titleView);
		addView(desView);
	}

	/**
	 * 显示条目的文字。未选中时用默认背景和按主题的文字颜色，选中时用条目的选中字体（为null则保持默认字体）。
	 */
	void bind(ListItem item, boolean selected) {
		titleView.setText(item.title);
		desView.setText(item.description);
		// A null or empty description hides its line entirely.
		boolean noDes = item.description == null || item.description.length() == 0;
		desView.setVisibility(noDes ? GONE : VISIBLE);

		// Theme 2's background gets black text; the other gets white.
		int textColor = getDefBackground() == R.color.common_list_bg_2 ? Color.BLACK : Color.WHITE;
		// Sizes and colors are reset on every bind because a previous selected bind may have
		// changed them through applyFont.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setTextColor(textColor);
		desView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		desView.setTextColor(textColor);
		if (selected) {
			setBackgroundResource(R.color.watermelon_red);
			applyFont(titleView, item.getSelectedTitleFont(getContext()));
			applyFont(desView, item.getSelectedDesFont(getContext()));
		} else {
			setBackgroundResource(getDefBackground());
		}
	}

	private static void applyFont(TextView view, ItemFont font) {
		if (font != null) {
			// The item's font size is in pixels, unlike the defaults above in sp.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.size);
			view.setTextColor(font.color);
		}
	}
}
