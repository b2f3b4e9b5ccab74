/*
 * Callback contract that lets a calendar page switch between its no-data and has-data views.
 */
package dravidor.client.android.saas.core.loader;

/**
 * 记录日历控件是否有数据并且在日历控件发生变化时，设置对应的页面
 */
public interface CalendarPageController {
    void showPageNoData();
    void showPageHasData();
    boolean hasPageData();
}
