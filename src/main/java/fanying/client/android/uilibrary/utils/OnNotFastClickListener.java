/*
 * Filters clicks in order: first the dead-activity check shared with OnClickListener, then the
 * interval check. Only an accepted click records its time.
 */
package fanying.client.android.uilibrary.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming within {@link #MIN_CLICK_INTERVAL} ms of the last
 * accepted one (double-tap guard), and clicks on views of a finishing or destroyed activity.
 */
public abstract class OnNotFastClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * Kept per listener instance, so views sharing one instance share the interval; 0 means no
     * click has been accepted yet.
     */
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        if (v == null || OnClickListener.isDeadContext(v.getContext())) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // E.g. if a click is accepted at 1000 ms, one at 1300 is dropped and one at 1600 is
        // accepted, since dropped clicks do not move the time.
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSafeClickNotFast(v);
    }

    public abstract void onSafeClickNotFast(View v);
}
