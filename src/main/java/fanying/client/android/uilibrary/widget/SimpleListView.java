/*
 * Lays out every adapter row as a direct child. setAdapter moves the data-set observer from the
 * old adapter to the new one. Any change, invalidation, new adapter or new click listener runs
 * bindRows, which throws away all rows and builds them again. Rows are never recycled, so each
 * rebuild calls getView for every item.
 */
package fanying.client.android.uilibrary.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout holding one row per adapter item, for short lists inside scrolling
 * screens. Rows are rebuilt when the adapter's data changes.
 */
public class SimpleListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(Object item, View view, int position);
    }

    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }

        @Override
        public void onInvalidated() {
            bindRows();
        }
    };

    public SimpleListView(Context context) {
        this(context, null);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter from rebuilding this view after it has been
            // replaced.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        bindRows();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Rows already built carry the old listener, so they are rebuilt to take the new one.
        bindRows();
    }

    private void bindRows() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // A null convertView makes the adapter build a fresh row, since the old rows were just
            // removed.
            final View row = mAdapter.getView(i, null, this);
            if (mOnItemClickListener != null) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // The item is looked up when the click happens, using the position
                            // captured at bind time.
                            mOnItemClickListener.onItemClick(mAdapter.getItem(position), row, position);
                        }
                    }
                });
            }
            addView(row);
        }
    }
}
