/*
 * A base activity for paged lists. It shows rows in a RecyclerView through an Epoxy adapter that
 * also carries a loading model and a load-more model. A PageDataLoader asks the subclass's
 * getController for each page request, and one shared Listener turns each page's beans into models
 * through getModel. Nothing loads until readyLoadList sets isStart. After that, checkData starts a
 * cached first-page load whenever the list is empty and idle. A first page replaces the models,
 * later pages append to them, and hasData decides between the load-end state and allowing more
 * loads.
 */
package dravidor.client.android.saas.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.PageBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.loader.PageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;

public abstract class PetstarListActivity<K, T extends PageBean<K>> extends PetstarActivity {
	private PageDataLoader<T> mPageLoader;
	/**
	 * The request most recently started by the loader, kept so the next load and release can
	 * cancel it.
	 */
	private Controller mLastController;
	private Listener<T> mListener;
	private YCEpoxyAdapter mEpoxyAdapter;

	protected LoadingModel mLoadingModel;
	protected LoadMoreModel mLoadMoreModel;

	protected RecyclerView mRecyclerView;
	private PullToRefreshView mRefreshView;
	/**
	 * Latest page result, from cache or network, exposed to subclasses through getResultData.
	 */
	private T mDataResult;
	/**
	 * Gate for onSafeCheckData; stays false until readyLoadList, so the activity can set things up
	 * before any request goes out.
	 */
	private boolean isStart;

	@Override
	protected void onSafeCreate(Bundle savedInstanceState) {
		super.onSafeCreate(savedInstanceState);
		setContentView(getLayoutId());
		initListener();
		initView();
		// Order matters: the page loader needs mRecyclerView and mRefreshView from initView and
		// mListener from initListener.
		initPageLoader();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	protected void loadFirstPageData(boolean needCache) {
		mPageLoader.loadFirstPageData(needCache);
	}

	@Override
	protected void onSafeCheckData() {
		super.onSafeCheckData();
		if(isStart) {
			// Loads only when no item models are shown and no load is running, so repeated checks
			// neither duplicate requests nor overwrite data already on screen.
			if (!mEpoxyAdapter.hasItemModel() && !mPageLoader.isLoadingData()) {
				mPageLoader.loadFirstPageData(true);
			}
		}
	}

	public void readyLoadList() {
		isStart = true;
		// checkData presumably reaches onSafeCheckData, which now passes the isStart gate.
		checkData();
	}

	protected void onClickLoadFail() {
		loadFirstPageData(true);
	}

	private void initView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Tapping the failure item in the loading model retries through onClickLoadFail, which
		// subclasses may override.
		mLoadingModel = new LoadingModel() {
			@Override
			protected void onClickLoadFailItem() {
				onClickLoadFail();
			}
		};
		mLoadMoreModel = new LoadMoreModel();
		mEpoxyAdapter = new YCEpoxyAdapter(mLoadingModel, mLoadMoreModel);
		mRecyclerView.setAdapter(mEpoxyAdapter);
		mRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		// The refresh view is optional in the layout; without it, pull-to-refresh is simply not
		// wired.
		if(mRefreshView != null) {
			mRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// A manual refresh skips the cache and asks for fresh first-page data.
					mPageLoader.loadFirstPageData(false);
				}
			});
		}
	}

	protected T getResultData() {
		return mDataResult;
	}

	protected abstract int getLayoutId();

	private void initListener() {
		mListener = new Listener<T>() {
			@Override
			public void onStart(Controller controller) {
				super.onStart(controller);
			}

			@Override
			public void onCacheComplete(Controller controller, T result) {
				super.onCacheComplete(controller, result);
				mDataResult = result;
				List<K> beanList = result.getPageBeanList();
				// Models are rebuilt from the cached page and replace whatever was shown.
				if (beanList != null && beanList != null) {
					List<EpoxyModel<?>> modeList = new ArrayList<EpoxyModel<?>>();
					for (K bean : beanList) {
						getModel(modeList, bean);
					}
					mEpoxyAdapter.replaceItemModels(modeList);
				}
			}

			@Override
			public void onCacheFail(Controller controller) {
				super.onCacheFail(controller);
				// With no cache to show, the adapter switches to its loading state while the
				// network request continues.
				mEpoxyAdapter.setupLoading();
			}

			@Override
			public void onNext(Controller controller, T result) {
				super.onNext(controller, result);
				mDataResult = result;
				List<K> beanList = result.getPageBeanList();
				if (beanList != null && beanList != null) {
					List<EpoxyModel<?>> modeList = new ArrayList<EpoxyModel<?>>();
					for (K bean : beanList) {
						getModel(modeList, bean);
					}
					// The loader tells first-page results, which replace the list, apart from
					// next-page results, which append.
					if (mPageLoader.isLoadFirstData()) {
						mEpoxyAdapter.replaceItemModels(modeList);
					} else {
						mEpoxyAdapter.addItemModels(modeList);
					}
				}

				// No further data: load-more is turned off and the end state is shown.
				if(!hasData(result)) {
					mPageLoader.setLoadMoreEnabled(false);
					mEpoxyAdapter.setupLoadEnd();
				} else {
					mPageLoader.setLoadMoreEnabled(true);
					mEpoxyAdapter.setupLoadHasMore();
					// If the first page produced fewer models than the page size, the next page is
					// requested at once. For example, if getModel emitted 12 models against a page
					// size of 20, a second request follows immediately.
					if(mPageLoader.isLoadFirstData() && getItemCount() < mPageLoader.getPageSize()) {
						mPageLoader.loadNextPageData();
					}
				}
			}

			@Override
			public void onComplete(Controller controller) {
				super.onComplete(controller);
			}

			@Override
			public void onError(Controller controller, ClientException error) {
				super.onError(controller, error);
				ToastUtils.show(getContext(), error.getDetail());
			}
		};
	}

	protected boolean hasData(T result) {
		// True when the page is non-empty and the shown model count is still below the total in
		// result.count. For example, with count 45, 40 models give true and 45 give false. It
		// compares models, not beans, so getModel emitting other than one model per bean shifts
		// this.
		return result.getPageBeanList() != null && result.getPageBeanList().size() > 0 && getItemCount() < result.count;
	}

	protected int getItemCount() {
		return mEpoxyAdapter.getItemModelsCount();
	}

	private void initPageLoader() {
		// The loader is built with the RecyclerView it watches, the page-number mode, a page size
		// of 20 and the load-more offset.
		mPageLoader = new PageDataLoader<T>(mRecyclerView, usePageNo(), 20, getLoadMoreOffset()) {
			@Override
			protected void onLoadFirstPageData(Listener<T> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
				// The previous request is cancelled before the new one is registered, so
				// mLastController always holds the latest request.
				cancelController(mLastController);
				registController((mLastController = getController(listener, needCache, pageNextNo, pageNum, pageSize)));
			}

			@Override
			protected void onLoadNextPageData(Listener<T> listener, long pageNextNo, int pageNum, int pageSize) {
				cancelController(mLastController);
				registController((mLastController = getController(listener, false, pageNextNo, pageNum, pageSize)));
			}
		};
		mPageLoader.setDepositPullToRefreshView(mRefreshView);
		mPageLoader.setDelegateLoadListener(mListener);
	}

	protected boolean usePageNo() {
		return true;
	}

	protected int getPageSize() {
		return 20;
	}

	protected int getLoadMoreOffset() {
		// Offset handed to the loader: 5 on Wi-Fi, 2 otherwise.
		return NetworkUtils.isWifiConnected(getContext()) ? 5 : 2;
	}

	@Override
	protected void onSafeRelease() {
		super.onSafeRelease();
		// Cancels the outstanding request before the loader is released; the null check covers a
		// release that comes before initPageLoader ran.
		cancelController(mLastController);
		if(mPageLoader != null) {
			mPageLoader.release();
		}
	}

	protected void onNoMoreData() {
	}

	public abstract void getModel(List<EpoxyModel<?>> modeList, K bean);

	/**
	 * Builds the request for one page, delivering to listener. needCache can be true only on
	 * first-page loads; next pages always pass false.
	 */
	protected abstract Controller getController(Listener<T> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize);

	public YCEpoxyAdapter getEpoxyAdapter() {
		return mEpoxyAdapter;
	}

	@Override
	protected void onSafeDestroy() {
		super.onSafeDestroy();
		// The adapter is released when the activity is destroyed, after the base class's destroy
		// handling.
		mEpoxyAdapter.release();
	}
}
