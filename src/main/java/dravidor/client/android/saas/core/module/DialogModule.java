/*
 * Gives a screen one place to open, update and close MaterialDialog-based dialogs. Every public
 * show, set, dismiss and query method hands its arguments to a single DialogUtils instance,
 * together with the host activity that ModuleManager resolves at the moment of the call. Of the
 * lifecycle hooks, only onActivityFinish acts: it asks DialogUtils to dismiss the dialog for that
 * activity. ModuleManager.getModule creates instances lazily, one per manager.
 */
package dravidor.client.android.saas.core.module;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;

import dravidor.client.android.saas.core.uilibrary.dialog.DialogUtils;

/**
 * 统一dialog的配置
 */
public class DialogModule extends BaseModule {



    /**
     * Created with the module and shared by every method here, so show, update, query and dismiss
     * calls all go through the same helper.
     */
    private DialogUtils mDialogUtils = new DialogUtils();

    /**
     * Used only to resolve the host activity on each call rather than caching it, so a fragment
     * host contributes whatever activity it returns at that moment.
     */
    private ModuleManager mModuleManager;

    public DialogModule(ModuleManager moduleManager) {
        mModuleManager = moduleManager;
    }

    @Override
    public void onActivityCreateView(View contentView) {

    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityFinish() {
        // This runs only when the module was registered with ModuleManager, because the manager
        // forwards lifecycle events just to registered modules; an unregistered DialogModule gets
        // no dismissal at finish.
        mDialogUtils.dismissDialog(mModuleManager.getActivity());
    }

    @Override
    public void onActivitySaveInstanceState(Bundle outState) {

    }

    @Override
    public void onActivityRelease() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getModuleName() {
        // A fixed literal, separate from the class name that ModuleManager uses as its lookup key.
        return "DialogModule";
    }

    /**
     * The progress overloads differ only in which of the cancelable flag, outside-touch flag and
     * dismiss listener they pass on; any option left out is decided inside DialogUtils.
     */
    public void showProgressDialog (CharSequence content, boolean isCancelable) {
        mDialogUtils.showProgressDialog(mModuleManager.getActivity(), content, isCancelable);
    }
    public void showProgressDialog (CharSequence content, DialogInterface.OnDismissListener dismissListener) {
        mDialogUtils.showProgressDialog(mModuleManager.getActivity(), content, dismissListener);
    }

    public void showProgressDialog (CharSequence content, boolean canceledOnTouchOutside, DialogInterface.OnDismissListener dismissListener) {
        mDialogUtils.showProgressDialog(mModuleManager.getActivity(), content, canceledOnTouchOutside, dismissListener);
    }

    /**
     * The indeterminate variants mirror the progress ones, and setIndeterminateProgressDialog
     * below addresses the same activity, so it reaches the dialog shown through that host.
     */
    public void showIndeterminateProgressDialog (CharSequence content, boolean isCancelable) {
        mDialogUtils.showIndeterminateProgressDialog(mModuleManager.getActivity(), content, isCancelable);
    }

    public void showIndeterminateProgressDialog (CharSequence content, DialogInterface.OnDismissListener dismissListener) {
        mDialogUtils.showIndeterminateProgressDialog(mModuleManager.getActivity(), content, dismissListener);
    }

    public void setIndeterminateProgressDialog (int progress) {
        mDialogUtils.setIndeterminateProgressDialog(mModuleManager.getActivity(), progress);
    }

    /**
     * The one-button forms come with or without a title. The NoCancel form is a separate
     * DialogUtils entry point, and the callback is handed over for the positive button.
     */
    public void showOneButtonDialog (CharSequence content, CharSequence positiveText, SingleButtonCallback buttonCallback) {
        mDialogUtils.showOneButtonDialog(mModuleManager.getActivity(), content, positiveText, buttonCallback);
    }

    public void showOneButtonDialog (CharSequence title, CharSequence content, CharSequence positiveText, SingleButtonCallback buttonCallback) {
        mDialogUtils.showOneButtonDialog(mModuleManager.getActivity(), title, content, positiveText, buttonCallback);
    }

    public void showOneButtonNoCancelDialog (CharSequence title, CharSequence content, CharSequence positiveText, SingleButtonCallback buttonCallback) {
        mDialogUtils.showOneButtonNoCancelDialog(mModuleManager.getActivity(), title, content, positiveText, buttonCallback);
    }

    /**
     * The showTwoButtonDialog forms start from a title, while the showTwoBtnDialog forms start
     * from content with no title; both pass the positive callback first, then the negative one.
     */
    public void showTwoButtonDialog (CharSequence title, CharSequence positiveText, CharSequence negativeText, SingleButtonCallback positiveButtonCallback, SingleButtonCallback negativeButtonCallback) {
        mDialogUtils.showTwoButtonDialog(mModuleManager.getActivity(), title, positiveText, negativeText, positiveButtonCallback, negativeButtonCallback);
    }

    /**
     * buttonColorRes is an int resource id passed straight through; this class does not resolve
     * it.
     */
    public void showTwoButtonDialog(CharSequence title, CharSequence positiveText, CharSequence negativeText, int buttonColorRes, SingleButtonCallback positiveButtonCallback, SingleButtonCallback negativeButtonCallback) {
        mDialogUtils.showTwoButtonDialog(mModuleManager.getActivity(), title, positiveText, negativeText, buttonColorRes, positiveButtonCallback, negativeButtonCallback);
    }

    public void showTwoButtonDialog (CharSequence title, CharSequence content, CharSequence positiveText, CharSequence negativeText, SingleButtonCallback positiveButtonCallback, SingleButtonCallback negativeButtonCallback) {
        mDialogUtils.showTwoButtonDialog(mModuleManager.getActivity(), title, content, positiveText, negativeText, positiveButtonCallback, negativeButtonCallback);
    }

    public void showTwoBtnDialog(CharSequence content, CharSequence positiveText, CharSequence negativeText, MaterialDialog.SingleButtonCallback positiveButtonCallback, MaterialDialog.SingleButtonCallback negativeButtonCallback) {
        mDialogUtils.showTwoBtnDialog(mModuleManager.getActivity(), content, positiveText, negativeText, positiveButtonCallback, negativeButtonCallback);
    }

    /**
     * contentGravity is MaterialDialog's GravityEnum for aligning the content text.
     */
    public void showTwoBtnDialog(CharSequence content, GravityEnum contentGravity, CharSequence positiveText, CharSequence negativeText, MaterialDialog.SingleButtonCallback positiveButtonCallback, MaterialDialog.SingleButtonCallback negativeButtonCallback) {
        mDialogUtils.showTwoBtnDialog(mModuleManager.getActivity(), content, contentGravity, positiveText, negativeText, positiveButtonCallback, negativeButtonCallback);
    }

    /**
     * Also passes a dismiss listener, so the caller hears about the dialog closing no matter which
     * button or action closed it.
     */
    public void showTwoBtnDialog(CharSequence content, CharSequence positiveText, CharSequence negativeText, DialogInterface.OnDismissListener dismissListener, MaterialDialog.SingleButtonCallback positiveButtonCallback, MaterialDialog.SingleButtonCallback negativeButtonCallback) {
        mDialogUtils.showTwoBtnDialog(mModuleManager.getActivity(), content, positiveText, negativeText, dismissListener, positiveButtonCallback, negativeButtonCallback);
    }

    /**
     * Adds a cancelable choice to the form that has both a title and content.
     */
    public void showTwoButtonDialog (CharSequence title, CharSequence content, CharSequence positiveText, CharSequence negativeText, boolean isCancelable, SingleButtonCallback positiveButtonCallback, SingleButtonCallback negativeButtonCallback) {
        mDialogUtils.showTwoButtonDialog(mModuleManager.getActivity(), title, content, positiveText, negativeText, isCancelable, positiveButtonCallback, negativeButtonCallback);
    }

    /**
     * Uses the same activity lookup as onActivityFinish, so callers can close a dialog while the
     * screen stays open.
     */
    public void dismissDialog() {
        mDialogUtils.dismissDialog(mModuleManager.getActivity());
    }

    /**
     * The answer comes from DialogUtils for the current host activity.
     */
    public boolean isDialogShowing() {
        return mDialogUtils.isDialogShowing(mModuleManager.getActivity());
    }

}
