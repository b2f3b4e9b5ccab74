/*
 * Keeps its own lists of header and item models beside the adapter's models list, and derives
 * insert and remove positions from their sizes, so models always stays
 * [headers][items][loading][load more]. The loading and load-more models are added once in the
 * constructor and never moved; the setup methods change their content and show or hide them.
 * Adding items hides the loading model, and the caller sets the paging state through the setup
 * methods.
 */
package dravidor.client.android.saas.core.uilibrary.epoxy;

import com.airbnb.epoxy.EpoxyAdapter;
import com.airbnb.epoxy.EpoxyModel;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;

/**
 * List adapter laid out as [header models][item models][loading model][load-more model].
 * The loading model stands for the list's loading / empty / failed state, the load-more model for
 * the footer while paging; at most one of the two is shown at a time.
 */
public class YCEpoxyAdapter extends EpoxyAdapter {

    /**
     * Same order as in models, taking positions 0 to size-1.
     */
    private final List<EpoxyModel<?>> mHeaderModels = new ArrayList<>();
    /**
     * Contiguous in models, right after the headers.
     */
    private final List<EpoxyModel<?>> mItemModels = new ArrayList<>();
    private LoadingModel mLoadingModel;
    private LoadMoreModel mLoadMoreModel;

    public YCEpoxyAdapter(LoadingModel loadingModel, LoadMoreModel loadMoreModel) {
        mLoadingModel = loadingModel;
        mLoadMoreModel = loadMoreModel;
        // Both start hidden, so an empty adapter shows nothing until a setup method runs.
        mLoadingModel.hide();
        mLoadMoreModel.hide();
        addModels(mLoadingModel, mLoadMoreModel);
    }

    /**
     * Headers go after the headers already added, in the order given. A model that is already a
     * header stays where it is, so callers may add the same headers again after removing some.
     */
    public void addHeaderModel(EpoxyModel<?>... headerModels) {
        if (headerModels == null) {
            return;
        }
        for (EpoxyModel<?> model : headerModels) {
            // Null entries and models already present, compared by identity, are skipped.
            if (model == null || indexOf(mHeaderModels, model) != -1) {
                continue;
            }
            int position = mHeaderModels.size();
            mHeaderModels.add(model);
            models.add(position, model);
            notifyItemInserted(position);
        }
    }

    public void addItemModel(EpoxyModel<?> model) {
        List<EpoxyModel<?>> list = new ArrayList<>();
        list.add(model);
        addItemModels(list);
    }

    /**
     * Appends after the items already there. Items on screen mean the list is no longer loading,
     * empty or failed, so the loading model is hidden.
     */
    public void addItemModels(List<? extends EpoxyModel<?>> itemModels) {
        if (itemModels == null || itemModels.isEmpty()) {
            return;
        }
        // Items go just before the loading model. Example: with 2 headers and 5 items, new items
        // start at index 7, and the loading model moves from 7 to 7 plus the number added.
        int position = mHeaderModels.size() + mItemModels.size();
        mItemModels.addAll(itemModels);
        models.addAll(position, itemModels);
        notifyItemRangeInserted(position, itemModels.size());
        // Only a shown loading model is hidden and rebound; the load-more footer is left as it is.
        if (mLoadingModel.isShown()) {
            mLoadingModel.hide();
            notifyModelChanged(mLoadingModel);
        }
    }

    public void replaceItemModels(List<? extends EpoxyModel<?>> itemModels) {
        // An empty or null list just clears the items and leaves the loading model's state
        // unchanged.
        clearAllItemModel();
        addItemModels(itemModels);
    }

    /**
     * Removes the item models only; headers and the loading/load-more models stay.
     */
    public void clearAllItemModel() {
        int count = mItemModels.size();
        if (count == 0) {
            return;
        }
        int position = mHeaderModels.size();
        mItemModels.clear();
        // Because the items are contiguous after the headers, one sublist clear removes them all
        // and one range notification covers them.
        models.subList(position, position + count).clear();
        notifyItemRangeRemoved(position, count);
    }

    public int getItemModelsCount() {
        return mItemModels.size();
    }

    public boolean hasItemModel() {
        return !mItemModels.isEmpty();
    }

    /**
     * Rebinds one model, e.g. after its data or its shown state changed. The payload makes the
     * change animator rebind the holder already bound, so the model's views keep their state.
     */
    public void notifyModel(EpoxyModel<?> model) {
        notifyModelChanged(model, model);
    }

    /**
     * Removes a header or an item model; a model not in the adapter is ignored.
     */
    @Override
    public void removeModel(EpoxyModel<?> model) {
        // Keeps the header and item lists in step with models so that later computed positions
        // stay right.
        int index = indexOf(mHeaderModels, model);
        if (index != -1) {
            mHeaderModels.remove(index);
        } else {
            index = indexOf(mItemModels, model);
            if (index != -1) {
                mItemModels.remove(index);
            }
        }
        super.removeModel(model);
    }

    public void setupLoading() {
        mLoadingModel.setupLoading();
        showLoadingModel();
    }

    public void setupLoadEmpty(String text) {
        mLoadingModel.setupLoadEmpty(text);
        showLoadingModel();
    }

    public void setupLoadFailure(String text) {
        mLoadingModel.setupLoadFail(text);
        showLoadingModel();
    }

    /**
     * More pages follow: the footer shows the loading-more line.
     */
    public void setupLoadHasMore() {
        mLoadMoreModel.setupLoadMore();
        showLoadMoreModel();
    }

    /**
     * Last page reached: the footer shows the "no more data" line.
     */
    public void setupLoadEnd() {
        mLoadMoreModel.setupNotHasMore();
        showLoadMoreModel();
    }

    /**
     * Last page reached, with a blank footer.
     */
    public void setupLoadEndEmpty() {
        mLoadMoreModel.setupNotHasMoreEmpty();
        showLoadMoreModel();
    }

    public void release() {
        mHeaderModels.clear();
        mItemModels.clear();
        removeAllModels();
    }

    private void showLoadingModel() {
        // Both models are rebound, so the one just hidden disappears while the other appears.
        mLoadingModel.show();
        mLoadMoreModel.hide();
        notifyModelChanged(mLoadingModel);
        notifyModelChanged(mLoadMoreModel);
    }

    private void showLoadMoreModel() {
        mLoadingModel.hide();
        mLoadMoreModel.show();
        notifyModelChanged(mLoadingModel);
        notifyModelChanged(mLoadMoreModel);
    }

    /**
     * Compares by identity rather than equals, so models with equal content stay distinct entries.
     */
    private static int indexOf(List<EpoxyModel<?>> list, EpoxyModel<?> model) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == model) {
                return i;
            }
        }
        return -1;
    }
}
