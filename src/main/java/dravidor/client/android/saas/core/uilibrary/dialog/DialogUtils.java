/*
 * Wraps the material-dialogs builder. Every show method builds a configured Builder and passes it
 * to show, which checks the activity, dismisses whatever mDialog holds and stores the new dialog.
 * setIndeterminateProgressDialog, isDialogShowing and dismissDialog then act on that stored
 * dialog, so one instance tracks one dialog at a time.
 */
package dravidor.client.android.saas.core.uilibrary.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;

/**
 * Builds the app's material dialogs for one screen and keeps the one on show, so it can be
 * updated (progress) or dismissed later. Showing a dialog closes the previous one. Nothing is
 * shown for a missing or finishing activity.
 */
public class DialogUtils {

    /**
     * The maximum of the determinate progress bar; values passed to setIndeterminateProgressDialog
     * are counted out of it.
     */
    private static final int PROGRESS_MAX = 100;

    /**
     * The dialog shown last, or null after dismissDialog or a failed show. It may also be a dialog
     * the user has already closed, which isDialogShowing reports as not showing.
     */
    private MaterialDialog mDialog;

    public DialogUtils() {
    }

    public void showProgressDialog(Activity activity, CharSequence content, boolean cancelable) {
        // progress(true, 0) makes a spinner with no value. Outside taps never close it, and back
        // closes it only when cancelable is true.
        show(activity, new MaterialDialog.Builder(activity)
                .content(content)
                .progress(true, 0)
                .cancelable(cancelable)
                .canceledOnTouchOutside(false));
    }

    public void showProgressDialog(Activity activity, CharSequence content, DialogInterface.OnDismissListener dismissListener) {
        // Delegates with outside taps disabled.
        showProgressDialog(activity, content, false, dismissListener);
    }

    public void showProgressDialog(Activity activity, CharSequence content, boolean canceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener) {
        // Always cancelable, so back closes it and the dismiss listener runs.
        show(activity, new MaterialDialog.Builder(activity)
                .content(content)
                .progress(true, 0)
                .cancelable(true)
                .canceledOnTouchOutside(canceledOnTouchOutside)
                .dismissListener(dismissListener));
    }

    /**
     * A bar from 0 to 100, moved by setIndeterminateProgressDialog.
     */
    public void showIndeterminateProgressDialog(Activity activity, CharSequence content, boolean cancelable) {
        // Unlike the showProgressDialog spinner, progress(false, PROGRESS_MAX, true) builds a bar
        // that takes values.
        show(activity, new MaterialDialog.Builder(activity)
                .content(content)
                .progress(false, PROGRESS_MAX, true)
                .cancelable(cancelable)
                .canceledOnTouchOutside(false));
    }

    public void showIndeterminateProgressDialog(Activity activity, CharSequence content, DialogInterface.OnDismissListener dismissListener) {
        show(activity, new MaterialDialog.Builder(activity)
                .content(content)
                .progress(false, PROGRESS_MAX, true)
                .cancelable(true)
                .canceledOnTouchOutside(false)
                .dismissListener(dismissListener));
    }

    public void setIndeterminateProgressDialog(Activity activity, int progress) {
        // Only a value bar on show is moved. With no dialog, a closed dialog or a spinner from
        // showProgressDialog, the call does nothing. Example: after
        // showIndeterminateProgressDialog, passing 40 fills the bar to 40 of 100.
        if (isDialogShowing(activity) && !mDialog.isIndeterminateProgress()) {
            mDialog.setProgress(progress);
        }
    }

    public void showOneButtonDialog(Activity activity, CharSequence content, CharSequence positiveText, SingleButtonCallback callback) {
        // No title and no cancel setting, so the builder's defaults apply.
        show(activity, new MaterialDialog.Builder(activity)
                .content(content)
                .positiveText(positiveText)
                .onPositive(callback));
    }

    public void showOneButtonDialog(Activity activity, CharSequence title, CharSequence content, CharSequence positiveText, SingleButtonCallback callback) {
        show(activity, new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .onPositive(callback));
    }

    /**
     * cancelable(false): neither back nor outside taps close it.
     */
    public void showOneButtonNoCancelDialog(Activity activity, CharSequence title, CharSequence content, CharSequence positiveText, SingleButtonCallback callback) {
        show(activity, new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .onPositive(callback)
                .cancelable(false));
    }

    public void showTwoButtonDialog(Activity activity, CharSequence title, CharSequence positiveText, CharSequence negativeText, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
        show(activity, twoButtons(activity, positiveText, negativeText, positiveCallback, negativeCallback)
                .title(title));
    }

    /**
     * One colour resource is used for both buttons.
     */
    public void showTwoButtonDialog(Activity activity, CharSequence title, CharSequence positiveText, CharSequence negativeText, int buttonColorRes, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
        show(activity, twoButtons(activity, positiveText, negativeText, positiveCallback, negativeCallback)
                .title(title)
                .positiveColorRes(buttonColorRes)
                .negativeColorRes(buttonColorRes));
    }

    public void showTwoButtonDialog(Activity activity, CharSequence title, CharSequence content, CharSequence positiveText, CharSequence negativeText, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
        show(activity, twoButtons(activity, positiveText, negativeText, positiveCallback, negativeCallback)
                .title(title)
                .content(content));
    }

    public void showTwoButtonDialog(Activity activity, CharSequence title, CharSequence content, CharSequence positiveText, CharSequence negativeText, boolean cancelable, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
        show(activity, twoButtons(activity, positiveText, negativeText, positiveCallback, negativeCallback)
                .title(title)
                .content(content)
                .cancelable(cancelable));
    }

    public void showTwoBtnDialog(Activity activity, CharSequence content, CharSequence positiveText, CharSequence negativeText, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
        show(activity, twoButtons(activity, positiveText, negativeText, positiveCallback, negativeCallback)
                .content(content));
    }

    public void showTwoBtnDialog(Activity activity, CharSequence content, GravityEnum contentGravity, CharSequence positiveText, CharSequence negativeText, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
        // contentGravity sets how the content text is aligned.
        show(activity, twoButtons(activity, positiveText, negativeText, positiveCallback, negativeCallback)
                .content(content)
                .contentGravity(contentGravity));
    }

    public void showTwoBtnDialog(Activity activity, CharSequence content, CharSequence positiveText, CharSequence negativeText, DialogInterface.OnDismissListener dismissListener, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
        show(activity, twoButtons(activity, positiveText, negativeText, positiveCallback, negativeCallback)
                .content(content)
                .dismissListener(dismissListener));
    }

    public void dismissDialog(Activity activity) {
        // The field is cleared before dismissing, so isDialogShowing already reports false while
        // the dismiss listener runs. A failure during dismiss is printed and swallowed rather than
        // thrown to the caller.
        MaterialDialog dialog = mDialog;
        mDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public boolean isDialogShowing(Activity activity) {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Null callbacks are skipped, leaving that button without a callback.
     */
    private MaterialDialog.Builder twoButtons(Activity activity, CharSequence positiveText, CharSequence negativeText, SingleButtonCallback positiveCallback, SingleButtonCallback negativeCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .positiveText(positiveText)
                .negativeText(negativeText);
        if (positiveCallback != null) {
            builder.onPositive(positiveCallback);
        }
        if (negativeCallback != null) {
            builder.onNegative(negativeCallback);
        }
        return builder;
    }

    private void show(Activity activity, MaterialDialog.Builder builder) {
        // For a null or finishing activity nothing is shown, and the previous dialog stays as it
        // was.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the previous dialog first keeps at most one dialog from this instance on screen.
        dismissDialog(activity);
        try {
            mDialog = builder.show();
        } catch (Throwable throwable) {
            // The window may already be gone (activity torn down between the check and show).
            throwable.printStackTrace();
            mDialog = null;
        }
    }
}
