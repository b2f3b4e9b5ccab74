/*
 * Holder base that stores its row view on bind and carries a link to the last model bound, which
 * YCEpoxyModelWithHolder uses to tell whether it still owns the holder.
 */
package dravidor.client.android.saas.core.uilibrary.epoxy;

import android.view.View;

import com.airbnb.epoxy.EpoxyHolder;

/**
 * Holder that keeps the row view it was bound to, so models can reach the whole row (click,
 * background) besides the child views their subclasses look up.
 */
public abstract class YCEpoxyHolder extends EpoxyHolder {

    /**
     * Set by bindView; null before the first bind.
     */
    private View mItemView;
    /**
     * The model this holder was bound to last; a recycled holder keeps it until another model of
     * the same layout takes the holder over.
     */
    YCEpoxyModelWithHolder<?> mLastBoundModel;

    @Override
    protected void bindView(View itemView) {
        mItemView = itemView;
    }

    public View getItemView() {
        return mItemView;
    }
}
