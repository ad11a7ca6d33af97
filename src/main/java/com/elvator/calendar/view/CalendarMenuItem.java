/*
 * Supplies a calendar menu list item that customizes how it is spoken and drawn when selected. The
 * speech text comes from a speakProvider or the title and description, and the common speak string
 * gets a number-mode prefix from resources. Selected-state fonts are built lazily and cached in
 * static fields shared by every instance.
 */
package com.elvator.calendar.view;

import android.content.Context;

import com.elvator.calendar.R;
import com.elvator.common.ListItem;
import com.elvator.common.view.ItemFont;

public class CalendarMenuItem extends ListItem {
    public Object item;
    
    /**
     * Static cache, so the first Context passed to getSelectedTitleFont fixes the size and color
     * for every item afterwards; desFont works the same way.
     */
    private static ItemFont titleFont = null;
    
    private static ItemFont desFont = null;
    
    /**
     * Starts true and nothing in this class clears it, so the prefix is always added.
     */
    private boolean numberModeEnabled = true;
    
    public CalendarMenuItem(int id, String title) {
        super(id, title);
    }
    
    public CalendarMenuItem(int id, String title, String des) {
        super(id, title, des);
    }
    
    @Override
    protected String getSpeakString() {
        // A speakProvider wins; otherwise the "[n0]" marker and the title are spoken, with a comma
        // and the description appended when the empty-literal check does not match.
        return speakProvider != null ? speakProvider.getText() : (description == "") ? "[n0]" + title : "[n0]" + title + "," + description;
    }
    
    @Override
    public String getDfCommonSpeakString(Context context) {
        String speakString = super.getDfCommonSpeakString(context);
        if (numberModeEnabled) {
            return context.getString(R.string.speaker_num_mode_value) + speakString;
        }
        return speakString;
    }
    
    @Override
    public ItemFont getSelectedTitleFont(Context context) {
        if (titleFont == null) {
            float size = context.getResources().getDimensionPixelSize(R.dimen.item_title_size);
            int color = context.getResources().getColor(R.color.gray_05);
            titleFont = new ItemFont(size, color);
        }
        return titleFont;
    }
    
    @Override
    public ItemFont getSelectedDesFont(Context context) {
        if (desFont == null) {
            float size = context.getResources().getDimensionPixelSize(R.dimen.item_des_size);
            int color = context.getResources().getColor(R.color.white);
            desFont = new ItemFont(size, color);
        }
        return desFont;
    }
}
