/*
 * Menu screen with three items built in initGestures: an intro entry carrying its text as
 * description, and two entries that start or share a download through DownloadTask. onItemClick
 * picks the action by the item's id, not by its position.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.calendar.R;

import java.util.ArrayList;

/**易学管理系统介绍界面：介绍，下载，分享下载链接*/
public class IntroYixueActivity extends AbsGesListActivity {
	private static final int ITEM_INTRO = 0;
	private static final int ITEM_DOWNLOAD = 1;
	private static final int ITEM_SHARE = 2;

	private void initGestures() {
		items = new ArrayList<CalendarMenuItem>(3);
		items.add(new CalendarMenuItem(ITEM_INTRO, "简介", "晨光万年历以全新升级为易学管理系统！这是一款专为易学工作者和爱好者打造的专业辅助工具，可提供八字排盘、快速择日、取名测名、风水罗盘、抽签解签、周公解梦、新版万年历、专业资料汇总、服务数据云端存储、命里多人协作分析等功能为一体的专业应用。"));
		items.add(new CalendarMenuItem(ITEM_DOWNLOAD, "下载体验易学管理系统"));
		items.add(new CalendarMenuItem(ITEM_SHARE, "分享易学管理系统下载链接"));
		gestureList.setItems(items);
	}

	@Override
	public boolean onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns true for the two actions it handles; the intro item and any other id return
		// false.
		switch (items.get(position).id) {
		case ITEM_DOWNLOAD:
			DownloadTask.start(this);
			return true;
		case ITEM_SHARE:
			DownloadTask.share(this);
			return true;
		default:
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderTextRes(R.string.intro_yixue_management_system);
		// The items are built only after super.onCreate has run and the header is set.
		initGestures();
	}
}
