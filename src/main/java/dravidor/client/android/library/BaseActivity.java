/*
 * Gives every screen lifecycle hooks that stop firing after destruction, a main-thread handler
 * whose pending work dies with the screen, and a list of in-flight controllers. Each platform
 * callback calls super first, then its onSafe* hook while mDestroyed is false. release runs at
 * most once, from a finishing onPause or from onDestroy, and cancels every registered controller
 * after onSafeRelease. onResume also calls checkData, so data is checked on every return to the
 * screen.
 */
package dravidor.client.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.controller.core.Controller;
import fanying.client.android.utils.ActivitiesHelper;

/**
 * Base of every screen. The Activity callbacks hand over to the onSafe* hooks, which never run
 * once the screen is destroyed. onSafeCreate runs right after super.onCreate with no content set,
 * so subclasses may still request window features. When the screen finishes (pause while
 * finishing, or destroy, whichever comes first) onSafeRelease runs once and every registered
 * controller is cancelled. Each live screen is listed with ActivitiesHelper.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Runs the delayed actions from runOnUiThread; onDestroy drops everything still queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Controllers to cancel on release; they are read and changed only under this list's own
     * monitor.
     */
    private final List<Controller> mControllers = new ArrayList<Controller>();
    /**
     * Set at the end of the first onDestroy; every hook and every delayed post checks it.
     */
    private boolean mDestroyed;
    /**
     * Lets release run only once, although both onPause and onDestroy call it.
     */
    private boolean mReleased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitiesHelper.getInstance().addActivity(this);
        // Not guarded, because mDestroyed is always false this early.
        onSafeCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!mDestroyed) {
            onSafePostCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mDestroyed) {
            onSafeResume();
            // Runs after onSafeResume, so the subclass can set up state before data is checked; it
            // does nothing once the screen is finishing.
            checkData();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!mDestroyed) {
            onSafePostResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mDestroyed) {
            onSafePause();
            // Releasing here, rather than waiting for onDestroy, stops requests as soon as a
            // finishing screen pauses; destroy may come much later.
            if (isFinishing()) {
                release();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!mDestroyed) {
            onSafeActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (!mDestroyed) {
            // release comes before onSafeDestroy, so onSafeRelease has run and controllers are
            // cancelled before the last hook; if onPause already released, this call does nothing.
            release();
            onSafeDestroy();
        }
        mDestroyed = true;
        // Drops pending runOnUiThread actions, so none of them runs on a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        ActivitiesHelper.getInstance().removeActivity(this);
        super.onDestroy();
    }

    private void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        onSafeRelease();
        List<Controller> controllers;
        // Copy and clear under the lock, then cancel outside it: cancelling never holds the list
        // lock, and the cleared list means each controller is cancelled once.
        synchronized (mControllers) {
            controllers = new ArrayList<Controller>(mControllers);
            mControllers.clear();
        }
        for (Controller controller : controllers) {
            controller.cancelController();
        }
    }

    protected void onSafeCreate(Bundle savedInstanceState) {
    }

    protected void onSafePostCreate() {
    }

    protected void onSafeResume() {
    }

    protected void onSafePostResume() {
    }

    protected void onSafePause() {
    }

    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Runs once when the screen finishes; controllers registered are cancelled right after. */
    protected void onSafeRelease() {
    }

    protected void onSafeDestroy() {
    }

    /** (Re)loads data if needed; run on every resume and by {@link #checkData()}. */
    protected void onSafeCheckData() {
    }

    public void checkData() {
        if (!isDestroyedActivity()) {
            onSafeCheckData();
        }
    }

    public boolean isDestroyedActivity() {
        // True as soon as finishing starts, before onDestroy, so checkData stops early.
        return mDestroyed || isFinishing();
    }

    /** Runs {@code action} on the main thread after {@code delayMillis}, unless the screen is destroyed first. */
    public void runOnUiThread(Runnable action, long delayMillis) {
        // Null actions, and posts made after destroy, are dropped silently.
        if (action != null && !mDestroyed) {
            mHandler.postDelayed(action, delayMillis);
        }
    }

    public Account getLoginAccount() {
        return AccountManager.getInstance().getLoginAccount();
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** Keeps a running request so it is cancelled when the screen is released. */
    public void registController(Controller controller) {
        if (controller == null) {
            return;
        }
        // A controller registered after release is cancelled at once instead of being kept, so
        // late requests are still stopped.
        if (mReleased) {
            controller.cancelController();
            return;
        }
        synchronized (mControllers) {
            // Duplicates (by equals) are ignored, so release cancels a controller only once.
            if (!mControllers.contains(controller)) {
                mControllers.add(controller);
            }
        }
    }

    public void cancelController(Controller controller) {
        if (controller == null) {
            return;
        }
        // The controller is cancelled even if it was never registered; removing it afterwards
        // keeps release from cancelling it again.
        controller.cancelController();
        synchronized (mControllers) {
            mControllers.remove(controller);
        }
    }

    public void recycleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so a second call does no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
