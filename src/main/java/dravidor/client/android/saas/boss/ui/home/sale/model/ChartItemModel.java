/*
 * Card model that shows only a pie chart, with its adapter fixed at construction and its selection
 * listener applied to the chart on each bind.
 */
package dravidor.client.android.saas.boss.ui.home.sale.model;

import android.view.View;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChart;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChartAdapter;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class ChartItemModel extends YCEpoxyModelWithHolder<ChartItemModel.ChartItemHolder> {
    private PieChartAdapter mAdapter;
    /**
     * Optional; stays null unless setOnChartSelectListener is called before binding.
     */
    private PieChart.OnChartSelectListener mListener;

    public ChartItemModel(PieChartAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    @Override
    protected ChartItemHolder createNewHolder() {
        return new ChartItemHolder();
    }

    @Override
    public void bind(ChartItemHolder holder) {
        super.bind(holder);
        holder.pieChart.setAdapter(mAdapter);
        // Unlike ChartItemListModel, this sets the listener even when it is null, which replaces
        // any listener the chart held before.
        holder.pieChart.setOnChartSelectListener(mListener);
    }

    public void setOnChartSelectListener(PieChart.OnChartSelectListener listener) {
        this.mListener = listener;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_chart_layout;
    }

    class ChartItemHolder extends YCEpoxyHolder {
        PieChart pieChart;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            pieChart = (PieChart) itemView.findViewById(R.id.pie_chart);
        }
    }
}
