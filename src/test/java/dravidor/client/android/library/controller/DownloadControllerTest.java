/*
 * Tests DownloadController against a backend started in-process: a served zip is fetched and
 * unpacked, a file that is no archive fails and is deleted, and two parallel downloads keep their
 * listener callbacks apart. Before any download, FileDownloader's separate-process service is
 * created in-process and its binder is bound to the app. The first two checks watch for a
 * DownloadEvent on the common EventBus, gathered in mEvents, while the last uses per-download
 * listeners. Each wait drives the main looper while real time passes, so both looper callbacks and
 * download threads can progress.
 */
package dravidor.client.android.library.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.event.DownloadEvent;
import dravidor.client.android.saas.AppTestRunner;
import fanying.client.android.support.EventBusUtil;
import stubs.server.StandInBackend;

/**
 * DownloadController fetches a file from the stand-in file host with the served FileDownloader
 * and unpacks it with BusinessControllers.unZipFolder before the DownloadEvent is posted.
 * FileDownloader's service runs in this process: Robolectric binds the app's bindService to the
 * service's own binder (on a device it runs in the ":filedownloader" process). A download's own
 * listener hears of its url only.
 */
@RunWith(AppTestRunner.class)
public class DownloadControllerTest {

    /**
     * Only fills while the test is registered on the bus, between the register and unregister
     * calls.
     */
    private final List<DownloadEvent> mEvents = new ArrayList<DownloadEvent>();

    @Subscribe
    public void onEvent(DownloadEvent event) {
        mEvents.add(event);
    }

    /**
     * Starts one download and waits up to 1000 rounds of 20 ms, about 20 seconds, for an event.
     * Each round idles the main looper so posted callbacks run, and sleeps so the download threads
     * advance.
     */
    private DownloadEvent download(String url, File save, File unzipTo) throws InterruptedException {
        DownloadEvent event = new DownloadEvent();
        // Tells the controller where to unpack the file once it is saved.
        event.unZipFolder = unzipTo;
        mEvents.clear();
        DownloadController.getInstance().download(url, save, event);
        for (int i = 0; i < 1000 && mEvents.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Exactly one event must arrive, so a duplicate post fails as surely as a missing one.
        assertEquals(1, mEvents.size());
        return mEvents.get(0);
    }

    @Test
    public void downloadsAndUnzipsServedArchive() throws Exception {
        // The backend must be running before the first request reaches it.
        StandInBackend.startForTests();
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
        // Creates the service, takes the binder its onBind returns, and registers it for that
        // component, so the app's bindService gets it without a second process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.buildService(service).create().get().onBind(new Intent(app, service)));
        // Registered before the first download so its DownloadEvent reaches onEvent.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
        File dir = app.getCacheDir();

        File zip = new File(dir, "templates.zip");
        File out = new File(dir, "unzipped");
        DownloadEvent done = download("http://files.example/files/templates.zip", zip, out);
        assertFalse(done.isError);
        for (String name : new String[] {"templates/welcome.txt", "templates/notice/holiday.txt"}) {
            // Each unpacked file must match, byte for byte, the file the backend serves from
            // stubs/server/files.
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files", name).toPath()), Files.readAllBytes(new File(out, name).toPath()));
        }

        // a file that is no archive: the event says so and the download is deleted
        File text = new File(dir, "welcome.zip");
        // A text file saved under a .zip name cannot be unpacked: the event carries isError and
        // the saved file is gone.
        DownloadEvent bad = download("http://files.example/files/templates/welcome.txt", text, out);
        assertTrue(bad.isError);
        assertFalse(text.exists());
        // The listener checks below do not use the bus, so the test leaves it here.
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);

        // two downloads at once, each with its own listener: each hears of its own url only
        String zipUrl = "http://files.example/files/templates.zip";
        String textUrl = "http://files.example/files/templates/welcome.txt";
        List<String> zipHeard = new ArrayList<String>();
        List<String> textHeard = new ArrayList<String>();
        // Both downloads start before any wait, so they run at the same time.
        DownloadController.getInstance().download(zipUrl, new File(dir, "again.zip"), recorder(zipHeard));
        DownloadController.getInstance().download(textUrl, new File(dir, "again.txt"), recorder(textHeard));
        // The loop ends as soon as each list holds its own completed entry, or after the same
        // 20-second limit.
        for (int i = 0; i < 1000 && !(zipHeard.contains("completed " + zipUrl) && textHeard.contains("completed " + textUrl)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(zipHeard.contains("completed " + zipUrl));
        assertTrue(textHeard.contains("completed " + textUrl));
        // Every entry names its own URL, so no callback from the other download reached this
        // listener.
        for (String heard : zipHeard) {
            assertTrue(heard, heard.endsWith(" " + zipUrl));
        }
        for (String heard : textHeard) {
            assertTrue(heard, heard.endsWith(" " + textUrl));
        }
    }

    /** A per-url listener that notes each callback as "name url". */
    private static DownloadController.DownloadListener recorder(final List<String> heard) {
        // Each callback adds its name and the task's URL, so the test can check both which events
        // came and for which download.
        return new DownloadController.DownloadListener() {
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) { heard.add("pending " + task.getUrl()); }
            public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) { heard.add("connected " + task.getUrl()); }
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) { heard.add("progress " + task.getUrl()); }
            public void blockComplete(BaseDownloadTask task) { heard.add("blockComplete " + task.getUrl()); }
            public void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) { heard.add("retry " + task.getUrl()); }
            public void completed(BaseDownloadTask task) { heard.add("completed " + task.getUrl()); }
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) { heard.add("paused " + task.getUrl()); }
            public void error(BaseDownloadTask task, Throwable e) { heard.add("error " + task.getUrl()); }
            public void warn(BaseDownloadTask task) { heard.add("warn " + task.getUrl()); }
        };
    }
}
