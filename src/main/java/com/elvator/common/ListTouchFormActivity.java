/*
 * Stack of list levels on one screen. Subclasses push a ListLevel with notifyNewLevelEnter and pop
 * with notifyBackToPreviousLevel; both go through showLevel, which has the chosen loader fill the
 * shared mItemList, sets the title and hands the items to the list view. Clicks go to the top
 * level's listener, the Menu key speaks its help text, and after each change postOnCreate
 * schedules one spoken report built by promptAtSituation. The theme is read from system settings
 * on every resume.
 */
package com.elvator.common;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.common.gesture.GestureListener;
import com.elvator.common.gesture.GestureSample;
import com.elvator.common.gesture.GestureTouchHandler;
import com.elvator.common.view.CommonGestureListView;
import com.elvator.common.view.CommonListAdapter;
import com.elvator.common.view.CommonListItem;
import com.elvator.common.view.ListGestureHelper;

import java.util.ArrayList;

/**
 * 分层的列表界面。notifyNewLevelEnter进入新的一层，notifyBackToPreviousLevel返回上一层并重新加载该层；
 * 每层由其加载者填充mItemList，点击交给该层的监听者。手势同其他列表界面，左滑返回。
 */
public abstract class ListTouchFormActivity extends TouchFormActivity
{

    /**
     * The list theme, from the system setting ListTouchFormSet; every list screen reads it.
     */
    public static int LISTTOUCHFORMTHEME = 1;
    public static final int LISTTOUCHFORMTHEME_1 = 1;
    public static final int LISTTOUCHFORMTHEME_2 = 2;

    /**
     * Shared with the loaders: each ItemListLoader fills this list, which showLevel then hands to
     * the list view.
     */
    protected ArrayList<ListItem> mItemList = new ArrayList<>();
    protected CommonListAdapter mListAdapter;
    /**
     * Levels entered, 1 at the first; equal to mLevelList's size.
     */
    protected int mCurrentLevel = 0;
    protected ArrayList<ListLevel> mLevelList = new ArrayList<>();

    private TextView titleView;
    private CommonGestureListView listView;

    /**
     * A single Runnable instance, so postOnCreate can remove a pending report before posting the
     * next.
     */
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run()
        {
            // A screen that closed itself, e.g. on an empty reload, reports nothing.
            if (!isFinishing())
                promptAtSituation(mCurrentLevel, mItemList.size(), listView.getSelectedIndex());
        }
    };

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.list_touch_form);
        titleView = (TextView)findViewById(R.id.tv_list_form_title);
        listView = (CommonGestureListView)findViewById(R.id.lv_list_form);
        listView.setCircular(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Always the last level pushed; with none entered, get(-1) throws, so a level must
                // be entered before items can be clicked.
                mLevelList.get(mLevelList.size() - 1).itemClickListener.onItemClick(parent, view, position, id);
            }
        });
        GestureTouchHandler gestureHandler = new GestureTouchHandler(this, findViewById(R.id.v_list_form_ges));
        new ListGestureHelper(listView).configure(gestureHandler);
        // Routes this gesture through onBackPressed, the same path as the Back key.
        gestureHandler.setAction(3, new GestureListener() {
            @Override
            public void onGesture(MotionEvent event, GestureSample sample)
            {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplied on every resume, so a theme changed in settings while the screen was hidden
        // shows on return; the position is reported again too.
        applyTheme();
        postOnCreate();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Menu speaks the current level's help text, when it has one.
        if (keyCode == KeyEvent.KEYCODE_MENU && !mLevelList.isEmpty())
        {
            String help = mLevelList.get(mLevelList.size() - 1).helpText;
            if (help != null)
                SpeechService.getInstance().speak(help);
        }
        // Super is still called, whether or not help was spoken.
        return super.onKeyUp(keyCode, event);
    }

    private void applyTheme()
    {
        // Any value other than 2, a missing setting included, uses theme 1.
        LISTTOUCHFORMTHEME = Settings.System.getInt(getContentResolver(), "ListTouchFormSet", LISTTOUCHFORMTHEME_1);
        if (LISTTOUCHFORMTHEME == LISTTOUCHFORMTHEME_2)
        {
            listView.setBackgroundResource(R.color.common_list_bg_2);
            listView.setDivider(getResources().getDrawable(R.color.common_list_divider_2));
            titleView.setBackgroundResource(R.color.common_list_divider_2);
        } else
        {
            listView.setBackgroundResource(R.color.common_list_bg);
            listView.setDivider(getResources().getDrawable(R.color.common_list_divider));
        }
        listView.setDividerHeight(1);
        CommonListItem.resetDefBackground();
        listView.refreshItems();
    }

    /**
     * Loads the level's items with the given loader and shows them, the first one selected.
     */
    private void showLevel(ListLevel level, ItemListLoader loader)
    {
        // The loader runs first because setItems below reads the mItemList it fills.
        loader.loadItemList();
        if (level.title != null)
            titleView.setText(level.title + level.subTitle);
        else
            titleView.setText(level.prompt);
        listView.setItems(mItemList);
        // mListAdapter is fetched after every load so it refers to the list view's current
        // adapter.
        mListAdapter = (CommonListAdapter)listView.getAdapter();
    }

    /**
     * 进入新的一层：加入层级表并用其进入加载者加载。activity is the screen itself and is not used.
     */
    public void notifyNewLevelEnter(Activity activity, ListLevel level)
    {
        // Push and count first, so mCurrentLevel is already the new depth when the loader runs and
        // the report is built.
        mLevelList.add(level);
        mCurrentLevel++;
        showLevel(level, level.enterLoader);
        postOnCreate();
    }

    /**
     * 返回上一层：去掉当前层，用下面一层的返回加载者重新加载。Only called above the first level.
     */
    public void notifyBackToPreviousLevel(Activity activity)
    {
        // Drops the top level, then reloads the one below with its returnLoader, so that level can
        // rebuild items that changed while the user was deeper.
        mLevelList.remove(mLevelList.size() - 1);
        mCurrentLevel--;
        ListLevel level = mLevelList.get(mLevelList.size() - 1);
        showLevel(level, level.returnLoader);
        postOnCreate();
    }

    /**
     * Posts the spoken report of where the user is in the list. Calls made before the message
     * loop next runs give a single report, of the state then.
     */
    protected void postOnCreate()
    {
        listView.removeCallbacks(reportRunnable);
        listView.post(reportRunnable);
    }

    /**
     * Speaks name, the level when deeper than 1, the item count with its unit, and the selected
     * item with its position (counted from 1).
     */
    protected void listReportTemplate(int level, int count, int position, String name, String unit)
    {
        StringBuilder sb = new StringBuilder(name);
        if (level > 1)
            sb.append("，第").append(level).append("层");
        sb.append("，共").append(count).append(unit);
        // Example: name 收藏, level 2, count 5, position 0 gives 收藏，第2层，共5项，当前第1项， followed by the
        // list's current prompt; with count 0 the sentence stops after 共0项.
        if (count > 0)
            sb.append("，当前第").append(position + 1).append("项，").append(listView.getCurrentPrompt());
        SpeechService.getInstance().speak(sb.toString());
    }

    /**
     * 报告列表位置：level为当前层数，count为条目数，position为选中项。默认以标题为名、以“项”为单位。
     */
    protected void promptAtSituation(int level, int count, int position)
    {
        // Subclasses can override this to report with another name or unit through
        // listReportTemplate.
        listReportTemplate(level, count, position, titleView.getText().toString(), "项");
    }
}
