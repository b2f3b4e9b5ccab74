/*
 * Uploads two files through UploadController.uploadFile with a signed-in account and checks the
 * result, the progress reports and the stored bytes: a 300 KB file and a 5 MB one. The private
 * upload helper clears mResult and mProgress, starts the upload with progress key 7 and polls
 * JobTests.settle until a callback sets mResult or mError. The assertions then read those shared
 * fields. mError is never cleared, so any earlier error has already failed at assertNull.
 * JobTests.end in the @After destroys the screens and restarts the backend for the next test.
 */
package dravidor.client.android.library.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.bean.UploadFileResultBean;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.controller.core.ProgressListener;
import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import fanying.client.android.exception.ClientException;
import stubs.server.StandInBackend;
import stubs.server.StorageHost;

/**
 * UploadController.uploadFile gets an upload token from /upload/getToken, and the served
 * qiniu UploadManager finds its upload host (zone query) and puts the file to the storage
 * stand-in; staged progress and the file's url reach the caller.
 */
@RunWith(AppTestRunner.class)
public class UploadControllerTest {

    /**
     * Set by onNext; while it is null the polling loop in upload keeps going.
     */
    private UploadFileResultBean mResult;
    private ClientException mError;
    /**
     * Every progress value reported for the current upload, in arrival order.
     */
    private final List<Float> mProgress = new ArrayList<Float>();

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    @Test
    public void uploadsWithTokenAndReportsProgressAndUrl() throws Exception {
        StandInBackend backend = JobTests.backend();
        backend.storage.useAsHttpsProxy();
        JobTests.login(JobTests.launch(), "13800138001", "boss1234");
        Account account = AccountManager.getInstance().getLoginAccount();
        // Byte i is i*31 truncated to 8 bits, so the content never repeats in a way that hides a
        // shifted byte: index 9 gives 279, stored as 23.
        byte[] voice = new byte[300 * 1024];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) (i * 31);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.amr");
        FileOutputStream out = new FileOutputStream(file);
        out.write(voice);
        out.close();

        upload(account, UploadController.TYPE_VIOCE, file);
        assertEquals(file, mResult.uploadFile);
        assertTrue(mResult.url, mResult.url.matches("http://files\\.example/u10001/s1/\\d{12}\\.amr"));
        // Once the upload has finished, the controller reports -1 for key 7, the id passed in
        // upload.
        assertEquals(-1f, UploadController.getInstance().getUploadFileProgress(7), 0f);
        // staged 1%, 3%, 5%, then the library's, rising, to 100%
        assertEquals("[0.01, 0.03, 0.05]", mProgress.subList(0, 3).toString());
        assertEquals(1f, mProgress.get(mProgress.size() - 1), 0f);
        // Each report must be strictly above the one before, so a repeated or falling value fails
        // with the whole list in the message.
        for (int i = 1; i < mProgress.size(); i++) {
            assertTrue(mProgress.toString(), mProgress.get(i) > mProgress.get(i - 1));
        }

        // Fetches the returned url and compares its body with the bytes written, proving the whole
        // file was stored.
        HttpURLConnection stored = (HttpURLConnection) new URL(mResult.url).openConnection();
        assertArrayEquals(voice, StorageHost.readAll(stored.getInputStream()));

        // over the SDK's 4 MB put threshold the file goes up in blocks (mkblk, bput, mkfile)
        byte[] video = new byte[5 * 1024 * 1024];
        // The fixed seed gives the same 5 MB every run, so a failure can be reproduced.
        new java.util.Random(5).nextBytes(video);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), video);
        upload(account, UploadController.TYPE_VIDEO, clip);
        assertTrue(mResult.url, mResult.url.matches("http://files\\.example/u10001/s1/\\d{12}\\.mp4"));
        assertArrayEquals(video, StorageHost.readAll(new URL(mResult.url).openStream()));
    }

    private void upload(Account account, int type, File file) throws InterruptedException {
        mResult = null;
        mProgress.clear();
        UploadController.getInstance().uploadFile(account, type,
                UploadController.SERVICE_TYPE_MESSAGE, file.getPath(), 7, new Listener<UploadFileResultBean>() {
                    @Override
                    public void onNext(Controller controller, UploadFileResultBean result) {
                        mResult = result;
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        mError = error;
                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(Controller controller, float progress) {
                        mProgress.add(progress);
                    }
                });
        // At most 200 rounds of settle plus a 50 ms sleep, ending as soon as either callback has
        // fired; settle runs the callbacks posted to the main looper.
        for (int i = 0; i < 200 && mResult == null && mError == null; i++) {
            JobTests.settle();
            Thread.sleep(50);
        }
        // An error fails here. A timeout leaves mResult null, and the caller's first use of it
        // fails instead.
        assertNull(mError);
    }
}
