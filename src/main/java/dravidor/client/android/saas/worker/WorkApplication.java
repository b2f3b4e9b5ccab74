/*
 * Application delegate that the Tinker loader builds, passing its startup values unchanged to
 * AppApplication. Its logout override lets the base class run first, then closes every activity
 * ActivitiesHelper tracks and opens LoginActivity. The launch intent depends on the exception's
 * code and detail. The launch context is the top activity when one exists, otherwise the
 * application context.
 */
package dravidor.client.android.saas.worker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import fanying.client.android.exception.ClientException;
import fanying.client.android.utils.ActivitiesHelper;
import fanying.client.android.utils.LogUtils;
import fanying.client.android.utils.StartActivitysUtil;

import dravidor.client.android.saas.core.AppApplication;
import dravidor.client.android.saas.worker.ui.login.LoginActivity;

public class WorkApplication extends AppApplication {

    public WorkApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void logout(ClientException e) {
        // A null exception is allowed; it skips the log and, in both branches, ends in the plain
        // login intent.
        if(e != null){
            LogUtils.d("demo", "logout tip:"+e.getDetail());
        }
        // Base logout runs before any activity is closed or started here.
        super.logout(e);
        // The top activity is read before closeAll so it can still serve as the launch context
        // afterwards.
        Activity topActivivty = ActivitiesHelper.getInstance().getTopActivity();
        if(topActivivty != null) {
            ActivitiesHelper.getInstance().closeAll();
            // 4103: login page is shown with the error code and detail
            if(e != null && e.getCode() == 4103){
                StartActivitysUtil util = new StartActivitysUtil();
                util.addIntent(LoginActivity.getLaunchIntent(topActivivty, e.getCode(), e.getDetail()));
                util.start(topActivivty);
            }else if(e != null && e.getCode() != 0 && !TextUtils.isEmpty(e.getDetail())){
                StartActivitysUtil util = new StartActivitysUtil();
                util.addIntent(LoginActivity.getLaunchIntent(topActivivty, e.getDetail()));
                util.start(topActivivty);
            }else {
                StartActivitysUtil util = new StartActivitysUtil();
                util.addIntent(LoginActivity.getLaunchIntent(topActivivty));
                util.start(topActivivty);
            }
        }else {
            // With no top activity, the same three-way choice starts LoginActivity straight from
            // the application context held in app.
            ActivitiesHelper.getInstance().closeAll();
            Context context = app.getApplicationContext();
            if(e != null && e.getCode() == 4103){
                context.startActivity(LoginActivity.getLaunchIntent(context, e.getCode(), e.getDetail()));
            }else if(e != null && e.getCode() != 0 && !TextUtils.isEmpty(e.getDetail())){
                context.startActivity(LoginActivity.getLaunchIntent(context, e.getDetail()));
            }else {
                context.startActivity(LoginActivity.getLaunchIntent(context));
            }
        }
    }
}
