/*
 * Owns the feature modules of one activity or fragment host and forwards the host's lifecycle
 * events to them. Three module classes are known, in a fixed order. A host opts in with
 * registerModule, and each on* method walks the known list in that order, calling the hook only on
 * registered modules, so registration order never changes call order. getModule builds modules
 * lazily and caches them by class name, and getActivity gives modules their host activity.
 */
package dravidor.client.android.saas.core.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.utils.ExceptionLogUtils;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.PetstarFragment;

/**
 * 方便统一初始化功能
 */
public class ModuleManager {

    /**
     * Only one of mFragment and mActivity is set, depending on which constructor ran; getActivity
     * and getModule choose between them by testing mActivity for null.
     */
    private PetstarFragment mFragment;

    private PetstarActivity mActivity;

    /**
     * The known modules in dispatch order: location, dialog, UI.
     */
    private final List<String> mModuleClazzNames = new ArrayList<>();

    /**
     * A List, so registering a module twice stores a duplicate; dispatch only tests contains, so
     * the module still gets each event once.
     */
    private final List<String> mRegistedModuleClazzNames = new ArrayList<>();

    private static final String SAFETAG = "Safe";

    private LocationModule mLocationModule;

    private DialogModule mDialogModule;

    private UIModule mUIModule;

    public ModuleManager(PetstarFragment fragment) {
        mFragment = fragment;
        mModuleClazzNames.add(LocationModule.class.getName());
        mModuleClazzNames.add(DialogModule.class.getName());
        mModuleClazzNames.add(UIModule.class.getName());
    }

    public ModuleManager(PetstarActivity activity) {
        mActivity = activity;
        mModuleClazzNames.add(LocationModule.class.getName());
        mModuleClazzNames.add(DialogModule.class.getName());
        mModuleClazzNames.add(UIModule.class.getName());
    }


    /**
     * Only the class name is kept. A class outside the three known ones is stored but never
     * dispatched to, because the loops walk mModuleClazzNames.
     */
    public void registerModule(Class<? extends BaseModule> moduleClz) {
        mRegistedModuleClazzNames.add(moduleClz.getName());
    }

    public void onActivityCreateView(View contentView) {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivityCreateView(contentView);
            }
        }
    }

    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivityRestoreInstanceState(savedInstanceState);
            }
        }
    }

    public void onActivityCreate() {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivityCreate();
            }
        }
    }

    public void onActivityResume() {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivityResume();
            }
        }
    }


    public void onActivityPause() {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivityPause();
            }
        }
    }

    public void onActivityFinish() {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivityFinish();
            }
        }
    }


    public void onActivitySaveInstanceState(Bundle outState) {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivitySaveInstanceState(outState);
            }
        }
    }

    public void onActivityRelease() {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivityRelease();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String moduleClazzName : mModuleClazzNames) {
            if (mRegistedModuleClazzNames.contains(moduleClazzName)) {
                getModule(moduleClazzName).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * An unregistered lookup is logged through ExceptionLogUtils but still served, so
     * getDialogModule works without registration; that module just gets no lifecycle events. An
     * unknown name returns null.
     */
    public BaseModule getModule(String module) {
        if (!mRegistedModuleClazzNames.contains(module)) {
            ExceptionLogUtils.postCatchedException(SAFETAG, "getModule " + module + " not register");
        }
        if (LocationModule.class.getName().equals(module)) {
            if (mLocationModule == null) {
                // The cast happens here, on first access, so a host that does not implement
                // LocationModuleCallback fails with ClassCastException at this point rather than
                // at construction.
                mLocationModule = new LocationModule(this, mActivity == null ? (LocationModule.LocationModuleCallback) mFragment : (LocationModule.LocationModuleCallback) mActivity);
            }
            return mLocationModule;
        }

        if (DialogModule.class.getName().equals(module)) {
            if (mDialogModule == null) {
                mDialogModule = new DialogModule(this);
            }

            return mDialogModule;
        }

        if (UIModule.class.getName().equals(module)) {
            if (mUIModule == null) {
                mUIModule = new UIModule(this);
            }
            return mUIModule;
        }

        return null;
    }

    public DialogModule getDialogModule() {
        return (DialogModule) getModule(DialogModule.class.getName());
    }

    public LocationModule getLocationModule() {
        return (LocationModule) getModule(LocationModule.class.getName());
    }

    public UIModule getUIModule() {
        return (UIModule) getModule(UIModule.class.getName());
    }

    public PetstarActivity getActivity() {
        // For a fragment host the activity is fetched on every call, so it reflects the fragment's
        // current attachment; the cast requires a PetstarActivity.
        return mActivity == null ? (PetstarActivity)mFragment.getActivity() : mActivity;
    }

}
