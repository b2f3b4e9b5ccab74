package fanying.client.android.uilibrary.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses build the row views. {@link #release()} drops the
 * items when the screen goes away.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final List<T> mItems = new ArrayList<T>();

    public CommonAdapter(List<T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void release() {
        mItems.clear();
        notifyDataSetChanged();
    }
}
