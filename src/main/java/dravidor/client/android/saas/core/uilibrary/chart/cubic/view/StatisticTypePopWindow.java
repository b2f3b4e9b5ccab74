/*
 * A dropdown popup that lists the statistic ranges other than the current one. Picking one stores
 * it as the mode, dismisses the popup and notifies the listener, which can then read getModel. The
 * three item models are built once in the constructor. resetAdapter rebuilds the list on each
 * showAsDropDown(View), so the current mode is always left out.
 */
package dravidor.client.android.saas.core.uilibrary.chart.cubic.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.uilibrary.widget.FixedRecyclerView;
import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class StatisticTypePopWindow extends PopupWindow{

    private YCEpoxyAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private StatisticTypeModel mTypeWeekModel;

    private StatisticTypeModel mTypeMonthModel;

    private StatisticTypeModel mTypeYearModel;

    /**
     * WEEK matches StatisticCubicView's starting mode.
     */
    private StatisticMode mMode = StatisticMode.WEEK;

    private StatisticModeListener mListener;

    public enum StatisticMode{
        WEEK, MONTH, HALF_YEAR;
    }

    public StatisticTypePopWindow(Context context){
        // The content view is a new FixedRecyclerView in a fixed 125 by 112 dp popup.
        super(new FixedRecyclerView(context), ScreenUtils.dp2px(context, 125.f), ScreenUtils.dp2px(context, 112.f));

        mRecyclerView = (RecyclerView) getContentView();
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A background drawable plus outside-touchable lets touches outside the popup dismiss it.
        // Being focusable lets it receive key events.
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_statistic));
        mRecyclerView.setPadding(0, ScreenUtils.dp2px(context, 10.f), 0, ScreenUtils.dp2px(context, 10.f));
        setOutsideTouchable(true);
        setFocusable(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is given the loading and load-more models; the range rows come only from
        // resetAdapter.
        mAdapter = new YCEpoxyAdapter(new LoadingModel(), new LoadMoreModel());
        mRecyclerView.setAdapter(mAdapter);

        mTypeWeekModel = new StatisticTypeModel(context.getString(R.string.last_7_days));
        mTypeMonthModel= new StatisticTypeModel(context.getString(R.string.last_30_days));
        mTypeYearModel= new StatisticTypeModel(context.getString(R.string.last_half_year));

        // Each handler ignores a click on the mode that is already current. The mode is set before
        // the listener runs, so getModel inside the callback returns the new mode.
        mTypeWeekModel.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(mMode != StatisticMode.WEEK) {
                    mMode = StatisticMode.WEEK;
                    StatisticTypePopWindow.this.dismiss();
                    if (mListener != null) {
                        mListener.onStatisticModeChange();
                    }
                }
            }
        });
        mTypeMonthModel.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(mMode != StatisticMode.MONTH){
                    mMode = StatisticMode.MONTH;
                    StatisticTypePopWindow.this.dismiss();
                    if (mListener != null) {
                        mListener.onStatisticModeChange();
                    }
                }
            }
        });
        mTypeYearModel.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                if(mMode != StatisticMode.HALF_YEAR) {
                    mMode = StatisticMode.HALF_YEAR;
                    StatisticTypePopWindow.this.dismiss();
                    if (mListener != null) {
                        mListener.onStatisticModeChange();
                    }
                }
            }
        });
    }

    public StatisticMode getModel(){
        return mMode;
    }

    public void setStatisticModeListener(StatisticModeListener listener ){
        mListener = listener;
    }

    public interface StatisticModeListener{
        void onStatisticModeChange();
    }

    /**
     * Always leaves two rows; for example, in MONTH mode it lists week and half-year.
     */
    private void resetAdapter(){
        mAdapter.clearAllItemModel();
        if(mMode != StatisticMode.WEEK){
            mAdapter.addItemModel(mTypeWeekModel);
        }
        if(mMode != StatisticMode.MONTH){
            mAdapter.addItemModel(mTypeMonthModel);
        }
        if(mMode != StatisticMode.HALF_YEAR){
            mAdapter.addItemModel(mTypeYearModel);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only this overload rebuilds the list, so showAsDropDown with explicit offsets would show
        // stale rows. The popup is pulled up 6dp over the anchor.
        resetAdapter();
        super.showAsDropDown(anchor, 0, ScreenUtils.dp2px(mRecyclerView.getContext(), -6.f));
    }

    private class StatisticTypeModel extends YCEpoxyModelWithHolder<StatisticTypeModel.StatisticWeekHolder>{

        String typeName;

        StatisticTypeModel(String name){
            typeName = name;
        }

        @Override
        protected StatisticWeekHolder createNewHolder() {
            return new StatisticWeekHolder();
        }

        @Override
        protected int getDefaultLayout() {
            return R.layout.item_statistic_type_layout;
        }

        @Override
        public void bind(StatisticWeekHolder holder) {
            super.bind(holder);
            // Each row shows the range label given to the model's constructor.
            holder.textView.setText(typeName);
        }

        class StatisticWeekHolder extends YCEpoxyHolder{

            TextView textView;

            @Override
            protected void bindView(View itemView) {
                super.bindView(itemView);
                // Finds the view with id text in the item layout; bind relies on it being set
                // here.
                textView = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }

}
