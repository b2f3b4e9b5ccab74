package dravidor.client.android.saas.core.launcher;

import android.content.ComponentName;
import android.content.Intent;

import dravidor.client.android.saas.core.PetstarActivity;

/**
 * When the window gains focus, forwards to the boss launcher if the package is
 * dravidor.client.android.petsaas, otherwise to the worker launcher, then finishes itself.
 */
public class LauncherBrigeActivity extends PetstarActivity {
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Intent intent = new Intent();
            if (getPackageName().equals("dravidor.client.android.petsaas")) {
                intent.setComponent(new ComponentName(this, "dravidor.client.android.saas.boss.ui.LauncherActivity"));
            } else {
                intent.setComponent(new ComponentName(this, "dravidor.client.android.saas.worker.ui.LauncherActivity"));
            }
            startActivity(intent);
            finish();
        }
    }
}
