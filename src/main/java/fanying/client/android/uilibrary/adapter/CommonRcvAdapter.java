package fanying.client.android.uilibrary.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; subclasses create and bind the holders.
 * {@link #release()} drops the items when the screen goes away.
 */
public abstract class CommonRcvAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> mItems = new ArrayList<T>();

    public CommonRcvAdapter(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public void release() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
