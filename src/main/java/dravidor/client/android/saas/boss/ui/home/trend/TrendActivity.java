/*
 * Hosts the two trend pages, sales statistics first and guest visits second, in a pager that
 * cannot be swiped, so pages change only through the indicator's tab callback. onSafeCreate finds
 * the views and wires the indicator. onSafePostCreate then builds both fragments and attaches the
 * adapter, which returns those same two instances.
 */
package dravidor.client.android.saas.boss.ui.home.trend;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fanying.client.android.uilibrary.widget.FixedViewPager;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.trend.fragment.GuestFragment;
import dravidor.client.android.saas.boss.ui.home.trend.fragment.StatisticFragment;
import dravidor.client.android.saas.boss.ui.home.view.TrendPageIndicator;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;
import dravidor.client.android.saas.library.widget.FragmentStatePagerAdapterWithTag;

/**
 * 趋势统计
 */
public class TrendActivity extends PetstarActivity {
    /**
     * Swiping is turned off on this pager, and its offscreen limit of 5 is larger than the page
     * count of 2.
     */
    private FixedViewPager mCubicFlipper;
    private TrendPageIndicator mIndicator;
    private GuestFragment mGuestedFragment;
    private StatisticFragment mStatisticFragment;

    /**
     * Only builds the intent; the caller must start it.
     */
    public static Intent launch(Activity activity) {
        return new Intent(activity, TrendActivity.class);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        setContentView(R.layout.activity_boss_trend);

        initTitleBar();
        // 界面
        mCubicFlipper = (FixedViewPager) findViewById(R.id.cubic_flipper);
        // 缓存界面数量
        mCubicFlipper.setOffscreenPageLimit(5);
        // 是否可以滑动
        mCubicFlipper.setCanScroll(false);
        // 头
        mIndicator = (TrendPageIndicator) findViewById(R.id.indicator);
        // The tab index is used directly as the pager position: 0 is statistics and 1 is guests.
        // Passing false skips the scroll animation.
        mIndicator.setOnTabSelectedListener(new TrendPageIndicator.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // 切换界面
                mCubicFlipper.setCurrentItem(index, false);
            }
        });
    }

    /**
     * 初始化
     */
    @Override
    protected void onSafePostCreate() {
        // Both fragments must exist before setAdapter, because getItem returns these fields and
        // would return null if they were unset.
        super.onSafePostCreate();
        // 界面
        mGuestedFragment = GuestFragment.newInstance();
        mStatisticFragment = StatisticFragment.newInstance();
        // 适配器
        mCubicFlipper.setAdapter(new CubicAdapter(getFragmentManager()));
    }

    /**
     * 头部
     */
    private void initTitleBar() {
        final TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleView(getString(R.string.trend));
    }

    /**
     * 趋势页适配器
     */
    class CubicAdapter extends FragmentStatePagerAdapterWithTag {
        public CubicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the guest page; getCount limits positions to 0 and
            // 1.
            return position == 0 ? mStatisticFragment : mGuestedFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
