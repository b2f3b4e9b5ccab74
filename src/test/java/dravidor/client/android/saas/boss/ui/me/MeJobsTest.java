/*
 * Tests two rows of the Me tab after logging in and opening the tab through the shared JobTests
 * helpers. checkVersion sets the backend's version data, taps the update row and checks that any
 * dialog shows the backend's update title and content. The version test walks four answers: no
 * update, an optional download, a browser link, and a forced update that opens the update page in
 * a web screen. The cache test writes a known-size file into the image cache and checks the shown
 * size before and after clearing.
 */
package dravidor.client.android.saas.boss.ui.me;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;
import stubs.server.StandInData;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S8 the version check from the Me tab, S12 the cache size and clearing it (boss; the worker's subclass). */
@RunWith(AppTestRunner.class)
public class MeJobsTest {

    /**
     * Resets the shared test state after each test.
     */
    @After
    public void end() throws Exception {
        JobTests.end();
    }

    /** the flavour's user in the backend's data */
    protected String mMobile = "13800138001";
    /**
     * Read by me(); the fields are protected so a subclass can log in as its own flavour's user.
     */
    protected String mPassword = "boss1234";

    private Activity me() {
        // Returns the main activity with the Me tab already selected.
        Activity main = login(launch(), mMobile, mPassword);
        tap(main, R.id.me);
        return main;
    }

    /** Taps the version row; returns the dialog the answer opened, null if none. */
    private static MaterialDialog checkVersion(Activity main, int latest, int min, int openType) {
        StandInData data = backend().data;
        data.latestVersionCode = latest;
        data.minVersionCode = min;
        data.updateOpenType = openType;
        idleFor(600);
        tap(main, R.id.layout_update);
        MaterialDialog dialog = (MaterialDialog) dialog();
        if (dialog != null) {
            // Checked only when a dialog opened; a null return means the answer came as a toast or
            // not at all.
            assertTrue(dialogTexts().containsAll(java.util.Arrays.asList(data.updateTitle, data.updateContent)));
        }
        return dialog;
    }

    @Test
    public void versionCheckAnswersByFlagAndOpenType() throws Exception {
        Activity main = me();
        // Latest 110 with minimum 100 opens no dialog, only the update_toast_1 toast.
        assertEquals(null, checkVersion(main, 110, 100, 0));
        assertEquals(main.getString(R.string.update_toast_1), toast());

        MaterialDialog optional = checkVersion(main, 111, 100, 0);
        assertTrue(shadowOf(optional).isCancelable());
        // With open type 0, confirming queues a DownloadManager request for the update URL and
        // shows the package_update_tip toast.
        tap(optional.getActionButton(DialogAction.POSITIVE));
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(backend().data.updateUrl, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals(main.getString(R.string.package_update_tip), toast());

        // a browser on the device
        ComponentName app = new ComponentName("com.example.browser", "com.example.browser.Browser");
        // Registers an activity that takes http VIEW intents, so open type 3 has a browser to
        // start.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, web);
        tap(checkVersion(main, 111, 100, 3).getActionButton(DialogAction.POSITIVE));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the start of the URL is checked, so the link may carry more after the update URL.
        assertTrue(browser.getDataString().startsWith(backend().data.updateUrl));

        // A minimum equal to the latest makes the dialog non-cancelable; open type 2 then opens
        // PublicWebViewActivity with the update URL as the "url" extra.
        MaterialDialog forced = checkVersion(main, 111, 111, 2);
        assertFalse(shadowOf(forced).isCancelable());
        tap(forced.getActionButton(DialogAction.POSITIVE));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend().data.updateUrl, page.getStringExtra("url"));
        // The backend must answer that URL with status 200 and a page carrying the expected title.
        assertTrue(page(page.getStringExtra("url")).matches("200 (?s).*<title>版本更新</title>.*"));
        // Builds the web screen from the same intent and checks that its title bar shows the
        // open-in-browser button.
        TitleBar bar = (TitleBar) Robolectric.buildActivity(PublicWebViewActivity.class, page).setup().get().findViewById(R.id.titleBar);
        assertTrue(bar.getRightView().isShown());
        assertEquals(main.getString(R.string.core_webview_open_in_browser), bar.getRightView().getText().toString());
        // Confirming a forced update also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void showsAndClearsTheCacheSize() throws Exception {
        me();
        File dir = AccountManager.getInstance().getLoginAccount().getFileStoreManager().getImageProcessCacheDir();
        FileOutputStream out = new FileOutputStream(new File(dir, "picture.jpg"));
        // Writes 3 × 1024 × 1024 zero bytes, which the Me tab should show as 3.0MB.
        out.write(new byte[3 * 1024 * 1024]);
        out.close();
        // The Me tab is opened again from a new launch after the file is written.
        Activity main = launch();
        tap(main, R.id.me);
        assertEquals("3.0MB", text(main, R.id.txt_clear_size));
        tap(main, R.id.layout_clear);
        // Clearing shows the clear_cache toast and the size drops to 0B.
        assertEquals(main.getString(R.string.clear_cache), toast());
        assertEquals("0B", text(main, R.id.txt_clear_size));
    }
}
