/*
 * A base fragment that owns a ModuleManager and passes every lifecycle step it overrides on to the
 * modules registered with it. onSafeCreate creates the manager and registers the dialog and UI
 * modules. Later callbacks (view created, state restore, post-create, resume, pause, save,
 * activity result, destroy, release) each forward to the manager. Subclasses add modules with
 * registerModule and reach them through the getters. The location callbacks are empty defaults, so
 * a subclass overrides only the ones it uses.
 */
package dravidor.client.android.saas.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.adapter.CommonAdapter;
import fanying.client.android.uilibrary.adapter.CommonRcvAdapter;

import dravidor.client.android.library.BaseFragment;
import dravidor.client.android.library.location.ClientLatLng;
import dravidor.client.android.saas.core.module.BaseModule;
import dravidor.client.android.saas.core.module.DialogModule;
import dravidor.client.android.saas.core.module.LocationModule;
import dravidor.client.android.saas.core.module.ModuleManager;
import dravidor.client.android.saas.core.module.UIModule;

public abstract class PetstarFragment extends BaseFragment implements LocationModule.LocationModuleCallback {

	private ModuleManager mModuleManager;

	@Override
	public void onSafeCreate(@Nullable Bundle savedInstanceState) {
		super.onSafeCreate(savedInstanceState);
		// The manager exists only from here on, so registerModule, the getters and every later
		// lifecycle forward rely on onSafeCreate having run first.
		mModuleManager = new ModuleManager(this);
		mModuleManager.registerModule(DialogModule.class);
		mModuleManager.registerModule(UIModule.class);
	}

	@Override
	public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Modules receive the view before the base class handles it; most other callbacks call
		// super first.
		mModuleManager.onActivityCreateView(view);
		super.onSafeViewCreated(view, savedInstanceState);
	}

	@Override
	public void onSafeActivityCreated(@Nullable Bundle savedInstanceState) {
		// Saved state reaches the modules before the base class's own activity-created handling.
		mModuleManager.onActivityRestoreInstanceState(savedInstanceState);
		super.onSafeActivityCreated(savedInstanceState);
	}

	/**
	 * Adds to the two default modules. Call it after super.onSafeCreate, since the manager is null
	 * before that.
	 */
	protected void registerModule(Class<? extends BaseModule> moduleClz) {
		mModuleManager.registerModule(moduleClz);
	}

	@Override
	protected void onSafePostCreate() {
		super.onSafePostCreate();
		mModuleManager.onActivityCreate();
	}

	@Override
	public void onSafeResume() {
		super.onSafeResume();
		mModuleManager.onActivityResume();
	}

	@Override
	public void onSafePause() {
		super.onSafePause();
		mModuleManager.onActivityPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mModuleManager.onActivitySaveInstanceState(outState);
	}

	@Override
	public void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
		super.onSafeActivityResult(requestCode, resultCode, data);
		mModuleManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSafeDestroy() {
		super.onSafeDestroy();
		mModuleManager.onActivityFinish();
	}

	@Override
	protected void onSafeRelease() {
		super.onSafeRelease();
		mModuleManager.onActivityRelease();
	}

	/**
	 * Null is ignored, so callers may pass an adapter that was never created.
	 */
	public void releaseCommonAdapter(CommonAdapter adapter) {
		if(adapter != null) {
			adapter.release();
		}
	}

	/**
	 * Same null-tolerant release for the RecyclerView adapter type, which is a separate class and
	 * needs its own overload.
	 */
	public void releaseCommonAdapter(CommonRcvAdapter adapter) {
		if(adapter != null) {
			adapter.release();
		}
	}

	public DialogModule getDialogModule() {
		return mModuleManager.getDialogModule();
	}

	/**
	 * LocationModule is not among the modules registered in onSafeCreate; a subclass that needs it
	 * registers it through registerModule.
	 */
	public LocationModule getLocationModule() {
		return mModuleManager.getLocationModule();
	}

	public UIModule getUIModule() {
		return mModuleManager.getUIModule();
	}

	/**
	 * Empty default so subclasses that never request a location need not implement the callback
	 * interface themselves.
	 */
	@Override
	public void onGetClientLocation(ClientLatLng clientLatLng, boolean isCache) {

	}

	@Override
	public void onGetClientLocationError(ClientException e) {

	}

	@Override
	public void onCheckGpsEnable() {

	}

	@Override
	public void onCheckGpsDisEnable() {

	}

	@Override
	public void onGPSChangeEnable() {

	}
}
