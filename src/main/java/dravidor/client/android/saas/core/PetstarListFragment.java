/*
 * A base fragment for paged lists built on PetstarFragment. It inflates a fixed list layout, then
 * wires a RecyclerView, an Epoxy adapter with loading and load-more models, a pull-to-refresh view
 * and a PageDataLoader. Each request comes from the subclass's getController, and one shared
 * Listener turns page beans into models through getModel. The first page loads from cache as soon
 * as post-create runs, and later data checks reload without cache while the list is empty and
 * idle. A first page replaces the models and later pages append, with hasData choosing between the
 * end state and more loading.
 */
package dravidor.client.android.saas.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class PetstarListFragment<K, T extends PageBean<K>> extends PetstarFragment {
	private PageDataLoader<T> mPageLoader;
	private Controller mLastController;
	private Listener<T> mListener;
	private YCEpoxyAdapter mEpoxyAdapter;

	private LoadingModel mLoadingModel;
	private LoadMoreModel mLoadMoreModel;

	private RecyclerView mRecyclerView;
	private PullToRefreshView mRefreshView;

	@Nullable
	@Override
	protected View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout must contain recycle_view and pull_to_refresh, because initView uses both
		// without a null check.
		return inflater.inflate(R.layout.activity_list_layout, container, false);
	}

	@Override
	public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onSafeViewCreated(view, savedInstanceState);
		// Runs after super so the module manager has seen the view. Listener and view come before
		// the loader, which needs both.
		initListener();
		initView(view);
		initPageLoader();
	}

	@Override
	protected void onSafePostCreate() {
		super.onSafePostCreate();
		// The first load starts here using cache, so no separate trigger is needed.
		mPageLoader.loadFirstPageData(true);
	}

	@Override
	protected void onSafeCheckData() {
		super.onSafeCheckData();
		// Reloads without cache only when nothing is shown and no load is running, so repeated
		// checks do not stack requests.
		if (!mEpoxyAdapter.hasItemModel() && !mPageLoader.isLoadingData()) {
			mPageLoader.loadFirstPageData(false);
		}
	}

	private void initView(View root) {
		mRecyclerView = (RecyclerView) root.findViewById(R.id.recycle_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mLoadingModel = new LoadingModel() {
			@Override
			protected void onClickLoadFailItem() {
				// Only defers to the base model's behaviour; unlike the activity variant, no retry
				// is wired here.
				super.onClickLoadFailItem();
			}
		};
		mLoadMoreModel = new LoadMoreModel();
		mEpoxyAdapter = new YCEpoxyAdapter(mLoadingModel, mLoadMoreModel);
		mRecyclerView.setAdapter(mEpoxyAdapter);
		mRefreshView = (PullToRefreshView) root.findViewById(R.id.pull_to_refresh);
		// A manual refresh always bypasses the cache.
		mRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPageLoader.loadFirstPageData(false);
			}
		});
	}

	private void initListener() {
		mListener = new Listener<T>() {
			@Override
			public void onStart(Controller controller) {
				super.onStart(controller);
			}

			@Override
			public void onCacheComplete(Controller controller, T result) {
				super.onCacheComplete(controller, result);
				List<K> beanList = result.getPageBeanList();
				// The cached page replaces the models shown.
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
				// With no cache to show, the adapter shows its loading state until the network
				// answers.
				mEpoxyAdapter.setupLoading();
			}

			@Override
			public void onNext(Controller controller, T result) {
				super.onNext(controller, result);
				List<K> beanList = result.getPageBeanList();
				if (beanList != null && beanList != null) {
					List<EpoxyModel<?>> modeList = new ArrayList<EpoxyModel<?>>();
					for (K bean : beanList) {
						getModel(modeList, bean);
					}
					// First-page results replace the list; next-page results are appended.
					if (mPageLoader.isLoadFirstData()) {
						mEpoxyAdapter.replaceItemModels(modeList);
					} else {
						mEpoxyAdapter.addItemModels(modeList);
					}
				}

				// Load-more is disabled and the end state shown once hasData says nothing remains.
				if(!hasData(result)) {
					mPageLoader.setLoadMoreEnabled(false);
					mEpoxyAdapter.setupLoadEnd();
				} else {
					mPageLoader.setLoadMoreEnabled(true);
					mEpoxyAdapter.setupLoadHasMore();
					// A first page that yields fewer models than the page size, such as 8 against
					// 20, immediately triggers the next page.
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
		// Non-empty page and a shown model count below result.count. For example, count 30 with 20
		// models gives true, and with 30 models gives false.
		return result.getPageBeanList() != null && result.getPageBeanList().size() > 0 && getItemCount() < result.count;
	}

	protected int getItemCount() {
		return mEpoxyAdapter.getItemModelsCount();
	}

	private void initPageLoader() {
		// The loader gets the RecyclerView, the page-number mode, a page size of 20 and the
		// network-dependent offset.
		mPageLoader = new PageDataLoader<T>(mRecyclerView, usePageNo(), 20, getLoadMoreOffset()) {
			@Override
			protected void onLoadFirstPageData(Listener<T> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
				// Cancels the prior request so only the newest one is tracked in mLastController.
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
		// 5 on Wi-Fi, 2 otherwise, passed to the loader as its load-more offset.
		return NetworkUtils.isWifiConnected(getContext()) ? 5 : 2;
	}

	protected RecyclerView getRecylerView() {
		return mRecyclerView;
	}

	@Override
	protected void onSafeRelease() {
		super.onSafeRelease();
		// Cancels any pending request; the null check guards a release before the view, and so the
		// loader, was created.
		cancelController(mLastController);
		if(mPageLoader != null) {
			mPageLoader.release();
		}
	}

	protected void onNoMoreData() {
	}

	/**
	 * needCache is forwarded only for first-page loads; next pages pass false.
	 */
	protected abstract Controller getController(Listener<T> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize);

	public abstract void getModel(List<EpoxyModel<?>> modeList, K bean);

	@Override
	protected void onSafeDestroyView() {
		super.onSafeDestroyView();
		// Released with the view rather than the fragment, because the adapter is rebuilt in
		// onSafeViewCreated each time the view is recreated.
		mEpoxyAdapter.release();
	}

	public LoadingModel getLoadingModel() {
		return mLoadingModel;
	}

	public LoadMoreModel getLoadMoreModel() {
		return mLoadMoreModel;
	}
}
