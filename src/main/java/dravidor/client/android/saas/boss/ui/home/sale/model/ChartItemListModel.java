/*
 * Card model that holds a titled pie chart above a legend list, both fed by adapters the caller
 * supplies. The pie adapter comes through the constructor, and the legend adapter and selection
 * listener come through setters; bind applies all of them to the views. A legend row click and a
 * click on the card as a whole both report to the single selection listener, passing the row
 * position or -1.
 */
package dravidor.client.android.saas.boss.ui.home.sale.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;

import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.uilibrary.widget.SimpleListView;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChart;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChartAdapter;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class ChartItemListModel extends YCEpoxyModelWithHolder<ChartItemListModel.ChartItemListHolder> {
    private String mTitle;
    private BaseAdapter mChartItemAdapter;

    private PieChartAdapter mAdapter;
    private PieChart.OnChartSelectListener mListener;

    public ChartItemListModel(String title, PieChartAdapter mAdapter) {
        this.mTitle = title;
        this.mAdapter = mAdapter;
    }

    @Override
    protected ChartItemListHolder createNewHolder() {
        return new ChartItemListHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_chart_list_layout;
    }

    public void setChartItemAdapter(BaseAdapter mChartItemAdapter) {
        this.mChartItemAdapter = mChartItemAdapter;
    }

    public void setOnChartSelectListener(PieChart.OnChartSelectListener listener) {
        this.mListener = listener;
    }

    /**
     * Redraws only the pie chart, and only while a holder is bound; the legend list is refreshed
     * only when the caller notifies its own adapter, as SalePreviewActivity does.
     */
    public void notifyDataSetChange() {
        ChartItemListHolder holder = getHolder();
        if (holder != null) {
            holder.pieChart.invalidate();
        }
    }

    @Override
    public void bind(ChartItemListHolder holder) {
        super.bind(holder);
        holder.pieChart.setAdapter(mAdapter);
        // A null or empty title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(mTitle)) {
            holder.titleView.setText(mTitle);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        holder.mChartItemListView.setAdapter(mChartItemAdapter);
        // With no listener set, the pie chart keeps whatever listener it already had.
        if (mListener != null) {
            holder.pieChart.setOnChartSelectListener(mListener);
        }
        // A click anywhere on the card sends -1. mListener is read at click time, so a later
        // setOnChartSelectListener call still takes effect.
        setOnItemClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (mListener != null) {
                    mListener.onChartItemSelect(-1);
                }
            }
        });
    }

    class ChartItemListHolder extends YCEpoxyHolder {
        PieChart pieChart;
        SimpleListView mChartItemListView;
        TextView titleView;
        RoundedColorDrawable mSelectDrawable;

        ChartItemListHolder() {
            mSelectDrawable = new RoundedColorDrawable(6, 0);
            mSelectDrawable.setAlpha(25);
        }

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            pieChart = (PieChart) itemView.findViewById(R.id.pie_chart);
            mChartItemListView = (SimpleListView) itemView.findViewById(R.id.char_item_list);
            titleView = (TextView) itemView.findViewById(R.id.title);
            // The holder is an inner class, so it reads the model's current mListener at click
            // time and forwards the clicked row position i.
            mChartItemListView.setOnItemClickListener(new SimpleListView.OnItemClickListener() {
                @Override
                public void onItemClick(Object o, View view, int i) {
                    if (mListener != null) {
                        mListener.onChartItemSelect(i);
                    }
                }
            });
        }
    }
}
