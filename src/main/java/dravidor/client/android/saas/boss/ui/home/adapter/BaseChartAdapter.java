/*
 * Feeds a pie chart from a StatisticModelHelper. The count, percentages, selection and colours all
 * come from the helper, while the type and value labels are empty strings. The protected getAmount
 * exposes the helper's amounts to subclasses.
 */
package dravidor.client.android.saas.boss.ui.home.adapter;

import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChartAdapter;

public class BaseChartAdapter extends PieChartAdapter {

    private StatisticModelHelper mHelper;

    public BaseChartAdapter(StatisticModelHelper helper) {
        mHelper = helper;
    }

    @Override
    public boolean isSelected(int i) {
        return mHelper.isSelected(i);
    }

    @Override
    public int getColor(int i) {
        // Colours come from the static StatisticModelHelper.getColor, the same source
        // BaseChartItemAdapter uses, so slices and legend rows match.
        return StatisticModelHelper.getColor(i);
    }

    @Override
    public String getType(int i) {
        return "";
    }

    @Override
    public String getValue(int i) {
        return "";
    }

    @Override
    public float getPercent(int i) {
        return mHelper.getPercent(i);
    }

    protected int getAmount(int i){
        return mHelper.getAmount(i);
    }

    @Override
    public int getCount() {
        return mHelper.getCount();
    }
}
