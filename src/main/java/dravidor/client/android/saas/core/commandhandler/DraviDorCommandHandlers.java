/*
 * Runs redirect URLs through a command router built with a URI driver and general value
 * converters. One device-index URL is rewritten first, and a toast can be shown when the router
 * does not run the URL. The activity is held weakly, so this handler does not keep it from being
 * collected.
 */
package dravidor.client.android.saas.core.commandhandler;

import android.app.Activity;

import fanying.client.android.commandrouter.CommandRouter;
import fanying.client.android.commandrouter.CommandRouterBuilder;
import fanying.client.android.commandrouter.driver.UriDriver;
import fanying.client.android.uilibrary.utils.ToastUtils;

import java.lang.ref.WeakReference;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;

public class DraviDorCommandHandlers implements CommandHandlers {

    private WeakReference<Activity> mActivityRef;
    private CommandRouter mCommandRouter;

    public DraviDorCommandHandlers(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        mCommandRouter = new CommandRouterBuilder().setDriver(new UriDriver())
                .addGeneralValueConverters()
                .build();
    }

    @Override
    public boolean executeCommand(String redirectUrl) {
        return executeCommand(redirectUrl, true);
    }

    @Override
    public boolean executeCommand(String redirectUrl, boolean toastUnEnable) {
        // Only this exact device-index URL is rewritten before routing; every other URL goes to
        // the router unchanged.
        if("youchong://pet/device/index".equals(redirectUrl)){
            redirectUrl = "youchong://pet/deviceindex";
        }
        boolean enable = mCommandRouter.executeCommand(null,redirectUrl);
        // The toast needs all three conditions: the caller asked for it, routing failed, and the
        // activity still exists.
        if(toastUnEnable && !enable && mActivityRef.get() != null){
            ToastUtils.show(mActivityRef.get(), PetStringUtil.getString(R.string.no_support_petlink));
        }
        return enable;
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are never consumed here.
        return false;
    }
}
