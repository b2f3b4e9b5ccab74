/*
 * Checks how BaseControllers runs work through runDataController and runCommandController, using
 * an empty subclass and a listener that records every callback. load runs a data controller with
 * fixed cache params and waits for complete or error. Successive loads in one test therefore see
 * the cache state left by the earlier ones. The tests fix the callback order (start, a cache
 * answer or cacheFail, next, complete), the per-account memory and file cache, how thrown
 * exceptions reach onError, and that a cancelled controller calls nothing. Every callback is
 * asserted to arrive on the main looper.
 */
package dravidor.client.android.library.controller.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import fanying.client.android.exception.ClientException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;
import dravidor.client.android.saas.controller.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseControllersTest {

    /**
     * Empty: it only gives access to BaseControllers' run methods.
     */
    private static class TestControllers extends BaseControllers {
    }

    /**
     * Records the callbacks in order; each must come on the main thread.
     */
    private static class RecordingListener extends Listener<String> {
        final List<String> events = new ArrayList<String>();
        ClientException error;

        private void record(String event) {
            // A callback delivered off the main looper throws here, at the moment it arrives.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add(event);
        }

        @Override
        public void onStart(Controller controller) {
            record("start");
        }

        @Override
        public void onCacheComplete(Controller controller, String result) {
            record("cache:" + result);
        }

        @Override
        public void onCacheFail(Controller controller) {
            record("cacheFail");
        }

        @Override
        public void onNext(Controller controller, String result) {
            record("next:" + result);
        }

        @Override
        public void onComplete(Controller controller) {
            record("complete");
        }

        @Override
        public void onError(Controller controller, ClientException e) {
            record("error");
            error = e;
        }

        void await() {
            // Loops until complete or error has been recorded, idling the main looper between 5 ms
            // sleeps so posted callbacks run; the deadline is read from SystemClock.
            long end = SystemClock.uptimeMillis() + 10000;
            while (!events.contains("complete") && !events.contains("error")) {
                assertTrue("no result in time: " + events, SystemClock.uptimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // A final idle runs anything posted after the last recorded callback.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private final TestControllers mControllers = new TestControllers();

    @Before
    public void setUp() {
        BaseApplication.app = RuntimeEnvironment.getApplication();
    }

    /**
     * setUid is called on top of newAccount(uid); the cache tests rely on the account carrying
     * this uid.
     */
    private static Account account(long uid) {
        Account account = Account.newAccount(uid);
        account.setUid(uid);
        return account;
    }

    private RecordingListener load(Account account, final String networkResult) {
        RecordingListener listener = new RecordingListener();
        // The same cache params on every load, so loads share one cache key and differ only by
        // account.
        mControllers.runDataController(new ControllerCacheParams(true, true, "list", 3L, "k"), account, listener,
                new ControllerRunnable<String>() {
                    @Override
                    public String run(Controller controller) {
                        return networkResult;
                    }
                });
        listener.await();
        return listener;
    }

    @Test
    public void dataControllerDeliversCacheFirstThenNetworkAndSavesTheResult() {
        Account account = account(11);
        // The first load finds nothing cached, so cacheFail comes before the network answer v1,
        // which is then saved for the next load.
        assertEquals(list("start", "cacheFail", "next:v1", "complete"), load(account, "v1").events);
        // memory cache of the same account
        assertEquals(list("start", "cache:v1", "next:v2", "complete"), load(account, "v2").events);
        // a new instance of the account has an empty memory: the file cache answers
        assertEquals(list("start", "cache:v2", "next:v3", "complete"), load(account(11), "v3").events);
        // another account has its own cache
        assertEquals(list("start", "cacheFail", "next:v4", "complete"), load(account(12), "v4").events);
    }

    @Test
    public void errorsReachOnErrorOnTheMainThread() {
        final ClientException thrown = new ClientException("服务器错误");
        RecordingListener listener = new RecordingListener();
        mControllers.runCommandController(account(11), listener, new ControllerRunnable<String>() {
            @Override
            public String run(Controller controller) {
                throw thrown;
            }
        });
        listener.await();
        assertEquals(list("start", "error"), listener.events);
        // A ClientException thrown by the runnable reaches onError as the same object, not
        // wrapped.
        assertSame(thrown, listener.error);

        // any other failure: a ClientException with the text given for the request
        listener = new RecordingListener();
        // With null cache params no cache step runs, so only start and error are recorded; the
        // last argument gives the text for any other failure.
        mControllers.runDataController(null, account(11), listener, new ControllerRunnable<String>() {
            @Override
            public String run(Controller controller) {
                throw new IllegalStateException("bug");
            }
        }, R.string.load_fail);
        listener.await();
        assertEquals(list("start", "error"), listener.events);
        // The IllegalStateException's own message is not passed on; the detail is the text of
        // R.string.load_fail.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_fail), listener.error.getDetail());
    }

    @Test
    public void cancelledControllerTellsItsListenerNothing() throws Exception {
        // running: the runnable has started; cancelled: the test has cancelled it; finished:
        // onPostRun ran after the runnable returned.
        final CountDownLatch running = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        final CountDownLatch finished = new CountDownLatch(1);
        RecordingListener listener = new RecordingListener();
        Controller controller = mControllers.runCommandController(account(11), listener, new ControllerRunnable<String>() {
            @Override
            public String run(Controller controller) {
                running.countDown();
                try {
                    cancelled.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return "v";
            }

            @Override
            public void onPostRun(Controller controller, String result) {
                finished.countDown();
            }
        });
        assertTrue(running.await(5, TimeUnit.SECONDS));
        // Cancels while run is still blocked, so the result v is produced only after the
        // cancellation.
        controller.cancelController();
        cancelled.countDown();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // Gives any late callback time to be posted, then runs the main looper so that it would be
        // recorded.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is empty: no callback at all, onStart included, reached the listener.
        assertEquals(list(), listener.events);
    }

    private static List<String> list(String... events) {
        List<String> list = new ArrayList<String>();
        for (String event : events) {
            list.add(event);
        }
        return list;
    }
}
