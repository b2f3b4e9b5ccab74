/*
 * Runs MultiDex installation for the application on a background thread while showing a
 * full-screen layout that ignores touches and the back key. After installation, the application
 * object held by AppApplication.appLike is told the install finished. The activity then finishes
 * and the whole process exits with status 0.
 */
package dravidor.client.android.saas.core.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import fanying.client.android.utils.LogUtils;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.AppApplication;

public class LoadDexActivity extends Activity {

    public static final String LOADDEXTAG = "LoadDex";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_core_load_dex);
        new LoadDexTask().execute();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    private class LoadDexTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                MultiDex.install(getApplication());

                LogUtils.d(LOADDEXTAG, "install finish");
                ((AppApplication) AppApplication.appLike).installFinish(getApplication());
            } catch (Exception e) {
                // Failures are only logged, and installFinish is skipped. Null is still returned,
                // so onPostExecute runs and the process exits either way.
                LogUtils.e(LOADDEXTAG, e.getLocalizedMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            LogUtils.d(LOADDEXTAG, "get install finish");
            finish();
            System.exit(0);
        }
    }

}
