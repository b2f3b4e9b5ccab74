/*
 * Walks the settings screen reached from the Me tab: the agreement page, the rating intent with
 * and without an activity able to answer it, and logout. mMobile and mPassword are protected so a
 * subclass can log in as another user. Screens are chained with next() and back(), and logout must
 * leave the login screen both as the next activity and as what a new launch shows.
 */
package dravidor.client.android.saas.boss.ui.me;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import dravidor.client.android.WebUrlConfig;
import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S10 the user agreement, S11 the market intent, S9 logout, from the Me tab's settings (boss; the worker's subclass). */
@RunWith(AppTestRunner.class)
public class SettingJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    /** the flavour's user in the backend's data */
    protected String mMobile = "13800138001";
    protected String mPassword = "boss1234";

    @Test
    public void agreementMarketAndLogout() {
        Activity main = login(launch(), mMobile, mPassword);
        tap(main, R.id.me);
        tap(main, R.id.img_me_setting);
        Activity setting = next(main);
        print(setting);

        tap(setting, R.id.txt_user_agreement);
        Activity agreement = next(setting);
        print(agreement);
        assertTrue(texts(agreement).contains(setting.getString(R.string.me_setting_user_agreement)));
        // startsWith allows anything added after the configured URL.
        assertTrue(agreement.getIntent().getStringExtra("url").startsWith(WebUrlConfig.getUserProtocolUrl()));
        assertTrue(page(agreement.getIntent().getStringExtra("url")).matches("200 (?s).*<title>用户协议</title>.*"));
        setting = back(agreement);

        tap(setting, R.id.txt_score);
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals("market://details?id=" + setting.getPackageName(), market.getDataString());
        // With checkActivities(true) Robolectric refuses to start an activity nothing resolves, so
        // the same tap now fails and shows the error toast; it is switched off again so later
        // steps start activities as before.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(setting, R.id.txt_score);
        assertEquals(setting.getString(R.string.me_setting_score_error), toast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        tap(setting, R.id.btn_logout);
        assertTrue(dialogTexts().contains(setting.getString(R.string.logout_sure)));
        tap(((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE));
        Activity login = next(setting);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        // The login form keeps the mobile number of the user who just logged out.
        assertEquals(mMobile, text(login, R.id.edit_mobile));
        assertEquals("LoginActivity", launch().getClass().getSimpleName());
    }
}
