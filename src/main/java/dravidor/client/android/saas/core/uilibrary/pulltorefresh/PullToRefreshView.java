/*
 * SwipeRefreshLayout with a fixed spinner color that forwards swipe refreshes to its own
 * OnRefreshListener type. Callers set that listener through setOnRefreshListener and start or stop
 * the spinner from code with setRefreshing, setRefreshComplete and setRefreshFail.
 */
package dravidor.client.android.saas.core.uilibrary.pulltorefresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import dravidor.client.android.saas.R;

public class PullToRefreshView extends SwipeRefreshLayout {

    private OnRefreshListener mOnRefreshListener;


    public PullToRefreshView(Context context) {
        this(context, null);
        init();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.c00a29a));
        // Registered once on the superclass. The public setOnRefreshListener takes the nested
        // interface, so it overloads rather than overrides the inherited method and only swaps the
        // forwarded target; while that target is null a swipe does nothing.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }
        });
    }


    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * Stops the spinner exactly as setRefreshComplete does; no separate failure state is kept.
     */
    public void setRefreshFail() {
        setRefreshComplete();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }


    public interface OnRefreshListener {
        public void onRefresh();
    }
}
