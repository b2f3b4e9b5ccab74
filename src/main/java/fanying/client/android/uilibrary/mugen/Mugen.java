/*
 * Picks the attacher for the list type; both return an attacher not yet started, with load-more
 * off and offset 0 until the owner sets them.
 */
package fanying.client.android.uilibrary.mugen;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

/**
 * Entry point: attach load-more to a list. Call {@link BaseAttacher#start()} to begin watching.
 */
public class Mugen {

    public static BaseAttacher with(RecyclerView recyclerView, MugenCallbacks callbacks) {
        return new RecyclerViewAttacher(recyclerView, callbacks);
    }

    public static BaseAttacher with(AbsListView absListView, MugenCallbacks callbacks) {
        return new AbsListViewAttacher(absListView, callbacks);
    }
}
