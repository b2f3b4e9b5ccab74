/*
 * Overrides logout so that, after the base logout runs, every activity tracked by ActivitiesHelper
 * is closed and the login screen opens. The login intent depends on the exception: code 4103
 * passes both code and detail, any other nonzero code with non-empty detail passes only the
 * detail, and a null tip or any other case opens a plain login screen. When a top activity exists,
 * StartActivitysUtil launches from it. Otherwise the application context starts the intent
 * directly.
 */
package dravidor.client.android.saas.boss;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import fanying.client.android.exception.ClientException;
import fanying.client.android.utils.ActivitiesHelper;
import fanying.client.android.utils.LogUtils;
import fanying.client.android.utils.StartActivitysUtil;

import dravidor.client.android.saas.boss.ui.login.LoginActivity;
import dravidor.client.android.saas.core.AppApplication;

public class BossApplication extends AppApplication {

    public BossApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void logout(ClientException tip) {
        // tip may be null, so each later branch checks it before reading the code or detail.
        if(tip != null) {
            LogUtils.d("demo", "logout tip:" + tip.getDetail());
        }
        super.logout(tip);
        // The top activity is read before closeAll, so it can still serve as the context that
        // launches the login screen.
        Activity topActivivty = ActivitiesHelper.getInstance().getTopActivity();
        if(topActivivty != null) {
            ActivitiesHelper.getInstance().closeAll();
            // 4103 is the only code for which LoginActivity receives the numeric code as well as
            // the detail text.
            if(tip != null && tip.getCode() == 4103) {
                StartActivitysUtil startActivitysUtil = new StartActivitysUtil();
                startActivitysUtil.addIntent(LoginActivity.getLaunchIntent(topActivivty, tip.getCode(), tip.getDetail()));
                startActivitysUtil.start(topActivivty);
            } else if(tip != null && tip.getCode() != 0 && !TextUtils.isEmpty(tip.getDetail())) {
                StartActivitysUtil startActivitysUtil = new StartActivitysUtil();
                startActivitysUtil.addIntent(LoginActivity.getLaunchIntent(topActivivty, tip.getDetail()));
                startActivitysUtil.start(topActivivty);
            } else {
                StartActivitysUtil startActivitysUtil = new StartActivitysUtil();
                startActivitysUtil.addIntent(LoginActivity.getLaunchIntent(topActivivty));
                startActivitysUtil.start(topActivivty);
            }
        } else {
            ActivitiesHelper.getInstance().closeAll();
            // With no activity on the stack, the application context held in app is the only
            // context available to start the login screen.
            Context context = app.getApplicationContext();
            if(tip != null && tip.getCode() == 4103) {
                context.startActivity(LoginActivity.getLaunchIntent(context, tip.getCode(), tip.getDetail()));
            } else if(tip != null && tip.getCode() != 0 && !TextUtils.isEmpty(tip.getDetail())) {
                context.startActivity(LoginActivity.getLaunchIntent(context, tip.getDetail()));
            } else {
                context.startActivity(LoginActivity.getLaunchIntent(context));
            }
        }
    }

}
