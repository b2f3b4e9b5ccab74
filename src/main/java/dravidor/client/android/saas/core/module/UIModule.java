/*
 * Helps a screen find views by id and set their visibility or click listener. Each method searches
 * either the content view captured in onActivityCreateView or a root view the caller passes, and
 * silently skips a missing root or id. It also parses color strings through Helper, falling back
 * either to the R.color.vi resource or to a color the caller supplies.
 */
package dravidor.client.android.saas.core.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.utils.Helper;

import dravidor.client.android.saas.R;

/**
 * 统一on click的规范
 */
public class UIModule extends BaseModule {

    private ModuleManager mModuleManager;

    /**
     * Stays null until onActivityCreateView is forwarded, which ModuleManager does only for a
     * registered UIModule; until then the overloads that take only an id do nothing.
     */
    private View mContentView;

    public UIModule(ModuleManager moduleManager) {
        mModuleManager = moduleManager;
    }

    @Override
    public void onActivityCreateView(View contentView) {
        mContentView = contentView;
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
        return "UIModule";
    }

    public void setViewVisibility(int viewId, int visibility) {
        if (mContentView != null) {
            View v = mContentView.findViewById(viewId);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public void setViewVisibility(View view, int viewId, int visibility) {
        if (view != null) {
            View v = view.findViewById(viewId);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public void setViewOnClickListener(int viewId, View.OnClickListener onClickListener) {
        if (mContentView != null) {
            View v = mContentView.findViewById(viewId);
            if (v != null) {
                v.setOnClickListener(onClickListener);
            }
        }
    }

    public void setViewOnClickListener(View view, int viewId, View.OnClickListener onClickListener) {
        if (view != null) {
            View v = view.findViewById(viewId);
            if (v != null) {
                v.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Does the same lookup as setViewOnClickListener but only accepts an OnNotFastClickListener.
     */
    public void setViewInertOnClickListener(int viewId, OnNotFastClickListener onClickListener) {
        if (mContentView != null) {
            View v = mContentView.findViewById(viewId);
            if (v != null) {
                v.setOnClickListener(onClickListener);
            }
        }
    }

    public void setViewInertOnClickListener(View view, int viewId, OnNotFastClickListener onClickListener) {
        if (view != null) {
            View v = view.findViewById(viewId);
            if (v != null) {
                v.setOnClickListener(onClickListener);
            }
        }
    }

    public int parseColor(String string) {
        // Needs a non-null host activity, because the fallback color is read from resources before
        // parsing, even when the string is valid.
        return Helper.parseColor(string, mModuleManager.getActivity().getResources().getColor(R.color.vi));
    }


    /**
     * The caller supplies the fallback, so no activity is needed.
     */
    public int parseColor(String string, int defaultColor) {
        return Helper.parseColor(string, defaultColor);
    }





}
