/*
 * A base activity that owns a ModuleManager and forwards its lifecycle to it. onSafeCreate creates
 * the manager, registers DialogModule and UIModule, and keeps the saved state. Each setContentView
 * variant passes the content view to the manager. onSafePostCreate then restores state and signals
 * creation, so modules that subclasses register in between still get both calls. Resume also
 * cancels every notification, and the location callbacks are empty by default.
 */
package dravidor.client.android.saas.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.LayoutInflaterFactory;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.adapter.CommonAdapter;
import fanying.client.android.uilibrary.adapter.CommonRcvAdapter;

import dravidor.client.android.library.BaseActivity;
import dravidor.client.android.library.location.ClientLatLng;
import dravidor.client.android.saas.core.module.BaseModule;
import dravidor.client.android.saas.core.module.DialogModule;
import dravidor.client.android.saas.core.module.LocationModule;
import dravidor.client.android.saas.core.module.ModuleManager;
import dravidor.client.android.saas.core.module.UIModule;

/**
 * The location callbacks have empty bodies, so a subclass overrides only the ones it needs.
 */
public abstract class PetstarActivity extends BaseActivity implements LocationModule.LocationModuleCallback, LayoutInflaterFactory {
    /**
     * Pause, save, result, finish and release check this for null. setContentView, resume and the
     * module getters do not, so they need onSafeCreate to have run first.
     */
    private ModuleManager mModuleManager;
    /**
     * Holds the saved state only between onSafeCreate and onSafePostCreate; it is cleared once
     * handed over.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        // Subclasses must call super.onSafeCreate before setContentView, because every
        // setContentView variant uses the manager.
        mModuleManager = new ModuleManager(this);
        mModuleManager.registerModule(DialogModule.class);
        mModuleManager.registerModule(UIModule.class);
        // Saved state is handed over in post-create, once subclasses have registered their modules.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // For a layout resource, the inflated root is the first child of android.R.id.content; if
        // there is no such child, the manager is not told about a view.
        View contentView = mModuleManager.getActivity().findViewById(android.R.id.content);

        if (contentView != null && contentView instanceof ViewGroup) {
            View childView = ((ViewGroup) contentView).getChildAt(0);
            if (childView != null) {
                mModuleManager.onActivityCreateView(childView);
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mModuleManager.onActivityCreateView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        mModuleManager.onActivityCreateView(view);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    /**
     * Must be called before onSafePostCreate so the new module still receives the restore and
     * create calls.
     */
    protected void registerModule(Class<? extends BaseModule> moduleClz) {
        mModuleManager.registerModule(moduleClz);
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // State is restored before onActivityCreate; on a fresh start the bundle is null.
        mModuleManager.onActivityRestoreInstanceState(mSavedInstanceState);
        mSavedInstanceState = null;
        mModuleManager.onActivityCreate();
    }

    @Override
    protected void onSafeResume() {
        super.onSafeResume();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has showing, each time any subclass resumes.
        notificationManager.cancelAll();
        mModuleManager.onActivityResume();
    }

    @Override
    protected void onSafePause() {
        super.onSafePause();
        if (mModuleManager != null) {
            mModuleManager.onActivityPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mModuleManager != null) {
            mModuleManager.onActivitySaveInstanceState(outState);
        }
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        if (mModuleManager != null) {
            mModuleManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // The activity finishes first, and only then are the modules notified.
        super.finish();
        if (mModuleManager != null) {
            mModuleManager.onActivityFinish();
        }
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        if (mModuleManager != null) {
            mModuleManager.onActivityRelease();
        }
    }

    /**
     * A null adapter is ignored.
     */
    public void releaseCommonAdapter(CommonAdapter adapter) {
        if (adapter != null) {
            adapter.release();
        }
    }

    public void releaseCommonAdapter(CommonRcvAdapter adapter) {
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * The getters delegate to the manager and need onSafeCreate to have created it.
     */
    public DialogModule getDialogModule() {
        return mModuleManager.getDialogModule();
    }

    public LocationModule getLocationModule() {
        return mModuleManager.getLocationModule();
    }

    public UIModule getUIModule() {
        return mModuleManager.getUIModule();
    }

    @Override
    public void onGetClientLocation(ClientLatLng latLng, boolean canceled) {

    }

    @Override
    public void onGetClientLocationError(ClientException clientException) {

    }

    @Override
    public void onGPSChangeEnable() {

    }

    @Override
    public void onCheckGpsEnable() {

    }

    @Override
    public void onCheckGpsDisEnable() {

    }

    /**
     * Dismisses only a non-null dialog that is showing; anything dismiss throws is logged and
     * swallowed.
     */
    public void dissmissDialog(MaterialDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
