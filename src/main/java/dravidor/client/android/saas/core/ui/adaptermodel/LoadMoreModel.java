/*
 * Footer model for a list that shows either a loading row with a progress wheel or a no-more-data
 * row, chosen by a status code the setup methods write. bind turns status, title and fullParent
 * into layout visibility, text and height. The setup methods only change fields, so a new state
 * appears at the next bind.
 */
package dravidor.client.android.saas.core.ui.adaptermodel;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fanying.client.android.uilibrary.materialishprogress.ProgressWheel;
import fanying.client.android.utils.Helper;
import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class LoadMoreModel extends YCEpoxyModelWithHolder<LoadMoreModel.LoadingHolder> {

    /**
     * Status -1 hides both rows, 3 shows the loading row and 4 shows the no-more row. Any other
     * value behaves like -1.
     */
    private int status = -1;
    private String title;
    private boolean fullParent;

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    protected LoadingHolder createNewHolder() {
        return new LoadingHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.load_more_model_view;
    }

    @Override
    public void bind(LoadingHolder holder) {
        if (status == 3) {
            holder.loadMoreLayout.setVisibility(View.VISIBLE);
            holder.loadNotHasMoreLayout.setVisibility(View.GONE);
            // A null or empty title falls back to the loading string resource. The no-more branch
            // does the same with its own resource.
            if (!TextUtils.isEmpty(title)) {
                holder.loadMoreTitle.setText(title);
            } else {
                holder.loadMoreTitle.setText(PetStringUtil.getString(R.string.now_loading_more));
            }
        } else if (status == 4) {
            holder.loadMoreLayout.setVisibility(View.GONE);
            holder.loadNotHasMoreLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                holder.loadNotHasMoreTitle.setText(title);
            } else {
                holder.loadNotHasMoreTitle.setText(PetStringUtil.getString(R.string.no_more_data));
            }
        } else {
            holder.loadMoreLayout.setVisibility(View.GONE);
            holder.loadNotHasMoreLayout.setVisibility(View.GONE);
        }
        // The height is changed only when the root already has layout params.
        ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
        if (layoutParams != null) {
            if (fullParent) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                if (status == 4)
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                else
                    layoutParams.height = (int) (64 * holder.layout.getResources().getDisplayMetrics().density);
            }
            holder.layout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void unbind(LoadingHolder holder) {

    }

    /**
     * Each setup method resets fullParent to false. The forms without a title clear it, so bind
     * uses the default string.
     */
    public void setupLoadMore() {
        fullParent = false;
        status = 3;
        title = null;
    }

    public void setupLoadMore(String title) {
        fullParent = false;
        status = 3;
        this.title = title;
    }

    public void setupNotHasMore() {
        fullParent = false;
        status = 4;
        title = null;
    }

    public void setupNotHasMore(String title) {
        fullParent = false;
        status = 4;
        this.title = title;
    }

    /**
     * Hides both rows. title is kept, but bind ignores it while status is -1.
     */
    public void setupNotHasMoreEmpty() {
        fullParent = false;
        status = -1;
    }

    class LoadingHolder extends YCEpoxyHolder {

        FrameLayout layout;
        LinearLayout loadMoreLayout;
        ProgressWheel mProgressWheel;
        TextView loadMoreTitle;
        LinearLayout loadNotHasMoreLayout;
        TextView loadNotHasMoreTitle;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);

            layout = (FrameLayout) itemView.findViewById(R.id.layout);
            loadMoreLayout = (LinearLayout) itemView.findViewById(R.id.load_more_layout);
            mProgressWheel = (ProgressWheel) itemView.findViewById(R.id.progress_wheel);
            // The wheel's bar width is set once per holder, to 2dp converted to pixels.
            mProgressWheel.setBarWidth(ScreenUtils.dp2px(itemView.getContext(), 2));
            loadMoreTitle = (TextView) itemView.findViewById(R.id.load_more_title);
            loadNotHasMoreLayout = (LinearLayout) itemView.findViewById(R.id.load_not_has_more_layout);
            loadNotHasMoreTitle = (TextView) itemView.findViewById(R.id.load_not_has_more_title);
            // Both titles share the custom typeface, which is applied when the holder's views are
            // looked up.
            Typeface customTypeface = Helper.getCustomTypeface(itemView.getContext());
            loadMoreTitle.setTypeface(customTypeface);
            loadNotHasMoreTitle.setTypeface(customTypeface);
        }
    }

}
