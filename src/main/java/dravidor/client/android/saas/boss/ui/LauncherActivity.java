/*
 * Shows a full-screen launch layout, then gives runOnUiThread a runnable together with a 3000
 * value. The runnable routes a visitor account to the login screen and any other account to the
 * main screen, then finishes the launcher.
 */
package dravidor.client.android.saas.boss.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.login.LoginActivity;
import dravidor.client.android.saas.boss.ui.main.MainActivity;
import dravidor.client.android.saas.core.PetstarActivity;

public class LauncherActivity extends PetstarActivity {

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_boss_launcher);
        initView();
        gotoNext();
    }

    private void initView() {
    }

    private void gotoNext() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the activity was destroyed before the runnable ran, it returns without
                // routing, so nothing is launched from a dead activity.
                if (!isDestroyedActivity()) {
                    Account account = getLoginAccount();
                    if (account.isVistor()) {
                        startActivity(LoginActivity.getLaunchIntent(getActivity()));
                    } else {
                        MainActivity.launch(getActivity());
                    }
                    // finish drops the launcher, so pressing Back on the next screen does not
                    // return to it.
                    finish();
                }
            }
        }, 3 * 1000L);
    }

}
