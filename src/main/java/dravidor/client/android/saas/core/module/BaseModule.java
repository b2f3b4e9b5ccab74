/*
 * Declares the lifecycle hooks that ModuleManager forwards from its host screen to each registered
 * module, in the manager's fixed order, plus a name for each module.
 */
package dravidor.client.android.saas.core.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class BaseModule {
    public abstract void onActivityCreateView(View contentView);

    public abstract void onActivityCreate();

    public abstract void onActivityRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onActivityResume();

    public abstract void onActivityPause();

    public abstract void onActivityFinish();

    public abstract void onActivitySaveInstanceState(Bundle outState);

    public abstract void onActivityRelease();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract String getModuleName();
}
