/*
 * Model base that records its holder on bind and marks itself as that holder's current owner, so
 * getHolder returns the holder only while no other model has bound to it since. The item click
 * listener is set on the row view at bind and cleared at unbind.
 */
package dravidor.client.android.saas.core.uilibrary.epoxy;

import com.airbnb.epoxy.EpoxyModelWithHolder;

import fanying.client.android.uilibrary.utils.OnClickListener;

/**
 * Model that remembers the holder it was bound to and applies a row click listener to that
 * holder's row view.
 */
public abstract class YCEpoxyModelWithHolder<T extends YCEpoxyHolder> extends EpoxyModelWithHolder<T> {

    private T mHolder;
    private OnClickListener mOnItemClickListener;

    @Override
    public void bind(T holder) {
        super.bind(holder);
        mHolder = holder;
        // Writing this into the holder lets an older model detect the takeover: if model A bound
        // holder H and model B later binds H, A's getHolder returns null.
        holder.mLastBoundModel = this;
        if (mOnItemClickListener != null && holder.getItemView() != null) {
            holder.getItemView().setOnClickListener(mOnItemClickListener);
        }
    }

    @Override
    public void unbind(T holder) {
        super.unbind(holder);
        // The row view goes back to the pool: a listener left on it would fire for the next model.
        if (mOnItemClickListener != null && holder.getItemView() != null) {
            holder.getItemView().setOnClickListener(null);
            holder.getItemView().setClickable(false);
        }
    }

    /**
     * The holder this model was bound to last, also while the model is hidden or scrolled off
     * (the calendar models update their views through it when their mode comes back); null before
     * the first bind and once another model has taken the holder over.
     */
    protected T getHolder() {
        // mHolder is never cleared on unbind; ownership is decided only by the holder's link back
        // to its model.
        return mHolder != null && mHolder.mLastBoundModel == this ? mHolder : null;
    }

    /**
     * Applied on every bind, and at once when the model is already bound.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        mOnItemClickListener = listener;
        T holder = getHolder();
        // Touches the row only while this model still owns the holder.
        if (holder != null && holder.getItemView() != null) {
            holder.getItemView().setOnClickListener(listener);
        }
    }
}
