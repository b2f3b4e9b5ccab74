/*
 * Feeds a pie chart from a StatisticHelper. Count, percent, selection and amount are read from the
 * helper by position, colors come from the static StatisticHelper.getColor, and type and value
 * text are empty strings for every position.
 */
package dravidor.client.android.saas.core.uilibrary.chart.adapter;

import dravidor.client.android.saas.core.uilibrary.chart.helper.StatisticHelper;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChartAdapter;

public class BaseChartAdapter extends PieChartAdapter {

    private StatisticHelper mHelper;

    public BaseChartAdapter(StatisticHelper helper) {
        mHelper = helper;
    }

    @Override
    public boolean isSelected(int position) {
        return mHelper.isSelected(position);
    }

    @Override
    public int getColor(int position) {
        return StatisticHelper.getColor(position);
    }

    @Override
    public String getType(int position) {
        return "";
    }

    @Override
    public String getValue(int position) {
        return "";
    }

    @Override
    public float getPercent(int position) {
        return mHelper.getPercent(position);
    }

    /**
     * Not an override; a protected helper that gives subclasses the raw amount for a position.
     */
    protected int getAmount(int position) {
        return mHelper.getAmount(position);
    }

    @Override
    public int getCount() {
        return mHelper.getCount();
    }
}
