/*
 * Reacts to token-expiry events by retrying login in the background and logging out when the retry
 * fails with certain server error codes. The event arrives on the main thread, the login runs on a
 * shared HTTP queue executor, and the logout is posted back to the main thread through the
 * application object given at construction.
 */
package dravidor.client.android.saas.core.eventhandler;

import fanying.client.android.exception.ClientException;
import fanying.client.android.utils.NetworkUtils;
import fanying.client.android.utils.executor.AsyncQueueExecutorWithHttp;
import fanying.client.android.utils.executor.MainThreadExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.event.TokenExpireEvent;
import dravidor.client.android.saas.core.AppApplication;

public class AccountEventHandler {
    private AppApplication mAppApplication;

    public AccountEventHandler(AppApplication appApplication) {
        mAppApplication = appApplication;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TokenExpireEvent event) {
        // With no network the event is dropped: there is no retry and no logout.
        if (NetworkUtils.isNetworkAvailable(BaseApplication.app)) {
            AsyncQueueExecutorWithHttp.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This is a blocking call, which is why it runs on the executor and not on
                        // the main thread.
                        UserController.getInstance().reloginSync(event.account);
                    } catch (Exception e) {
                        if (e instanceof ClientException) {
                            final ClientException clientException = (ClientException) e;
                            // Only these five codes end the session; other client errors and
                            // exceptions of any other type are swallowed, and the user stays
                            // signed in.
                            if (clientException.getCode() == 4102
                                    || clientException.getCode() == 4103
                                    || clientException.getCode() == 4101
                                    || clientException.getCode() == 4105
                                    || clientException.getCode() == 4117) {
                                // The logout is posted to the main thread because this catch block
                                // runs on the executor's thread.
                                MainThreadExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAppApplication.logout(clientException);
                                    }
                                });
                            }
                        }
                    }
                }
            });
        }
    }

}
