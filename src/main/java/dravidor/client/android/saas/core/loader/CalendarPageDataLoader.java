/*
 * Loads data for a date range picked on a calendar and switches the page between its data and
 * no-data views. Date selections and pull-to-refresh both go through the caller's load listener,
 * which fetches the data and reports back to one shared result listener built in the constructor.
 * That result listener asks the load listener whether a result has content, then drives the page
 * controller and the refresh view. The last selected range is kept so that a refresh repeats it.
 */
package dravidor.client.android.saas.core.loader;

import android.content.Context;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.ToastUtils;

import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.core.uilibrary.calendar.model.CalendarModelManager;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;

/**
 * 日历控件页面管理控制以及数据加载的管理
 */
public class CalendarPageDataLoader<T> implements CalendarModelManager.OnCalendarSelectedListener {
    private CalendarPageController mCalendarManager;
    private Context mContext;
    private PullToRefreshView mRefreshView;
    private PullToRefreshView.OnRefreshListener mRefreshListener;

    private OnCalendarPageLoadListener<T> mLoadListener;
    /**
     * Both ends stay 0 until a date is picked, so a refresh before any selection reloads the range
     * 0 to 0.
     */
    private long mLastFromMills;
    private long mLastToMills;
    private Listener<T> mListener;

    public CalendarPageDataLoader(Context context) {
        mContext = context;
        initListener();
    }

    public void setCalendarPageController(CalendarPageController manager) {
        mCalendarManager = manager;
    }

    public void setOnCalendarPageLoadListener(OnCalendarPageLoadListener<T> listener) {
        mLoadListener = listener;
    }

    public void setPullRefreshView(PullToRefreshView pullToRefreshView) {
        mRefreshView = pullToRefreshView;
        // The refresh listener already exists at this point because the constructor built it;
        // passing null here throws.
        mRefreshView.setOnRefreshListener(getRefreshListener());
    }

    @Override
    public void onDateSelected(long fromMills, long toMills) {
        // Without a load listener the selection is ignored, and the stored range is not updated
        // either.
        if (mLoadListener != null) {
            mLastFromMills = fromMills;
            mLastToMills = toMills;
            mLoadListener.onCalendarDataLoad(fromMills, toMills, getListener());
        }
    }
    
    private void reLoad() {
        if (mLoadListener != null) {
            mLoadListener.onCalendarDataLoad(mLastFromMills, mLastToMills, getListener());
        }
    }

    private Listener<T> getListener() {
        return mListener;
    }

    private PullToRefreshView.OnRefreshListener getRefreshListener() {
        return mRefreshListener;
    }

    private void hideRefresh() {
        if (mRefreshView != null) {
            mRefreshView.setRefreshComplete();
        }
    }

    private void initListener() {
        mRefreshListener = new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoad();
            }
        };
        mListener = new Listener<T>() {
            @Override
            public void onCacheComplete(Controller controller, T result) {
                super.onCacheComplete(controller, result);
                // The page controller must be set before any result arrives, or these calls throw.
                // A cached result hides the refresh indicator only when it has content; an empty
                // cache leaves the indicator running until the network result arrives.
                if (hasData(result)) {
                    mCalendarManager.showPageHasData();
                    showResult(result);
                    hideRefresh();
                } else {
                    mCalendarManager.showPageNoData();
                }
            }

            @Override
            public void onNext(Controller controller, T result) {
                super.onNext(controller, result);
                if (hasData(result)) {
                    mCalendarManager.showPageHasData();
                    showResult(result);
                } else {
                    mCalendarManager.showPageNoData();
                }
                // Unlike the cache path, a network result always ends the refresh, with or without
                // data.
                hideRefresh();
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                ToastUtils.show(mContext, error.getDetail());

                // After the error toast, a page whose controller reports no data is switched to
                // its data view.
                if (!mCalendarManager.hasPageData()) {
                    mCalendarManager.showPageHasData();
                }

                hideRefresh();
            }

            @Override
            public void onComplete(Controller controller) {
                super.onComplete(controller);
            }
        };
    }

    private boolean hasData(T result) {
        // Without a load listener, every result counts as having no data.
        return mLoadListener != null && mLoadListener.isDataAvailable(result);
    }

    private void showResult(T result) {
        if (mLoadListener != null) {
            mLoadListener.onCalendarPageLoadComplete(result);
        }
    }

    public interface OnCalendarPageLoadListener<T> {
        void onCalendarDataLoad(long startMills, long endMills, Listener<T> listener);
        boolean isDataAvailable(T data);
        void onCalendarPageLoadComplete(T data);
    }
}
