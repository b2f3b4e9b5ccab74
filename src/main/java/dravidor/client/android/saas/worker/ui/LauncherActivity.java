/*
 * Splash screen: shows a full-screen, title-less layout, then routes on from a runnable posted
 * with a 3000L wait. A visitor account goes to LoginActivity and any other account to
 * MainActivity, and the launcher then finishes itself.
 */
package dravidor.client.android.saas.worker.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.worker.ui.login.LoginActivity;
import dravidor.client.android.saas.worker.ui.main.MainActivity;

public class LauncherActivity extends PetstarActivity {
	
	@Override
	protected void onSafeCreate(Bundle savedInstanceState) {
		super.onSafeCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_worker_launcher);
		initView();
		gotoNext();
	}

	private void initView() {
	}

	private void gotoNext(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The activity can be destroyed during the wait, so no navigation happens then.
				if(!isDestroyedActivity()) {
					Account account = getLoginAccount();
					if(account.isVistor()){
						startActivity(LoginActivity.getLaunchIntent(getActivity()));
					}else{
						MainActivity.launch(getActivity());
					}
					// Finishing removes the splash from the back stack, so Back does not return to
					// it.
					finish();
				}
			}
		}, 3000L);
	}
}
