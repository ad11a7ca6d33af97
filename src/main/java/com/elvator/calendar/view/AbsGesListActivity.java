/*
 * Base list screen. It inflates a list into the header activity's stub, makes the list
 * non-circular, enables the gesture handler and configures list gestures on it. On every resume,
 * applyTheme reads the list theme from system settings and stores it in a shared static field. It
 * then sets the list background and divider and resets item backgrounds before the header base
 * applies its own theme. The spoken title adds the list's current prompt.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.elvator.calendar.R;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.view.CommonGestureListView;
import com.elvator.common.view.CommonListItem;
import com.elvator.common.view.ListGestureHelper;

import java.util.List;

abstract public class AbsGesListActivity extends AbsHeaderActivity {

	protected CommonGestureListView gestureList;
	protected ListGestureHelper gestureHelper;
	List<CalendarMenuItem> items = null;

	@Override
	protected String getTitleText() {
		return super.getTitleText() + ":" + gestureList.getCurrentPrompt();
	}

	public boolean onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		return false;
	}

	@Override
	public void applyTheme() {
		// Theme 1 is the fallback when the setting is absent. Any value other than 1 or 2 leaves
		// the list colours as they were, but still resets item backgrounds and refreshes the
		// items.
		int theme = Settings.System.getInt(getContentResolver(),
				"ListTouchFormSet",
				ListTouchFormActivity.LISTTOUCHFORMTHEME_1);
		ListTouchFormActivity.LISTTOUCHFORMTHEME = theme;
		if (theme == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
			gestureList.setBackgroundResource(R.color.common_list_bg);
			gestureList.setDivider(getResources().getDrawable(R.color.common_list_divider));
			gestureList.setDividerHeight(1);
		} else if (theme == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
			gestureList.setBackgroundResource(R.color.common_list_bg_2);
			gestureList.setDivider(getResources().getDrawable(R.color.common_list_divider_2));
			gestureList.setDividerHeight(1);
		}
		CommonListItem.resetDefBackground();
		gestureList.refreshItems();
		
		super.applyTheme();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		gestureList = (CommonGestureListView) findViewById(R.id.list);
		gestureList.setCircular(false);
		gestureList.setOnItemClickListener(new GesListItemClickListener(this));

		gestureHelper = new ListGestureHelper(gestureList);
		// The header base creates the handler disabled; lists enable it before the list gestures
		// are configured.
		gestureDetector.setEnabled(true);
		gestureHelper.configure(gestureDetector);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.c.a.b.a(this);
	}

	@Override
	protected void onResume() {
		// The theme is applied before the base resume speaks the title.
		applyTheme();
		super.onResume();
		com.c.a.b.b(this);
	}
}
