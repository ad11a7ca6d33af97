/*
 * Maps the string resource id of a selected tool or menu entry to a fixed Chinese help text that
 * describes what that screen does and how to use it. Any other id yields a prompt to select a list
 * item first and then press the menu key for help.
 */
package com.elvator.calendar.view;

import com.elvator.calendar.R;

public class HelpText {

    public static String getHelpText(int id) {
        // Every branch overwrites this value, so the method never returns the empty string.
        String text = "";
        switch (id) {
            case R.string.show_collection:
                text = "查看收藏，列出了所有已经收藏的日期，用户可以在日期详情界面进行对日期进行收藏。";
                break;
            case R.string.tool_solar_term:
                text = "节气知识列出了所有节气，点击节气后可以查看对应节气的详细信息";
                break;
            case R.string.tool_solar_term_time:
                text = "查询节气时间，输入年份，右滑即可查看那一年的所有节气时间";
                break;
            case R.string.tool_festival:
                text = "节日信息列出了所有节日，点击节日后可以查看对应节日的详细信息";
                break;
            case R.string.tool_constellation:
                text = "星座信息列出了十二星座，点击十二星座可以查看对应星座的详细信息";
                break;
            case R.string.tool_28stars:
                text = "星宿信息列出了二十八宿，点击二十八宿可以查看对应星宿的详细信息";
                break;
            case R.string.tool_date_calculate:
                text = "日期推算，选择起始日期后，输入推算的天数，例如100天，就可以查询100天之后那天的详细信息";
                break;
            case R.string.tool_date_interval:
                text = "日期间隔，选择起始日期和结束日期后，可以查询期间的间隔天数以及起始日期和结束日期的阳历和农历";
                break;
            case R.string.tool_search_lun_date:
                text = "农历查询，选择农历日期后查看该日期的详细信息，可以查询到当天的阳历和农历日期，宜项和忌项，今日星宿，今日星座，前后节日，前后节气以及历史上的今天等信息";
                break;
            case R.string.tool_search_gre_date:
                text = "公历查询，选择公历日期后查看该日期的详细信息，可以查询到当天的阳历和农历日期，宜项和忌项，今日星宿，今日星座，前后节日，前后节气以及历史上的今天等信息";
                break;
            // Any id not listed above falls here, so callers always get a non-empty prompt.
            default:
                text = "请选择列表项后再点按菜单键查看帮助信息。";

        }
        return text;
    }

}
