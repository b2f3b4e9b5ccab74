/*
 * Wraps the fragment lifecycle in onSafe* hooks that stop after destruction, tracks whether the
 * fragment is really on screen, and cancels in-flight controllers when the fragment goes away.
 * Visibility comes from three inputs: mResumed, set by onResume and onPause; the user-visible
 * hint; and the hidden state. updateVisibility combines them and reports only changes.
 * mPostCreated gates both the visibility reports and checkData, so nothing is reported before the
 * subclass's post-create setup.
 */
package dravidor.client.android.library;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.controller.core.Controller;

/**
 * Base of every fragment; the fragment twin of {@link BaseActivity}. The Fragment callbacks hand
 * over to the onSafe* hooks, which never run once the fragment is destroyed. onSafePostCreate
 * runs once, after both the view and the activity exist, followed by one onSafeCheckData.
 * onSafeVisibilityChanged reports each change of "seen by the user" (user-visible hint, not
 * hidden, resumed): isByUserHint is true when setUserVisibleHint caused it. onSafeRelease runs
 * once, when the fragment is going away (paused while removed or while its activity finishes,
 * or destroyed), and every registered controller is cancelled.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Controllers to cancel on release; they are touched only under this list's own monitor.
     */
    private final List<Controller> mControllers = new ArrayList<Controller>();
    private boolean mDestroyed;
    private boolean mReleased;
    /**
     * Set at the first onActivityCreated and never cleared, so post-create setup is not repeated
     * when the view is rebuilt.
     */
    private boolean mPostCreated;
    private boolean mResumed;
    /**
     * Last reported visibility; a report is sent only when the computed value differs from it.
     */
    private boolean mVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSafeCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view, which is also what onSafeCreateView
        // gives unless overridden.
        return mDestroyed ? null : onSafeCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mDestroyed) {
            onSafeViewCreated(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mDestroyed) {
            return;
        }
        onSafeActivityCreated(savedInstanceState);
        // onActivityCreated can run again after the view is rebuilt, for example when the fragment
        // returns from the back stack; the flag limits onSafePostCreate and the first checkData to
        // a single run.
        if (!mPostCreated) {
            mPostCreated = true;
            onSafePostCreate();
            // Unlike BaseActivity, resume does not check data again: checkData is private and is
            // called only here.
            checkData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mDestroyed) {
            mResumed = true;
            onSafeResume();
            // Reports after onSafeResume. For example, resumed with hint true and not hidden turns
            // mVisible from false to true and calls onSafeVisibilityChanged(true, false).
            updateVisibility(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!mDestroyed) {
            mResumed = false;
            onSafePause();
            updateVisibility(false);
            // Released here when the fragment is being removed or its activity is finishing, so
            // requests stop before onDestroy, which may come later.
            if (isRemoving() || (getActivity() != null && getActivity().isFinishing())) {
                release();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May arrive before onCreate; updateVisibility ignores it until post-create, and the hint
        // is read again on the next resume.
        updateVisibility(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!mDestroyed) {
            onSafeActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!mDestroyed) {
            onSafeDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDestroyed) {
            return;
        }
        // Normally already false after onPause; it is reset here without calling
        // onSafeVisibilityChanged.
        mVisible = false;
        release();
        onSafeDestroy();
        mDestroyed = true;
    }

    /** Fires onSafeVisibilityChanged when "seen by the user" changed; only once post-created. */
    private void updateVisibility(boolean isByUserHint) {
        if (mDestroyed || !mPostCreated) {
            return;
        }
        // Example: resumed and not hidden, setUserVisibleHint(false) makes visible false, so the
        // hook gets (false, true); a second identical call changes nothing and reports nothing.
        boolean visible = mResumed && getUserVisibleHint() && !isHidden();
        if (visible != mVisible) {
            mVisible = visible;
            onSafeVisibilityChanged(visible, isByUserHint);
        }
    }

    private void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        onSafeRelease();
        List<Controller> controllers;
        // Snapshot and clear under the lock, then cancel outside it, after onSafeRelease has run.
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

    protected View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void onSafeViewCreated(View view, Bundle savedInstanceState) {
    }

    protected void onSafeActivityCreated(Bundle savedInstanceState) {
    }

    protected void onSafePostCreate() {
    }

    protected void onSafeResume() {
    }

    protected void onSafePause() {
    }

    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onSafeVisibilityChanged(boolean visible, boolean isByUserHint) {
    }

    /** Loads data if needed; run once right after onSafePostCreate. */
    protected void onSafeCheckData() {
    }

    protected void onSafeDestroyView() {
    }

    protected void onSafeRelease() {
    }

    protected void onSafeDestroy() {
    }

    private void checkData() {
        if (!mDestroyed && mPostCreated) {
            onSafeCheckData();
        }
    }

    public Account getLoginAccount() {
        return AccountManager.getInstance().getLoginAccount();
    }

    @Override
    public Context getContext() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    public void registController(Controller controller) {
        if (controller == null) {
            return;
        }
        // After release, a new controller is cancelled at once rather than kept.
        if (mReleased) {
            controller.cancelController();
            return;
        }
        synchronized (mControllers) {
            if (!mControllers.contains(controller)) {
                mControllers.add(controller);
            }
        }
    }

    public void cancelController(Controller controller) {
        if (controller == null) {
            return;
        }
        // The controller is cancelled even if it was never registered; removing it keeps release
        // from cancelling it a second time.
        controller.cancelController();
        synchronized (mControllers) {
            mControllers.remove(controller);
        }
    }
}
