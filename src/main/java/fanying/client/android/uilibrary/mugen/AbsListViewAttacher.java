/*
 * Adapts BaseAttacher to AbsListView. Once started, it installs a scroll listener that forwards
 * every event to the owner's listener and turns each scroll into a last visible position for the
 * base load-more check. It also finds a footer-drawing adapter even when the list has wrapped it
 * for headers or footers.
 */
package fanying.client.android.uilibrary.mugen;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

class AbsListViewAttacher extends BaseAttacher<AbsListView, AbsListView.OnScrollListener> {

    AbsListViewAttacher(AbsListView absListView, MugenCallbacks callbacks) {
        super(absListView, callbacks);
    }

    @Override
    protected void init() {
        // AbsListView keeps one scroll listener, so this one forwards to the owner's.
        mAdapterView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // An empty window has no last position, so nothing is checked; e.g. first 10 and
                // count 5 make the last visible position 14.
                if (visibleItemCount > 0) {
                    onScrolled(firstVisibleItem + visibleItemCount - 1, totalItemCount);
                }
            }
        });
    }

    @Override
    public FooterAdapter getAdapter() {
        Adapter adapter = mAdapterView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are
            // added, so the owner's adapter is unwrapped first.
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof FooterAdapter ? (FooterAdapter) adapter : null;
    }
}
