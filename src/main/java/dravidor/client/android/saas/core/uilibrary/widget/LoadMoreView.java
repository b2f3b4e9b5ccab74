/*
 * Footer view that shows either a loading label with a spinning progress wheel or nothing at all.
 * init inflates the layout into this FrameLayout, looks up both children, and then calls
 * loadMoreText, so a new instance begins in the loading state. After that, loadMoreText and
 * noMoreText switch between the two states and can be called in any order.
 */
package dravidor.client.android.saas.core.uilibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import fanying.client.android.uilibrary.materialishprogress.ProgressWheel;
import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

public class LoadMoreView extends FrameLayout {
    private TextView mLoadMoreTitle;

    private ProgressWheel mProgressWheel;

    public LoadMoreView(Context context) {
        super(context);
        init();
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.load_more_layout,this);
        mLoadMoreTitle = (TextView) findViewById(R.id.load_more_title);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        // Bar width is 2 dp converted to pixels, so its thickness scales with screen density.
        mProgressWheel.setBarWidth(ScreenUtils.dp2px(getContext(), 2.0f));
        setBackgroundColor(0);
        setClickable(false);
        loadMoreText();
    }

    public void loadMoreText() {
        mLoadMoreTitle.setText(R.string.now_loading_more);
        mLoadMoreTitle.setVisibility(View.VISIBLE);
        mProgressWheel.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void noMoreText() {
        mLoadMoreTitle.setText("");
        mLoadMoreTitle.setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }
}
