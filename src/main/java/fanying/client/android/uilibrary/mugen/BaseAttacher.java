/*
 * Holds the load-more state shared by the list-specific attachers. Subclasses install their scroll
 * hook in init, which start runs once, and feed each scroll into onScrolled as a last visible
 * position and an item count. The owner sets the offset and enables load-more. It then supplies
 * the loading state and the load itself through MugenCallbacks.
 */
package fanying.client.android.uilibrary.mugen;

import android.view.View;

/**
 * Watches a list's scrolling and asks for more items when the last visible item comes within
 * the load-more offset of the end, unless load-more is off or a load is already running.
 * The owner's own scroll listener (L) still gets every scroll event.
 */
public abstract class BaseAttacher<V extends View, L> {
    /** An adapter that draws its own load-more footer. */
    public interface FooterAdapter {
        void updateFooter();
    }

    protected final V mAdapterView;
    protected final MugenCallbacks mMugenCallbacks;
    protected L mOnScrollListener;
    /** Off until the owner enables it (PageDataLoader does once a page has rows), which also starts watching. */
    private boolean mLoadMoreEnabled;
    /**
     * Number of items before the end at which loading starts; it is never negative, and at its
     * default of 0 only the last item triggers a load.
     */
    private int mLoadMoreOffset;
    private boolean mStarted;

    BaseAttacher(V adapterView, MugenCallbacks callbacks) {
        mAdapterView = adapterView;
        mMugenCallbacks = callbacks;
    }

    /** Starts watching the list; a second call does nothing. */
    public BaseAttacher start() {
        if (!mStarted) {
            mStarted = true;
            init();
        }
        return this;
    }

    protected abstract void init();

    /** The list's adapter when it draws a load-more footer, else null. */
    public abstract FooterAdapter getAdapter();

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        mLoadMoreEnabled = loadMoreEnabled;
    }

    public boolean isLoadMoreEnabled() {
        return mLoadMoreEnabled;
    }

    public void setLoadMoreOffset(int loadMoreOffset) {
        mLoadMoreOffset = Math.max(0, loadMoreOffset);
    }

    public void setOnScrollListener(L onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /** Asks for more when the last visible position is within the offset of the last item. */
    protected void onScrolled(int lastVisiblePosition, int itemCount) {
        // Every scroll event near the end reaches here, so isLoading must turn true as soon as
        // onLoadMore starts a load, or the owner is asked again on the next event.
        if (!mLoadMoreEnabled || itemCount <= 0 || mMugenCallbacks.isLoading()) {
            return;
        }
        // E.g. 20 items and offset 2 give a threshold of 17, so a last visible position of 17 or
        // later asks for more.
        if (lastVisiblePosition >= itemCount - 1 - mLoadMoreOffset) {
            mMugenCallbacks.onLoadMore();
        }
    }
}
