/*
 * Drives paged loading for a RecyclerView or AbsListView. It attaches a scroll-based load-more
 * trigger, tracks the cursor for the next page, and updates the loading, load-more and
 * pull-to-refresh views as results arrive. Subclasses do the fetching in onLoadFirstPageData and
 * onLoadNextPageData and report back through an internal listener, which advances the cursor,
 * updates the views and then forwards each callback to an optional delegate. The cursor is either
 * a page number or a time value taken from the last result, chosen at construction, and it can be
 * saved to and restored from a Bundle.
 */
package dravidor.client.android.saas.core.loader;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.mugen.BaseAttacher;
import fanying.client.android.uilibrary.mugen.Mugen;
import fanying.client.android.uilibrary.mugen.MugenCallbacks;
import fanying.client.android.utils.executor.MainThreadExecutor;

import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.BasePageBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.widget.LoadMoreView;

public abstract class PageDataLoader<T extends BasePageBean> {
    /**
     * These are the Bundle keys under which saveInstanceState stores the cursor and the page count
     * for restoreInstanceState.
     */
    private static final String KEY_LAST_PAGE_NEXT_NO = "pageNextNo";
    private static final String KEY_LAST_PAGE_NUM = "pageNum";

    /**
     * Optional listener that receives each callback after the loader has updated its own state and
     * views.
     */
    private Listener<T> mDelegateListener;
    // mListener was declared twice (a compile error); only its initialised declaration below is kept.
    private boolean isLoading;
    /**
     * True when the current request was started by loadFirstPageData; the internal listener uses
     * it to choose which views to update.
     */
    private boolean isLoadFirstData;
    /**
     * When false, cache results on a first-page load leave the loading view untouched.
     */
    private boolean autoLoading;
    /**
     * Chooses the cursor mode: true counts pages from 1, while false keeps the time value from
     * each result, starting at 0.
     */
    private boolean isUsePageNo;

    /**
     * Cursor passed to the subclass: a page number in page-number mode, or the last result's time
     * value otherwise.
     */
    private long mPageNextNo;
    /**
     * Starts at 1 and goes up by one on each result in both modes.
     */
    private int mPageNextNum;
    private int mPageSize;

    private BaseAttacher mLoadMoreAttacher;
    private PullToRefreshView mPullToRefreshView;
    private LoadingView mLoadingView;
    private LoadMoreView mLoadMoreView;

    /**
     * Passed to the attacher as the load-more offset; it is never below 2.
     */
    private int mLoadMoreOffset;

    /**
     * init overwrites the cursor fields set here. The attacher is created last because it reads
     * the offset that init clamps.
     */
    public PageDataLoader(RecyclerView recyclerView, RecyclerView.OnScrollListener onScrollListener, boolean usePageNo, int pageSize, int loadMoreOffset) {
        mPageNextNo = 0;
        mPageNextNum = 1;
        autoLoading = true;
        init(usePageNo, pageSize, loadMoreOffset);
        initRecyclerView(recyclerView, onScrollListener);
    }

    public PageDataLoader(RecyclerView recyclerView, boolean usePageNo, int pageSize, int loadMoreOffset) {
        mPageNextNo = 0;
        mPageNextNum = 1;
        autoLoading = true;
        init(usePageNo, pageSize, loadMoreOffset);
        initRecyclerView(recyclerView, null);
    }

    public PageDataLoader(AbsListView absListView, AbsListView.OnScrollListener onScrollListener, boolean usePageNo, int pageSize, int loadMoreOffset) {
        mPageNextNo = 0;
        mPageNextNum = 1;
        autoLoading = true;
        init(usePageNo, pageSize, loadMoreOffset);
        initAbsListView(absListView, onScrollListener);
    }

    public PageDataLoader(AbsListView absListView, boolean usePageNo, int pageSize, int loadMoreOffset) {
        mPageNextNo = 0;
        mPageNextNum = 1;
        autoLoading = true;
        init(usePageNo, pageSize, loadMoreOffset);
        initAbsListView(absListView, null);
    }

    /**
     * Resets the cursor for the chosen mode and clamps the sizes. Example: a pageSize of 0 becomes
     * 1, a loadMoreOffset of 1 becomes 2, and the cursor starts at 1 in page-number mode or 0 in
     * time mode. reset() calls this again, so it touches only cursor and size fields.
     */
    private void init(boolean usePageNo, int pageSize, int loadMoreOffset) {
        if (usePageNo) {
            mPageNextNo = 1;
            mPageNextNum = 1;
        } else {
            mPageNextNo = 0;
            mPageNextNum = 1;
        }
        isUsePageNo = usePageNo;
        mPageSize = Math.max(1, pageSize);


        mLoadMoreOffset = Math.max(2, loadMoreOffset);
    }

    /**
     * A null Bundle keeps the current cursor, but load-more is enabled and restarted either way.
     * Keys missing from the Bundle read as 0, so the page count becomes 0 in that case.
     */
    public void restoreInstanceState(Bundle outState) {
        if (outState != null) {
            mPageNextNo = outState.getLong(KEY_LAST_PAGE_NEXT_NO);
            mPageNextNum = outState.getInt(KEY_LAST_PAGE_NUM);
        }
        if (mLoadMoreAttacher != null) {
            mLoadMoreAttacher.setLoadMoreEnabled(true);
            mLoadMoreAttacher.start();
        }
    }

    public void saveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putLong(KEY_LAST_PAGE_NEXT_NO, mPageNextNo);
            outState.putInt(KEY_LAST_PAGE_NUM, mPageNextNum);
        }
    }

    /**
     * These views are optional; every use below checks them for null.
     */
    public void setDepositLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setDepositLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

    public void setDepositPullToRefreshView(PullToRefreshView pullToRefreshView) {
        mPullToRefreshView = pullToRefreshView;
    }

    private void initRecyclerView(RecyclerView recyclerView, RecyclerView.OnScrollListener onScrollListener) {
        // The attacher calls onLoadMore when scrolling nears the end and consults isLoading to
        // tell whether a request is already in flight.
        MugenCallbacks callbacks = new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                loadNextPageData();
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

        };

        // start() is not called here; in this class only restoreInstanceState and
        // setLoadMoreEnabled call it.
        mLoadMoreAttacher = Mugen.with(recyclerView, callbacks);
        mLoadMoreAttacher.setOnScrollListener(onScrollListener);
        mLoadMoreAttacher.setLoadMoreOffset(mLoadMoreOffset);
    }

    private void initAbsListView(AbsListView absListView, AbsListView.OnScrollListener onScrollListener) {
        MugenCallbacks callbacks = new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                loadNextPageData();
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

        };

        mLoadMoreAttacher = Mugen.with(absListView, callbacks);
        mLoadMoreAttacher.setOnScrollListener(onScrollListener);
        mLoadMoreAttacher.setLoadMoreOffset(mLoadMoreOffset);

    }

    public void setDelegateLoadListener(Listener<T> listener) {
        mDelegateListener = listener;
    }

    /**
     * Resets the cursor to the mode's first value and marks the following callbacks as first-page
     * ones before the subclass fetches.
     */
    public void loadFirstPageData(boolean fromCache) {
        if (isUsePageNo) {
            mPageNextNo = 1;
            mPageNextNum = 1;
        } else {
            mPageNextNo = 0;
            mPageNextNum = 1;
        }
        isLoadFirstData = true;
        // The internal listener is passed rather than the delegate, so the cursor and views are
        // updated before the delegate sees each result.
        onLoadFirstPageData(mListener, fromCache, mPageNextNo, mPageNextNum, mPageSize);
    }

    /**
     * This uses the current cursor and does not check isLoading itself.
     */
    public void loadNextPageData() {
        isLoadFirstData = false;
        onLoadNextPageData(mListener, mPageNextNo, mPageNextNum, mPageSize);
    }

    protected abstract void onLoadFirstPageData(Listener<T> listener, boolean fromCache, long pageNextNo, int pageNextNum, int pageSize);

    protected abstract void onLoadNextPageData(Listener<T> listener, long pageNextNo, int pageNextNum, int pageSize);

    public boolean isLoadFirstData() {
        return isLoadFirstData;
    }

    public boolean isLoadingData() {
        return isLoading;
    }

    public boolean isLoadMoreEnabled() {
        // Delegates to the attacher, which every constructor creates.
        return mLoadMoreAttacher.isLoadMoreEnabled();
    }

    /**
     * Returns the cursor to its first value but leaves isLoadFirstData and the attacher's state as
     * they are.
     */
    public void reset() {
        init(isUsePageNo, mPageSize, mLoadMoreOffset);
    }

    public void setPageNextNo(long pageNextNo) {
        mPageNextNo = pageNextNo;
    }

    public long getPageNextNo() {
        return mPageNextNo;
    }

    public void setPageNextNum(int nextNum) {
        mPageNextNum =  nextNum;
    }

    public int getPageNextNum() {
        return mPageNextNum;
    }

    public int getPageSize() {
        return mPageSize;
    }

    /**
     * Acts only when the requested state differs from the current one; enabling also restarts the
     * attacher.
     */
    public void setLoadMoreEnabled(boolean isLoadMoreEnable) {
        if (mLoadMoreAttacher != null) {
            if (isLoadMoreEnable != isLoadMoreEnabled()) {
                if (isLoadMoreEnable) {
                    mLoadMoreAttacher.setLoadMoreEnabled(true);
                    mLoadMoreAttacher.start();
                } else {
                    mLoadMoreAttacher.setLoadMoreEnabled(false);
                }
            }
        }
    }

    private Listener<T> mListener = new Listener<T>() {


        @Override
        public void onStart(Controller controller) {
            // Set before anything else, so the attacher's isLoading check stops a scroll from
            // asking for another page during this request.
            isLoading = true;
            // A first-page load hides the footer, while a next-page load shows it with its loading
            // text.
            if (isLoadFirstData()) {
                if (mLoadMoreView != null) {
                    mLoadMoreView.setVisibility(View.GONE);
                }
            } else {
                if (mLoadMoreView != null) {
                    mLoadMoreView.setVisibility(View.VISIBLE);
                    mLoadMoreView.loadMoreText();
                }
            }

            if (mDelegateListener != null) {
                mDelegateListener.onStart(controller);
            }
        }

        @Override
        public void onCacheComplete(Controller controller, T info) {
            // On a first-page load with auto loading on, cached data hides the loading view before
            // the network result arrives.
            if (isLoadFirstData()) {
                if (autoLoading) {
                    if (mLoadingView != null) {
                        mLoadingView.setLoading(false);
                    }
                }
            }
            if (mDelegateListener != null) {
                mDelegateListener.onCacheComplete(controller, info);
            }
        }

        @Override
        public void onCacheFail(Controller controller) {
            // With no cache, a first-page load shows the loading view with the loading text
            // instead.
            if (isLoadFirstData()) {
                if (autoLoading) {
                    if (mLoadingView != null) {
                        mLoadingView.setLoading(PetStringUtil.getString(R.string.loading));
                    }
                }
            }
            if (mDelegateListener != null) {
                mDelegateListener.onCacheFail(controller);
            }
        }

        @Override
        public void onNext(Controller controller, T info) {
            // Advances the cursor before the delegate sees the result. Example: in page-number
            // mode, cursor 1 becomes 2; in time mode the cursor takes info.time from this result,
            // so info must not be null. The page count goes from 1 to 2 in both modes.
            if (isUsePageNo) {
                mPageNextNo += 1;
            } else {
                mPageNextNo = info.time;
            }
            mPageNextNum += 1;

            if (mDelegateListener != null) {
                mDelegateListener.onNext(controller, info);
            }
        }

        @Override
        public void onComplete(Controller controller) {
            isLoading = false;
            // The footer shows its no-more text after every finished request, whether or not the
            // last page was reached.
            setUINoMoreText();
            if (mLoadingView != null) {
                mLoadingView.setLoading(false);
            }

            if (mPullToRefreshView != null) {
                // Pull-to-refresh is ended 300 ms later on the main thread, and any exception from
                // the view is caught and printed inside the posted task.
                MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mPullToRefreshView.setRefreshComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);

            }

            if (mDelegateListener != null) {
                mDelegateListener.onComplete(controller);
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            isLoading = false;
            setUINoMoreText();
            // Load-more is re-enabled after an error. The cursor was not advanced, so the next
            // scroll retries the same page; the footer is then refreshed through the adapter.
            setLoadMoreEnabled(true);
            if (mLoadMoreAttacher.getAdapter() != null) {
                mLoadMoreAttacher.getAdapter().updateFooter();
            }
            if (mPullToRefreshView != null) {

                // This uses the same 300 ms delay as on completion, but the refresh view is marked
                // as failed.
                MainThreadExecutor.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mPullToRefreshView.setRefreshFail();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);

            }

            if (mDelegateListener != null) {
                mDelegateListener.onError(controller, error);
            }
        }
    };

    private void setUINoMoreText() {
        if (mLoadMoreView != null) {
            mLoadMoreView.noMoreText();
        }
    }

    public void setUILoading() {
        if (mLoadingView != null) {
            mLoadingView.setLoading(true);
        }
    }

    public void setUILoading(boolean showText) {
        if (mLoadingView != null) {
            mLoadingView.setLoading(showText);
        }
    }

    public void setAutoLoading(boolean autoLoading) {
        this.autoLoading = autoLoading;
    }

    public void setUINoDataVisible(String text) {
        if (mLoadingView != null) {
            mLoadingView.setNoDataVisible(text);
        }
    }

    public void setUINoDataDrawable(String text, int resId) {
        if (mLoadingView != null) {
            mLoadingView.setNoDataVisible(text);
            mLoadingView.setNoDataDrawable(resId);
        }
    }

    /**
     * The fail view's click reloads the first page without the cache, which also resets the
     * cursor.
     */
    public void setUILoadFail(String text) {
        if (mLoadingView != null) {
            mLoadingView.setLoadFailVisible(text);
            mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                @Override
                public void onClickFailView() {
                    loadFirstPageData(false);
                }
            });
        }
    }

    public void setUILoadFail(String text, LoadingView.OnLoadingViewClickFailListener listener) {
        if (mLoadingView != null) {
            mLoadingView.setLoadFailVisible(text);
            mLoadingView.setOnLoadFailListener(listener);
        }
    }

    /**
     * Detaches the scroll listener and clears both listeners but keeps the attacher. A later load
     * call hands a null listener to the subclass.
     */
    public void release() {
        if (mLoadMoreAttacher != null) {
            mLoadMoreAttacher.setOnScrollListener(null);
        }
        mListener = null;
        mDelegateListener = null;
    }

}
