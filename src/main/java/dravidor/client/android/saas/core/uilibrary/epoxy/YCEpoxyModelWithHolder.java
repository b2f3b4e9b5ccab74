package dravidor.client.android.saas.core.uilibrary.epoxy;

import com.airbnb.epoxy.EpoxyModelWithHolder;

import fanying.client.android.uilibrary.utils.OnClickListener;

/**
 * Model that remembers the holder it is bound to (null while not on screen) and applies a row
 * click listener to that holder's row view.
 */
public abstract class YCEpoxyModelWithHolder<T extends YCEpoxyHolder> extends EpoxyModelWithHolder<T> {

    private T mHolder;
    private OnClickListener mOnItemClickListener;

    @Override
    public void bind(T holder) {
        super.bind(holder);
        mHolder = holder;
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
        if (mHolder == holder) {
            mHolder = null;
        }
    }

    protected T getHolder() {
        return mHolder;
    }

    /**
     * Applied on every bind, and at once when the model is already bound.
     */
    public void setOnItemClickListener(OnClickListener listener) {
        mOnItemClickListener = listener;
        if (mHolder != null && mHolder.getItemView() != null) {
            mHolder.getItemView().setOnClickListener(listener);
        }
    }
}
