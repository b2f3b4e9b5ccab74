/*
 * Adapts BaseAttacher to RecyclerView. Once started, it adds a scroll listener that forwards to
 * the owner's listener and then reports the layout manager's last visible position and item count
 * to the base check. Only linear-style and staggered-grid layout managers yield a position.
 */
package fanying.client.android.uilibrary.mugen;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class RecyclerViewAttacher extends BaseAttacher<RecyclerView, RecyclerView.OnScrollListener> {

    RecyclerViewAttacher(RecyclerView recyclerView, MugenCallbacks callbacks) {
        super(recyclerView, callbacks);
    }

    @Override
    protected void init() {
        // RecyclerView allows several scroll listeners, so this one is added alongside any others.
        mAdapterView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(recyclerView, dx, dy);
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Without a layout manager there is no position or item count to report.
                if (layoutManager == null) {
                    return;
                }
                RecyclerViewAttacher.this.onScrolled(lastVisiblePosition(layoutManager), layoutManager.getItemCount());
            }
        });
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so grids are handled by this branch too.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            // Passing null lets the layout manager create the per-span array; the largest entry
            // wins, e.g. {8, 11} gives 11.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        // NO_POSITION is -1, which meets the load-more threshold only when the offset is at least
        // the item count.
        return RecyclerView.NO_POSITION;
    }

    @Override
    public FooterAdapter getAdapter() {
        RecyclerView.Adapter adapter = mAdapterView.getAdapter();
        return adapter instanceof FooterAdapter ? (FooterAdapter) adapter : null;
    }
}
