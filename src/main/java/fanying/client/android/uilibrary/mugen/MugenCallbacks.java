/*
 * Called by BaseAttacher.onScrolled, which checks isLoading before each onLoadMore.
 */
package fanying.client.android.uilibrary.mugen;

/**
 * What an attacher asks of the list's owner: load the next page, and whether a load is running.
 */
public interface MugenCallbacks {
    void onLoadMore();

    boolean isLoading();
}
