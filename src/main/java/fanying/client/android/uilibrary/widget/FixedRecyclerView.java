/*
 * Wraps RecyclerView's layout pass so that an IndexOutOfBoundsException thrown during it is
 * caught, its stack trace is printed, and onLayout returns normally.
 */
package fanying.client.android.uilibrary.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that survives the framework's occasional inconsistency crash while laying out
 * (it logs and skips that pass).
 */
public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context) {
        this(context, null);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
