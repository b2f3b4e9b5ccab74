/*
 * Shows store visitor counts as a two-series chart of old and new guests over the last 7 days, 30
 * days or half year. A seek bar picks one point and fills in its old, new and total counts and its
 * date. onSafeViewCreated binds the views, links chart taps to the seek bar and seek moves to the
 * chart, and starts in week mode. onSafePostCreate then loads data for the popup's current mode,
 * so it must run after the popup is created in onSafeViewCreated. Choosing a mode relabels the
 * screen, resets the seek bar to the new point count and reloads.
 */
package dravidor.client.android.saas.boss.ui.home.trend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.utils.TimeUtils;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.bean.GuestPreviewListBean;
import dravidor.client.android.library.controller.StoreController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.view.CubicSeekBar;
import dravidor.client.android.saas.boss.ui.home.view.GuestCubicView;
import dravidor.client.android.saas.core.PetstarFragment;
import dravidor.client.android.saas.core.uilibrary.chart.cubic.view.DoubleCubicView;
import dravidor.client.android.saas.core.uilibrary.chart.cubic.view.StatisticTypePopWindow;

/**
 * 来店统计
 */
public class GuestFragment extends PetstarFragment {
    /**
     * Label showing the current mode; the mode popup also drops down from it.
     */
    private TextView mStatisticView;
    private GuestCubicView mCubicView;
    private View mSwitchModeView;
    /**
     * Mode picker whose getModel decides both which switch method runs and what range is
     * requested.
     */
    private StatisticTypePopWindow mPopWindow;

    private TextView mTotalGuestNumView;
    private TextView mOldGuestNumView;
    private TextView mNewGuestNumView;
    private TextView mTotalGuestLabelView;
    private TextView mOldGuestLabelView;
    private TextView mNewGuestLabelView;

    private TextView mDateTextView;

    private CubicSeekBar mSeekBar;

    /**
     * Constructor with no arguments; TrendActivity keeps the returned instance as its pager page.
     */
    public static GuestFragment newInstance() {
        return new GuestFragment();
    }

    /**
     * 界面
     * @param inflater 打气筒
     * @param container 容器
     * @param savedInstanceState 缓存
     */
    @Override
    @Nullable
    protected View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boss_guest_cubic, container, false);
    }

    /**
     * 初始数据
     */
    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Reads mPopWindow, which is only created in onSafeViewCreated; if this ran first,
        // getModel would throw a NullPointerException.
        loadHistoryData(mPopWindow.getModel());
    }

    /**
     * 界面创建完成
     */
    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // 日期选择
        mStatisticView = (TextView) view.findViewById(R.id.statistic_mode_view);
        // 统计
        mCubicView = (GuestCubicView) view.findViewById(R.id.cubic);
        // 切换模式
        mSwitchModeView = view.findViewById(R.id.switch_mode_layout);
        // 切换模式弹框
        mPopWindow = new StatisticTypePopWindow(getActivity());
        // 老顾客
        mOldGuestNumView = (TextView) view.findViewById(R.id.old_guest_num);
        // 新顾客
        mNewGuestNumView = (TextView) view.findViewById(R.id.new_guest_num);
        // 总顾客
        mTotalGuestNumView = (TextView) view.findViewById(R.id.total_guest_num);
        // 总顾客
        mTotalGuestLabelView = (TextView) view.findViewById(R.id.total_guest_label);
        // 老顾客
        mOldGuestLabelView = (TextView) view.findViewById(R.id.old_guest_label);
        // 新顾客
        mNewGuestLabelView = (TextView) view.findViewById(R.id.new_guest_label);
        // 时间
        mDateTextView = (TextView) view.findViewById(R.id.date);
        // 设置选择监听器
        mCubicView.setOnCubicSelectedListener(new DoubleCubicView.OnCubicSelectedListener() {
            @Override
            public void onCubicSelect(int index) {
                // A tap on the chart moves the seek bar marker to the same index, so both views
                // stay on one point.
                mSeekBar.setCurrentIndex(index);
            }
        });
        // 获取时间滑动控件
        mSeekBar = (CubicSeekBar) view.findViewById(R.id.seek_bar);
        // 设置时间滑动控件监听
        mSeekBar.setOnCubicSeekListener(new CubicSeekBar.OnCubicSeekListener() {
            @Override
            public void onStartSeek() {

            }

            @Override
            public void onStopSeek() {

            }

            // Reads series 0 as old guests and series 1 as new guests at the chosen index, and
            // shows their sum as the total: for example, 3 old and 5 new give 8. Half-year points
            // are months, so the date shows year and month; every other mode shows a per-day date
            // from timeFormat5.
            @Override
            public void onSeek(int index) {
                // 滑动
                mCubicView.seekTo(index);
                // 老顾客
                mOldGuestNumView.setText(String.valueOf(mCubicView.getValueByIndex(0, index)));
                // 新顾客
                mNewGuestNumView.setText(String.valueOf(mCubicView.getValueByIndex(1, index)));
                // 总顾客
                mTotalGuestNumView.setText(String.valueOf(mCubicView.getValueByIndex(1, index) + mCubicView.getValueByIndex(0, index)));
                // 如果显示半年
                if(mCubicView.getMode() == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
                    // 显示月份
                    mDateTextView.setText(TimeUtils.timeFormat("yyyy年MM月", mCubicView.getStaffMills(index)));
                } else {
                    // 显示日期
                    mDateTextView.setText(TimeUtils.timeFormat5(mCubicView.getStaffMills(index)));
                }
            }
        });
        // 设置滑动条一页显示的数量
        mSeekBar.setDisplayCountAndReset(mCubicView.getDisplayNum());
        // Sets the initial labels and week mode, and resets the seek bar again to the week's
        // display count.
        switchTo7DaysMode();
        // 弹框监听器
        mPopWindow.setStatisticModeListener(new StatisticTypePopWindow.StatisticModeListener() {
            // Any mode other than MONTH or HALF_YEAR falls back to the week layout. The reload
            // afterwards reads the same popup mode, so the chart layout and the requested range
            // match.
            @Override
            public void onStatisticModeChange() {
                // 当前模式
                switch (mPopWindow.getModel()) {
                    // 月模式
                    case MONTH:
                        // 切换到月模式
                        switchTo30DaysMode();
                        break;
                    // 半年模式
                    case HALF_YEAR:
                        // 切换到半年模式
                        switchToHalfYearMode();
                        break;
                    // 星期模式
                    default:
                        // 切换到星期模式
                        switchTo7DaysMode();
                        break;
                }
                // 加载数据
                loadHistoryData(mPopWindow.getModel());
            }
        });
        // Drops the mode popup below the current-mode label.
        mSwitchModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                // 显示弹框
                mPopWindow.showAsDropDown(mStatisticView);
            }
        });
    }

    /**
     * 切换到星期模式
     */
    private void switchTo7DaysMode() {
        // Week and month share the per-day labels. The seek bar is reset after setStatisticModel
        // so that getDisplayNum returns the new mode's count.
        mStatisticView.setText(getString(R.string.last_7_days));
        mCubicView.setStatisticModel(StatisticTypePopWindow.StatisticMode.WEEK);
        mSeekBar.setDisplayCountAndReset(mCubicView.getDisplayNum());
        mTotalGuestLabelView.setText(R.string.current_day_total_guest);
        mNewGuestLabelView.setText(R.string.current_day_new_guest);
        mOldGuestLabelView.setText(R.string.current_day_old_guest);
    }

    /**
     * 切换到月模式
     */
    private void switchTo30DaysMode() {
        mStatisticView.setText(getString(R.string.last_30_days));
        mCubicView.setStatisticModel(StatisticTypePopWindow.StatisticMode.MONTH);
        mSeekBar.setDisplayCountAndReset(mCubicView.getDisplayNum());
        mTotalGuestLabelView.setText(R.string.current_day_total_guest);
        mNewGuestLabelView.setText(R.string.current_day_new_guest);
        mOldGuestLabelView.setText(R.string.current_day_old_guest);
    }

    /**
     * 切换到半年模式
     */
    private void switchToHalfYearMode() {
        mStatisticView.setText(getString(R.string.last_half_year));
        mCubicView.setStatisticModel(StatisticTypePopWindow.StatisticMode.HALF_YEAR);
        // Only half year switches all three labels to monthly wording, matching the year-month
        // date shown in onSeek.
        mSeekBar.setDisplayCountAndReset(mCubicView.getDisplayNum());
        mTotalGuestLabelView.setText(R.string.current_month_total_guest);
        mNewGuestLabelView.setText(R.string.current_month_new_guest);
        mOldGuestLabelView.setText(R.string.current_month_old_guest);
    }

    /**
     * 加载历史数据
     * @param mode 统计模式
     */
    private void loadHistoryData(StatisticTypePopWindow.StatisticMode mode) {
        // 统计类型
        int type = 1;
        // 如果是半年模式
        if(mode == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
            // 统计类型更改为2
            type = 2;
        }
        // 日期
        long to = TimeUtils.getDayMills(System.currentTimeMillis());
        // 偏移时间
        long offsetTime = 7;
        // 半年模式
        if(mode == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
            // Days per mode are 7 for week, 30 for month and 180 for half year. For month, from =
            // to − 30 × 24 × 3,600,000 = to − 2,592,000,000 ms.
            offsetTime = 180;
        } else if(mode == StatisticTypePopWindow.StatisticMode.MONTH) {
            offsetTime = 30;
        }
        // 起始日期
        long from = to - offsetTime * 24 * 3600000L;
        // 获取登录账户
        Account account = getLoginAccount();
        // 从服务器获取统计信息
        StoreController.getInstance().saleGuestPreview(account, account.getSelectedStoreId(), from, to, type , new Listener<GuestPreviewListBean>() {
            // Both the cached response and the later onNext response go to setData, so the chart
            // can be drawn from cache before the fresh result arrives.
            @Override
            public void onCacheComplete(Controller controller, GuestPreviewListBean response) {
                super.onCacheComplete(controller, response);
                mCubicView.setData(response);
            }

            /**
             * 返回数据
             */
            @Override
            public void onNext(Controller controller, GuestPreviewListBean entity) {
                super.onNext(controller, entity);
                // 绑定数据
                mCubicView.setData(entity);
            }
        });
    }
}
