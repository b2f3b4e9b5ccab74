/*
 * Runs every toast on the main thread, posting through a main-looper handler when called from
 * elsewhere. It keeps the last toast so the next one can cancel it first. Null contexts and empty
 * text show nothing.
 */
package fanying.client.android.uilibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread; a new toast replaces the one still showing.
 */
public class ToastUtils {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and replaced only inside showOnMain, so only on the main thread.
     */
    private static Toast sToast;

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, final String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used so that a pending or showing toast does not hold on to
        // an activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showOnMain(appContext, text, duration);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOnMain(appContext, text, duration);
                }
            });
        }
    }

    private static void showOnMain(Context context, String text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context, text, duration);
        sToast.show();
    }
}
