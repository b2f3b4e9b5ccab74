/*
 * Drives the whole app as a user does. launch goes from the launcher bridge through the splash to
 * login or main, next follows each started intent, back returns to the screen beneath, and tap and
 * type act on views. Each of these steps calls settle, which idles the main looper while the app's
 * executors or OkHttp calls are busy, so background answers are in before a test reads the screen.
 * sControllers keeps every built activity with its controller, so next, back and end can stop,
 * resume or destroy them. sApp detects a new application, and so a new test, and resets the saved
 * login.
 */
package dravidor.client.android.saas;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Delayed;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.http.HttpProtocolFactory;
import dravidor.client.android.saas.core.launcher.LauncherBrigeActivity;
import fanying.client.android.utils.executor.AsyncExecutor;
import fanying.client.android.utils.executor.AsyncQueueExecutor;
import fanying.client.android.utils.executor.AsyncQueueExecutorWithHttp;
import fanying.client.android.utils.executor.AsyncQueueExecutorWithIO;
import stubs.server.StandInBackend;
import stubs.server.StorageHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: the app run from its launcher against the in-process stand-in
 * backend, the way a user runs it (works under AppTestRunner and WorkerTestRunner).
 */
public final class JobTests {

    /**
     * Kept in creation order, since back takes the last live entry as the screen on top.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> sControllers = new LinkedHashMap<>();

    /**
     * The application the static state was last reset for; launch compares it with the current
     * one.
     */
    private static Application sApp;

    private JobTests() {
    }

    /** The in-process backend (started once per JVM), set as the app's HTTP proxy. */
    public static StandInBackend backend() {
        try {
            return StandInBackend.startForTests();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app's background executors and HTTP calls finish and runs what they post to the
     * main looper (due tasks only: the fake clock moves only through {@link #idleFor}). Bounded.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        // Counts consecutive rounds in which nothing was busy, and any busy round resets it to 0.
        // Three quiet rounds in a row end the loop, so work that posts more work gets time to
        // start.
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            main.idle();
            if (busy()) {
                quiet = 0;
                sleep(5);
            } else {
                quiet++;
                sleep(1);
            }
        }
        // After 15 s it only prints a note; the test carries on instead of failing here.
        if (quiet < 3) {
            System.out.println("settle: the app is still busy after 15 s");
        }
        main.idle();
    }

    /** Advances the app's clock (delayed posts such as the 3 s splash), then settles. */
    public static void idleFor(long millis) {
        settle();
        // Moves the main looper's clock by millis and runs the tasks that come due, e.g. 3000 for
        // the splash. The settle before lets background answers arrive first; the one after
        // handles what the delayed tasks started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    private static boolean busy() {
        // Busy if any of the four executors has active or due work, or OkHttp still has running
        // calls.
        return busy(AsyncExecutor.getInstance()) || busy(AsyncQueueExecutorWithHttp.getInstance())
                || busy(AsyncQueueExecutorWithIO.getInstance()) || busy(AsyncQueueExecutor.getInstance())
                || HttpProtocolFactory.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
    }

    private static boolean busy(ThreadPoolExecutor executor) {
        if (executor.getActiveCount() > 0) {
            return true;
        }
        for (Runnable r : executor.getQueue()) {
            // a scheduled task waiting for its time is not work in progress
            boolean due = !(r instanceof Delayed) || ((Delayed) r).getDelay(TimeUnit.MILLISECONDS) <= 0;
            // A task that is not Delayed, or whose delay has passed, counts as due; a task
            // scheduled 2 s ahead has a positive delay and is ignored. Cancelled futures can still
            // sit in the queue, so they are skipped.
            if (due && !(r instanceof Future && ((Future<?>) r).isCancelled())) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the app from LauncherBrigeActivity: window focus -> the flavour's LauncherActivity ->
     * 3 s splash -> LoginActivity or MainActivity, which is returned.
     */
    public static Activity launch() {
        // Makes sure the backend runs before the app makes any call.
        backend();
        // A different application instance means a new test: the old controllers are dropped and
        // the login cleared, so the app starts signed out.
        if (sApp != RuntimeEnvironment.getApplication()) {
            // a new test is a new process: the app knows only what it saved (nothing yet)
            sApp = RuntimeEnvironment.getApplication();
            sControllers.clear();
            AccountManager.getInstance().clearLoginAccount();
            BaseApplication.setAuthSuccess(false);
        }
        ActivityController<LauncherBrigeActivity> bridge = show(Robolectric.buildActivity(LauncherBrigeActivity.class));
        sControllers.put(bridge.get(), bridge);
        settle();
        // After settle, next follows the intent the bridge started once show had given it window
        // focus.
        Activity splash = next(bridge.get());
        idleFor(3000);
        // Whether login or main comes next depends on whether an account is saved.
        return next(splash);
    }

    /**
     * Ends a test: lets the app's work finish, destroys the screens it left (the app's singletons
     * outlive a test) and gives the next test a backend with the data file's state.
     */
    public static void end() throws Exception {
        settle();
        // Destroys every screen still alive, so its lifecycle code runs now and not while the next
        // test runs against the same singletons.
        for (Map.Entry<Activity, ActivityController<? extends Activity>> e : sControllers.entrySet()) {
            if (!e.getKey().isDestroyed()) {
                e.getValue().destroy();
            }
        }
        sControllers.clear();
        settle();
        // The restart gives the next test the backend's initial data.
        StandInBackend.restartForTests();
    }

    /** The page at url fetched through the backend: "<status> <body>". */
    public static String page(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // The status is read first. getInputStream throws an IOException on an error status,
            // which becomes an IllegalStateException here.
            return c.getResponseCode() + " " + new String(StorageHost.readAll(c.getInputStream()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity the app started last (from `from` or the application), built and resumed. */
    public static Activity next(Activity from) {
        settle();
        // Takes the latest intent started from `from` and consumes it, so a second next from the
        // same activity fails unless another activity was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = show(Robolectric.buildActivity(type, intent));
            ActivityController<? extends Activity> previous = sControllers.get(from);
            if (previous != null) {
                // A finishing source is torn down and forgotten. A live one is only paused and
                // stopped, so back can resume it later.
                if (from.isFinishing()) {
                    previous.pause().stop().destroy();
                    sControllers.remove(from);
                } else if (!from.isDestroyed()) {
                    previous.pause().stop();
                }
            }
            sControllers.put(controller.get(), controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates, shows and focuses an activity. As on a device, answers of the work it starts
     * arrive after its first layout: the app's background threads wait until it is shown.
     */
    private static <T extends Activity> ActivityController<T> show(ActivityController<T> controller) {
        // Fills every core thread of the three pools with a task that waits on gate. Work queued
        // while the activity is being created therefore starts only after setup and focus, at most
        // 10 s later; AsyncQueueExecutor is not gated.
        final CountDownLatch gate = new CountDownLatch(1);
        for (ThreadPoolExecutor pool : new ThreadPoolExecutor[] {AsyncExecutor.getInstance(),
                AsyncQueueExecutorWithHttp.getInstance(), AsyncQueueExecutorWithIO.getInstance()}) {
            // One waiting task per core thread, so all of them are occupied.
            for (int i = 0; i < pool.getCorePoolSize(); i++) {
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            gate.await(10, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag for the pool thread.
                            Thread.currentThread().interrupt();
                        }
                    }
                });
            }
        }
        try {
            // setup creates, starts, resumes and shows the activity; window focus is then given,
            // which the launcher bridge needs.
            return controller.setup().windowFocusChanged(true);
        } finally {
            // In finally, so a failing setup never leaves the pools blocked for the full 10 s.
            gate.countDown();
        }
    }

    /** Brings a stopped activity (under the finished one) back to the front. */
    public static Activity back(Activity finished) {
        // The finished screen is removed and destroyed first, if it was tracked.
        ActivityController<? extends Activity> controller = sControllers.remove(finished);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Activity top = null;
        // Keeps the last activity in creation order that is neither finishing nor destroyed, which
        // is the one under the finished screen.
        for (Activity a : sControllers.keySet()) {
            if (!a.isFinishing() && !a.isDestroyed()) {
                top = a;
            }
        }
        if (top != null) {
            // Restart, then resume, as when a stopped activity returns; screens that rebuild on
            // resume pick up new data here.
            sControllers.get(top).restart().resume().postResume().windowFocusChanged(true);
        }
        settle();
        return top;
    }

    /** Types into the login form's views and taps login; returns the login screen. */
    public static Activity typeLogin(Activity login, String mobile, String password) {
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_password, password);
        tap(login, R.id.btn_login);
        return login;
    }

    /** Signs in through the login form and returns the main screen it opens. */
    public static Activity login(Activity login, String mobile, String password) {
        return next(typeLogin(login, mobile, password));
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        // Focused first, as when a user taps the field, then the text is set directly.
        edit.requestFocus();
        edit.setText(text);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        // Cleared so that toast() afterwards reports only a toast shown because of this tap.
        ShadowToast.reset();
        // performClick returns false when no click listener ran; a tap that does nothing fails the
        // test.
        if (!view.performClick()) {
            throw new AssertionError("nothing handles a tap on " + view);
        }
        settle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Texts of the visible TextViews (and EditTexts) under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        // Depth-first through the children, so the texts come in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The dialog on top, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so isShowing decides whether one is
        // shown.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static List<String> dialogTexts() {
        Dialog dialog = dialog();
        return dialog == null ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Prints what a screen shows (its visible texts, any dialog's and the last toast). */
    public static List<String> print(Activity activity) {
        List<String> shown = texts(activity);
        // The dialog and toast parts are added only when present.
        System.out.println("[" + activity.getClass().getName() + "] " + shown
                + (dialog() != null ? " dialog " + dialogTexts() : "") + (toast() != null ? " toast " + toast() : ""));
        return shown;
    }
}
