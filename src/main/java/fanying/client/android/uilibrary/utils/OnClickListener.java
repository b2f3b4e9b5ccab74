/*
 * Gates clicks on the state of the view's activity. onClick resolves the view's context to its
 * activity and calls onSafeClick only when that activity is neither finishing nor destroyed.
 */
package fanying.client.android.uilibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Click listener that drops clicks on views whose activity is finishing or destroyed, so
 * {@link #onSafeClick(View)} never runs on a dead screen.
 */
public abstract class OnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (v == null || isDeadContext(v.getContext())) {
            return;
        }
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);

    static boolean isDeadContext(Context context) {
        // Walks wrapper contexts, such as a theme wrapper around an activity, down to the activity
        // itself.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A context with no activity behind it, such as the application, never blocks the click.
        return false;
    }
}
