/*
 * Shows store sales totals as a single-series chart over the last 7 days, 30 days or half year. A
 * seek bar selects one point and shows its formatted amount and date. onSafeViewCreated binds the
 * views, cross-links chart selection and the seek bar, and enters week mode before it creates the
 * mode popup. onSafePostCreate loads data for the popup's mode, so the popup must already exist. A
 * popup choice switches the labels and the seek bar size, then reloads.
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
import dravidor.client.android.library.bean.SaleStatisticListBean;
import dravidor.client.android.library.controller.StoreController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.view.CubicSeekBar;
import dravidor.client.android.saas.core.PetstarFragment;
import dravidor.client.android.saas.core.uilibrary.chart.cubic.view.BaseCubicView;
import dravidor.client.android.saas.core.uilibrary.chart.cubic.view.StatisticCubicView;
import dravidor.client.android.saas.core.uilibrary.chart.cubic.view.StatisticTypePopWindow;

/**
 * 销售统计
 */
public class StatisticFragment extends PetstarFragment {
    private TextView mStatisticView;
    private StatisticCubicView mCubicView;
    private View mSwitchModeView;
    /**
     * Created after switchTo7DaysMode in onSafeViewCreated, so the switch methods must not read
     * it.
     */
    private StatisticTypePopWindow mPopWindow;

    private TextView mTotalSaleNum;
    private TextView mTotalSaleLabel;

    private TextView mDateTextView;

    /**
     * Sized by the chart's display count; its onSeek sets all of the per-point text.
     */
    private CubicSeekBar mSeekBar;

    public static StatisticFragment newInstance() {
        return new StatisticFragment();
    }

    /**
     * 创建视图
     * @param inflater 打气筒
     * @param container 界面
     * @param savedInstanceState 瞬间状态
     */
    @Override
    @Nullable
    protected View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boss_statistic_cubic, container, false);
    }

    /**
     * 创建后0方法
     */
    @Override
    protected void onSafePostCreate() {
        // Needs mPopWindow from onSafeViewCreated; before that call, getModel would throw a
        // NullPointerException.
        super.onSafePostCreate();
        // 加载数据
        loadHistoryData(mPopWindow.getModel());
    }

    /**
     * 创建后1方法
     * @param view 视图
     * @param savedInstanceState 瞬间状态
     */
    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // 时间
        mDateTextView = (TextView) view.findViewById(R.id.date);
        // 切换模式
        mSwitchModeView = view.findViewById(R.id.switch_mode_layout);
        // 选择模式
        mStatisticView = (TextView) view.findViewById(R.id.statistic_mode_view);
        // 总销售额
        mTotalSaleNum = (TextView) view.findViewById(R.id.total_sale_num);
        // 总销售额label
        mTotalSaleLabel = (TextView) view.findViewById(R.id.total_sale_label);
        // 统计图
        mCubicView = (StatisticCubicView) view.findViewById(R.id.cubic);
        // 统计图监听器
        mCubicView.setOnCubicSelectedListener(new BaseCubicView.OnCubicSelectedListener() {
            // A tap on the chart moves the seek bar to that point.
            @Override
            public void onCubicSelect(int index) {
                // 滑动条上的线移动到index
                mSeekBar.setCurrentIndex(index);
            }
        });
        // 获取滑动条
        mSeekBar = (CubicSeekBar) view.findViewById(R.id.seek_bar);
        // 滑动条监听器
        mSeekBar.setOnCubicSeekListener(new CubicSeekBar.OnCubicSeekListener() {
            @Override
            public void onStartSeek() {

            }

            @Override
            public void onStopSeek() {

            }

            // For each seek: move the chart highlight, then show the date (year and month in
            // half-year mode, per-day otherwise), then pass the raw value at the index to
            // getFormatStringByFen for the sale amount.
            @Override
            public void onSeek(int index) {
                // 统计图显示index
                mCubicView.seekTo(index);
                // 半年模式
                if(mCubicView.getMode() == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
                    // 显示月
                    mDateTextView.setText(TimeUtils.timeFormat("yyyy年MM月", mCubicView.getStaffMills(index)));
                } else {
                    // 显示日期
                    mDateTextView.setText(TimeUtils.timeFormat5(mCubicView.getStaffMills(index)));
                }
                // 设置销售额
                mTotalSaleNum.setText(PetStringUtil.getFormatStringByFen(mCubicView.getValueByIndex(index)));
            }
        });
        // 设置滑动条一页显示的块的数量
        mSeekBar.setDisplayCountAndReset(mCubicView.getDisplayNum());
        // 显示一周的统计数据
        switchTo7DaysMode();
        // 选择模式对话框
        mPopWindow = new StatisticTypePopWindow(getActivity());
        // 选项更改监听器
        mPopWindow.setStatisticModeListener(new StatisticTypePopWindow.StatisticModeListener() {
            // Any mode other than MONTH or HALF_YEAR falls back to week. The reload reads the
            // popup mode again, so the request matches the layout just applied.
            @Override
            public void onStatisticModeChange() {
                // 当前选择的模式
                switch (mPopWindow.getModel()) {
                    // 月统计
                    case MONTH:
                        // 显示一月的统计数据
                        switchTo30DaysMode();
                        break;
                    // 半年统计
                    case HALF_YEAR:
                        // 显示半年的统计数据
                        switchToHalfYearMode();
                        break;
                    // 一周的统计数据
                    default:
                        // 显示一周的统计数据
                        switchTo7DaysMode();
                        break;
                }
                // 加载数据
                loadHistoryData(mPopWindow.getModel());
            }
        });
        // 选择模式界面
        mSwitchModeView.setOnClickListener(new OnClickListener() {
            // The popup is anchored below the mode label.
            @Override
            public void onSafeClick(View view) {
                // 弹框
                mPopWindow.showAsDropDown(mStatisticView);
            }
        });
    }

    /**
     * 显示一周的统计数据
     */
    private void switchTo7DaysMode() {
        // Week and month keep the daily sale label. The seek bar is reset after setStatisticModel
        // so that getDisplayNum reflects the new mode.
        mStatisticView.setText(getString(R.string.last_7_days));
        mCubicView.setStatisticModel(StatisticTypePopWindow.StatisticMode.WEEK);
        mSeekBar.setDisplayCountAndReset(mCubicView.getDisplayNum());
        mTotalSaleLabel.setText(R.string.current_day_total_sale);
    }

    /**
     * 显示一个月的统计数据
     */
    private void switchTo30DaysMode() {
        mStatisticView.setText(getString(R.string.last_30_days));
        mCubicView.setStatisticModel(StatisticTypePopWindow.StatisticMode.MONTH);
        mSeekBar.setDisplayCountAndReset(mCubicView.getDisplayNum());
        mTotalSaleLabel.setText(R.string.current_day_total_sale);
    }

    /**
     * 显示半年的统计数据
     */
    private void switchToHalfYearMode() {
        // Half year is the only mode that uses the monthly sale label, matching its month-level
        // points.
        mStatisticView.setText(getString(R.string.last_half_year));
        mCubicView.setStatisticModel(StatisticTypePopWindow.StatisticMode.HALF_YEAR);
        mSeekBar.setDisplayCountAndReset(mCubicView.getDisplayNum());
        mTotalSaleLabel.setText(R.string.current_month_total_sale);
    }

    /**
     * 加载数据
     * @param mode 统计模式
     */
    private void loadHistoryData(StatisticTypePopWindow.StatisticMode mode) {
        // 统计类型
        int type = 1;
        // 半年模式
        if (mode == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
            // 统计类型设置为2
            type = 2;
        }
        // 每日时间毫秒数
        long dateMills = 1000 * 60 * 60 * 24;
        // 当前时间的零点
        long to = TimeUtils.getDayMills(System.currentTimeMillis());
        // 默认一周
        long count = 7;
        // 半年模式
        if (mode == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
            // Days are 7, 30 or 180. dateMills is 86,400,000, which fits in an int, and
            // multiplying it by the long count gives a long: for example, 180 × 86,400,000 =
            // 15,552,000,000 ms back from to.
            count = 180;
        } else if (mode == StatisticTypePopWindow.StatisticMode.MONTH) {
            count = 30;
        }
        // 起始时间
        long from = to - count * dateMills;

        // Data comes from the logged-in account's selected store; type is 1 for week and month and
        // 2 for half year.
        Account account = getLoginAccount();
        // 从服务器获取销售统计数据
        StoreController.getInstance().saleStatistics(account, account.getSelectedStoreId(), from, to, type , new Listener<SaleStatisticListBean>() {
            // Cached and fresh responses both go through setData, so the chart can show cached
            // figures first and then the result from onNext.
            @Override
            public void onCacheComplete(Controller controller, SaleStatisticListBean response) {
                super.onCacheComplete(controller, response);
                // 更新数据
                mCubicView.setData(response);
            }

            /**
             * 下一步
             */
            @Override
            public void onNext(Controller controller, SaleStatisticListBean entity) {
                super.onNext(controller, entity);
                // 设置数据
                mCubicView.setData(entity);
            }
        });
    }
}
