/*
 * Epoxy list item that shows one of three placeholder panels (loading, load failed or empty)
 * inside a single layout, and sizes that item. A caller picks the panel with a setup method, which
 * stores a status code plus optional title and button text. Later, bind reads those fields to
 * toggle panel visibility, fill texts with fallbacks and set the item's layout params. Button
 * clicks go through two listener fields to overridable hooks, and the holder caches the views and
 * applies a custom typeface once.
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
import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.utils.Helper;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class LoadingModel extends YCEpoxyModelWithHolder<LoadingModel.LoadingHolder> {

    /**
     * When true and no explicit size was given, the item height becomes MATCH_PARENT; every setup
     * method sets it, so only a model never set up falls back to the fixed 64dp height.
     */
    private boolean fullParent;

    /**
     * Selects the panel bind shows: 0 loading, 1 failed, 2 empty; the initial -1, or any other
     * value, hides all three.
     */
    private int status = -1;
    private String title;
    private String button;

    /**
     * Explicit pixel size from reSize; a nonzero value in either field overrides the fullParent
     * and status-based height rules.
     */
    private int reSizeWidth;
    private int reSizeHeight;

    /**
     * Returning the full span count makes the item fill a whole row in a grid layout.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * Both dimensions are applied together in bind, so reSize(300, 0) gives width 300 and height
     * 0, while reSize(0, 0) turns the override off.
     */
    public void reSize(int width, int height) {
        reSizeWidth = width;
        reSizeHeight = height;
    }

    @Override
    protected LoadingHolder createNewHolder() {
        return new LoadingHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.loading_model_view;
    }

    @Override
    public void bind(LoadingHolder holder) {
        if (status == 0) { // 加载中
            holder.loadingLayout.setVisibility(View.VISIBLE);
            holder.loadFailLayout.setVisibility(View.GONE);
            holder.loadEmptyLayout.setVisibility(View.GONE);
            // An empty or null title falls back to the default loading string; the failure title
            // and button below follow the same pattern.
            if (!TextUtils.isEmpty(title)) {
                holder.loadingTitle.setText(title);
            } else {
                holder.loadingTitle.setText(PetStringUtil.getString(R.string.loading));
            }
        } else if (status == 1) { // 加载失败
            holder.loadingLayout.setVisibility(View.GONE);
            holder.loadFailLayout.setVisibility(View.VISIBLE);
            holder.loadEmptyLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title)) {
                holder.loadFailTitle.setText(title);
            } else {
                holder.loadFailTitle.setText(PetStringUtil.getString(R.string.load_fail));
            }
            // Holders are reused between models, so the listener is attached on every bind to
            // route clicks to this model's hook.
            holder.loadFailButton.setOnClickListener(mOnClickLoadFailListener);
            if (!TextUtils.isEmpty(button)) {
                holder.loadFailButton.setText(button);
            } else {
                holder.loadFailButton.setText(PetStringUtil.getString(R.string.refresh));
            }
        } else if (status == 2) { // 加载无内容
            holder.loadingLayout.setVisibility(View.GONE);
            holder.loadFailLayout.setVisibility(View.GONE);
            holder.loadEmptyLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                holder.loadEmptyTitle.setText(title);
            } else {
                // The empty state has no default text; the title is cleared so text from a
                // previous bind does not remain.
                holder.loadEmptyTitle.setText("");
            }
            // The empty-state button appears only when button text was supplied; otherwise it is
            // hidden rather than given a default label.
            if (!TextUtils.isEmpty(button)) {
                holder.loadEmptyButton.setVisibility(View.VISIBLE);
                holder.loadEmptyButton.setOnClickListener(mOnClickLoadEmptyListener);
                holder.loadEmptyButton.setText(button);
            } else {
                holder.loadEmptyButton.setVisibility(View.GONE);
            }
        } else {
            holder.loadingLayout.setVisibility(View.GONE);
            holder.loadFailLayout.setVisibility(View.GONE);
            holder.loadEmptyLayout.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
        // Without layout params, sizing is skipped and only the visibility changes apply.
        if (layoutParams == null) {
            return;
        }
        if (reSizeWidth != 0 || reSizeHeight != 0) {
            layoutParams.width = reSizeWidth;
            layoutParams.height = reSizeHeight;
        } else {
            if (fullParent) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (status == 4) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            else {
                // Height is 64dp in pixels; at density 2.0 that is 128 px. Width keeps whatever
                // the layout defined.
                layoutParams.height = (int) (64 * holder.layout.getResources().getDisplayMetrics().density);
            }
        }
        holder.layout.setLayoutParams(layoutParams);
    }

    @Override
    public void unbind(LoadingHolder holder) {
    }

    /**
     * Each setup method overwrites all four display fields, so a previous state's title or button
     * never carries into the next one.
     */
    public void setupLoading(String loadingText) {
        this.fullParent = true;
        this.status = 0;
        this.title = loadingText;
        this.button = null;
    }

    public void setupLoading() {
        this.fullParent = true;
        this.status = 0;
        this.title = null;
        this.button = null;
    }

    public void setupLoadFail(String loadFailTitle, String loadFailButtonTitle) {
        this.fullParent = true;
        this.status = 1;
        this.title = loadFailTitle;
        this.button = loadFailButtonTitle;
    }

    public void setupLoadFail(String loadFailTitle) {
        this.fullParent = true;
        this.status = 1;
        this.title = loadFailTitle;
        this.button = null;
    }

    public void setupLoadEmpty(String loadEmptyTitle, String loadEmptyButtonTitle) {
        this.fullParent = true;
        this.status = 2;
        this.title = loadEmptyTitle;
        this.button = loadEmptyButtonTitle;
    }

    public void setupLoadEmpty(String loadEmptyTitle) {
        this.fullParent = true;
        this.status = 2;
        this.title = loadEmptyTitle;
        this.button = null;
    }

    /**
     * 点击加载失败按钮的事件
     */
    protected void onClickLoadFailItem() {
    }

    /**
     * Held as a field so bind attaches the same listener object each time; clicks go to
     * onClickLoadFailItem, which does nothing unless a subclass overrides it.
     */
    private OnClickListener mOnClickLoadFailListener = new OnClickListener() {
        @Override
        public void onSafeClick(View view) {
            onClickLoadFailItem();
        }
    };

    /**
     * 点击加载空按钮事件
     */
    protected void onClickLoadEmptyItem() {
    }

    /**
     * Forwards empty-state button clicks to onClickLoadEmptyItem, which does nothing unless a
     * subclass overrides it.
     */
    private OnClickListener mOnClickLoadEmptyListener = new OnClickListener() {
        @Override
        public void onSafeClick(View view) {
            onClickLoadEmptyItem();
        }
    };

    /**
     * Caches the views of loading_model_view by id so bind only switches visibility and text.
     */
    class LoadingHolder extends YCEpoxyHolder {

        FrameLayout layout;
        LinearLayout loadingLayout;
        TextView loadingTitle;
        ProgressWheel loadingProgress;

        LinearLayout loadFailLayout;
        TextView loadFailTitle;
        TextView loadFailButton;

        LinearLayout loadEmptyLayout;
        TextView loadEmptyTitle;
        TextView loadEmptyButton;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            layout = (FrameLayout) itemView.findViewById(R.id.layout);

            loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading_layout);
            loadingTitle = (TextView) itemView.findViewById(R.id.loadingView_text);
            loadingProgress = (ProgressWheel) itemView.findViewById(R.id.loading_progress);

            loadFailLayout = (LinearLayout) itemView.findViewById(R.id.load_fail_layout);
            loadFailTitle = (TextView) itemView.findViewById(R.id.load_fail_text);
            loadFailButton = (TextView) itemView.findViewById(R.id.load_fail_btn);

            loadEmptyLayout = (LinearLayout) itemView.findViewById(R.id.no_data_layout);
            loadEmptyTitle = (TextView) itemView.findViewById(R.id.no_data_text);
            loadEmptyButton = (TextView) itemView.findViewById(R.id.no_data_btn);

            // The typeface is fetched once per holder and applied to every text view of the three
            // panels.
            Typeface typeFace = Helper.getCustomTypeface(itemView.getContext());

            loadingTitle.setTypeface(typeFace);
            loadFailTitle.setTypeface(typeFace);
            loadFailButton.setTypeface(typeFace);
            loadEmptyTitle.setTypeface(typeFace);
            loadEmptyButton.setTypeface(typeFace);
        }
    }
}
