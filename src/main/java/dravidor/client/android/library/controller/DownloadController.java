/*
 * Tracks file downloads run through the FileDownloader library and passes each task callback on to
 * listeners. One shared FileDownloadListener is attached to every task started by the download
 * overloads. Each of its callbacks first notifies every global listener registered with
 * addListener, then the single listener bound to that task's url, through call* helpers that walk
 * a copy of the listeners. mDownloadingTasks holds one task per url while it runs, so a url can't
 * be started twice, and the final callbacks drop the url from it and from the per-url map. A
 * DownloadEvent tag adds an optional unzip on completion and then posts the event on the common
 * event bus.
 */
package dravidor.client.android.library.controller;

import android.net.Uri;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import fanying.client.android.exception.ClientException;
import fanying.client.android.support.EventBusUtil;
import fanying.client.android.utils.code.MD5;
import fanying.client.android.utils.java.UriUtils;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.event.DownloadEvent;

public class DownloadController {

    /**
     * Listeners notified about every task, in registration order; addListener keeps null and
     * duplicate entries out of it.
     */
    private final List<DownloadListener> mFileDownloadListenerAgents = new LinkedList<DownloadListener>();
    /**
     * At most one listener per url, set by the download overload that takes a DownloadListener; it
     * is removed once that url's task completes, pauses, errors or warns, so it only hears about
     * that one download.
     */
    private final Map<String, DownloadListener> mAutoDeleteFileDownloadListenerAgents = new ConcurrentHashMap<String, DownloadListener>();
    /**
     * Tasks started by this controller and not yet finished, keyed by url; download skips any url
     * already present here.
     */
    private final Map<String, BaseDownloadTask> mDownloadingTasks = new ConcurrentHashMap<String, BaseDownloadTask>();
    /**
     * The single library listener attached to every task; each callback notifies the global
     * listeners before the per-url one.
     */
    private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
            callPending(mFileDownloadListenerAgents, task, soFarBytes, totalBytes);
            callPending(urlListener(task), task, soFarBytes, totalBytes);
        }

        @Override
        protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue,
                                 final int soFarBytes, final int totalBytes) {
            // super is called first here, as in retry; the other callbacks do not call it.
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            callConnected(mFileDownloadListenerAgents, task, etag, isContinue, soFarBytes, totalBytes);
            callConnected(urlListener(task), task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
            callProgress(mFileDownloadListenerAgents, task, soFarBytes, totalBytes);
            callProgress(urlListener(task), task, soFarBytes, totalBytes);
        }

        @Override
        protected void blockComplete(final BaseDownloadTask task) {
            // The url leaves the running map here, before completed runs, so while a later unzip
            // is in progress getRunningDownloadTask already returns null for it.
            mDownloadingTasks.remove(task.getUrl());
            callBlockComplete(mFileDownloadListenerAgents, task);
            callBlockComplete(urlListener(task), task);
        }

        @Override
        protected void completed(final BaseDownloadTask task) {
            // Only a DownloadEvent tag, set through the Object overload of download, gets extra
            // handling; any other tag, or none, takes the plain branch, which posts no event.
            if (task.getTag() != null && task.getTag() instanceof DownloadEvent) {
                final DownloadEvent downloadEvent = (DownloadEvent) task.getTag();
                // The event carries the finished task to whoever receives it on the bus.
                downloadEvent.downloadTask = task;
                // With an unzip folder set, listeners hear completed only after the unzip reports
                // back, not as soon as the bytes are on disk.
                if (downloadEvent.unZipFolder != null) {
                    Account account = AccountManager.getInstance().getLoginAccount();
                    // Unzips the file at task.getPath() into the event's folder for the logged-in
                    // account.
                    BusinessControllers.getInstance().unZipFolder(account, Uri.fromFile(new File(task.getPath())), Uri.fromFile(downloadEvent.unZipFolder), new Listener<Boolean>() {
                        @Override
                        public void onComplete(Controller controller) {
                            mDownloadingTasks.remove(task.getUrl());
                            callComplete(mFileDownloadListenerAgents, task);
                            callComplete(urlListener(task), task);
                            // The per-url entry is removed only after urlListener has looked it up
                            // on the line above; reversing the order would leave the per-url
                            // listener without its completed call.
                            mAutoDeleteFileDownloadListenerAgents.remove(task.getUrl());

                            downloadEvent.isError = false;
                            // The event is posted only after every listener has been notified.
                            EventBusUtil.getInstance().getCommonEventBus().post(downloadEvent);
                        }

                        @Override
                        public void onError(Controller controller, ClientException error) {
                            // An unzip failure still reaches listeners as completed; only the
                            // posted event tells it apart, through isError set to true.
                            mDownloadingTasks.remove(task.getUrl());
                            callComplete(mFileDownloadListenerAgents, task);
                            callComplete(urlListener(task), task);
                            mAutoDeleteFileDownloadListenerAgents.remove(task.getUrl());
                            downloadEvent.isError = true;
                            EventBusUtil.getInstance().getCommonEventBus().post(downloadEvent);
                        }
                    });
                } else {
                    mDownloadingTasks.remove(task.getUrl());
                    callComplete(mFileDownloadListenerAgents, task);
                    callComplete(urlListener(task), task);
                    mAutoDeleteFileDownloadListenerAgents.remove(task.getUrl());


                    downloadEvent.isError = false;
                    EventBusUtil.getInstance().getCommonEventBus().post(downloadEvent);
                }
            } else {
                mDownloadingTasks.remove(task.getUrl());
                callComplete(mFileDownloadListenerAgents, task);
                callComplete(urlListener(task), task);
                mAutoDeleteFileDownloadListenerAgents.remove(task.getUrl());
            }
        }

        @Override
        protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
            // A paused url is free again, so download starts a new task for it, and its per-url
            // listener is removed, so a restarted download needs the listener passed again.
            mDownloadingTasks.remove(task.getUrl());
            callPause(mFileDownloadListenerAgents, task, soFarBytes, totalBytes);
            callPause(urlListener(task), task, soFarBytes, totalBytes);
            mAutoDeleteFileDownloadListenerAgents.remove(task.getUrl());
        }

        @Override
        protected void error(final BaseDownloadTask task, final Throwable e) {
            mDownloadingTasks.remove(task.getUrl());
            // Unlike completed, the event is posted before the listeners hear about the error,
            // with isError set to true.
            if (task.getTag() != null && task.getTag() instanceof DownloadEvent) {
                final DownloadEvent downloadEvent = (DownloadEvent) task.getTag();
                downloadEvent.downloadTask = task;
                downloadEvent.isError = true;
                EventBusUtil.getInstance().getCommonEventBus().post(downloadEvent);
            }
            callError(mFileDownloadListenerAgents, task, e);
            callError(urlListener(task), task, e);
            mAutoDeleteFileDownloadListenerAgents.remove(task.getUrl());
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes,
                             final int soFarBytes) {
            super.retry(task, ex, retryingTimes, soFarBytes);
            callRetry(mFileDownloadListenerAgents, task, ex, retryingTimes, soFarBytes);
            callRetry(urlListener(task), task, ex, retryingTimes, soFarBytes);
        }

        @Override
        protected void warn(final BaseDownloadTask task) {
            // warn is handled as final, like paused and error: the url is released and its per-url
            // listener removed.
            mDownloadingTasks.remove(task.getUrl());
            callWarn(mFileDownloadListenerAgents, task);
            callWarn(urlListener(task), task);
            mAutoDeleteFileDownloadListenerAgents.remove(task.getUrl());
        }
    };

    /**
     * The per-url listener of the task's url, as a collection for the call* helpers; empty when
     * that url has none.
     */
    private Collection<DownloadListener> urlListener(BaseDownloadTask task) {
        DownloadListener listener = mAutoDeleteFileDownloadListenerAgents.get(task.getUrl());
        return listener == null ? Collections.<DownloadListener>emptyList() : Collections.singletonList(listener);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, and JVM class initialisation creates it exactly once.
     */
    private static class SingletonHolder {
        public static final DownloadController INSTANCE = new DownloadController();
    }

    private DownloadController() {
    }

    public static DownloadController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Copies the listeners before iterating, so a listener that adds or removes listeners from
     * inside its callback changes the live list and not the one being walked; the contains check
     * then skips any listener removed during this pass. Example: with [A, B], if A calls
     * removeListener(B) in pending, B is still in the copy but no longer in the list, so B is not
     * called. Every call* helper below follows the same pattern.
     */
    private void callPending(Collection<DownloadListener> downloadListeners, BaseDownloadTask task, int soFarBytes,
                             int totalBytes) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.pending(task, soFarBytes, totalBytes);
            }
        }
    }

    private void callConnected(Collection<DownloadListener> downloadListeners, BaseDownloadTask task, String etag,
                               boolean isContinue, int soFarBytes, int totalBytes) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }
        }
    }

    private void callProgress(Collection<DownloadListener> downloadListeners, BaseDownloadTask task, int soFarBytes,
                              int totalBytes) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.progress(task, soFarBytes, totalBytes);
            }
        }
    }

    private void callBlockComplete(Collection<DownloadListener> downloadListeners, BaseDownloadTask task) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.blockComplete(task);
            }
        }
    }

    /**
     * Used both for plain completion and after an unzip, whether the unzip succeeded or failed.
     */
    private void callComplete(Collection<DownloadListener> downloadListeners, BaseDownloadTask task) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.completed(task);
            }
        }
    }

    private void callPause(Collection<DownloadListener> downloadListeners, BaseDownloadTask task, int soFarBytes,
                           int totalBytes) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.paused(task, soFarBytes, totalBytes);
            }
        }
    }

    private void callError(Collection<DownloadListener> downloadListeners, BaseDownloadTask task, Throwable e) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.error(task, e);
            }
        }
    }

    private void callRetry(Collection<DownloadListener> downloadListeners, BaseDownloadTask task, Throwable ex,
                           int retryingTimes, int soFarBytes) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.retry(task, ex, retryingTimes, soFarBytes);
            }
        }
    }

    private void callWarn(Collection<DownloadListener> downloadListeners, BaseDownloadTask task) {
        List<DownloadListener> fileDownloadListenerAgents = new LinkedList<DownloadListener>(
                downloadListeners);
        Iterator<DownloadListener> fileDownloadListenerAgentsIterator = fileDownloadListenerAgents
                .iterator();
        while (fileDownloadListenerAgentsIterator.hasNext()) {
            DownloadListener callback = fileDownloadListenerAgentsIterator.next();
            if (callback != null && downloadListeners.contains(callback)) {
                callback.warn(task);
            }
        }
    }

    public void addListener(DownloadListener fileDownloadListener) {
        // Ignores null and any listener equal to one already in the list, so a listener is called
        // once per event however often it is added.
        if (fileDownloadListener != null && !mFileDownloadListenerAgents.contains(fileDownloadListener)) {
            mFileDownloadListenerAgents.add(fileDownloadListener);
        }
    }

    public void removeListener(DownloadListener fileDownloadListener) {
        // Removing a null or unregistered listener does nothing.
        if (fileDownloadListener != null && mFileDownloadListenerAgents.contains(fileDownloadListener)) {
            mFileDownloadListenerAgents.remove(fileDownloadListener);
        }
    }

    /**
     * Clears only the global listeners; per-url listeners stay until their task ends.
     */
    public void removeAllListener() {
        mFileDownloadListenerAgents.clear();
    }

    public BaseDownloadTask getRunningDownloadTask(String url) {
        // A null url returns null instead of reaching ConcurrentHashMap.get, which rejects null
        // keys; an unknown or finished url also gives null.
        return url == null ? null : mDownloadingTasks.get(url);
    }

    public void download(final String url, final File savePath) {
        // Null arguments and a url that already has a running task are ignored without notice: a
        // second call for the same url neither restarts it nor saves to the new path.
        if (url != null && savePath != null && !mDownloadingTasks.containsKey(url)) {
            final BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setPath(savePath.getAbsolutePath())
                    .setListener(mFileDownloadListener);
            // Limits progress callbacks to about 20 over the whole download.
            task.setCallbackProgressTimes(20);
            // The url is recorded before start, so a callback that arrives right away already
            // finds it in the map when it removes it.
            mDownloadingTasks.put(url, task);
            task.start();
        }
    }

    public void download(final String url, final File savePath, Object event) {
        if (url != null && savePath != null && !mDownloadingTasks.containsKey(url)) {
            final BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setPath(savePath.getAbsolutePath())
                    .setListener(mFileDownloadListener);
            task.setCallbackProgressTimes(20);
            // The tag comes back in every callback through task.getTag(); completed and error act
            // on it only when it is a DownloadEvent.
            task.setTag(event);
            mDownloadingTasks.put(url, task);
            task.start();
        }
    }

    public void download(final String url, final File savePath, DownloadListener listener) {
        if (url != null && savePath != null && !mDownloadingTasks.containsKey(url)) {
            final BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setPath(savePath.getAbsolutePath())
                    .setListener(mFileDownloadListener);
            task.setCallbackProgressTimes(20);
            mDownloadingTasks.put(url, task);
            // The listener is stored under the url and removed when the task ends; if the url is
            // already running, the call returns before this point and the listener is never
            // registered.
            mAutoDeleteFileDownloadListenerAgents.put(url, listener);
            task.start();
        }
    }

    /**
     * Maps an image url to a local file. An http url becomes the MD5 of the whole url plus .jpg
     * inside the account's image processing cache dir, so the same url always maps to the same
     * file. A file url gives the path it already names. Any other scheme, such as https, or a url
     * for which parseUri returns null, gives null.
     */
    public static File generateDownloadImageSaveFile(Account account, String url) {
        File desFile = null;
        Uri uri = UriUtils.parseUri(url);
        if (uri != null) {
            if ("http".equals(uri.getScheme())) {
                String fileName = MD5.md5(url) + ".jpg";
                desFile = new File(account.getFileStoreManager().getImageProcessCacheDir(), fileName);
            } else if ("file".equals(uri.getScheme())) {
                desFile = new File(uri.getPath());
            }
        }
        return desFile;
    }

    /**
     * Same mapping as generateDownloadImageSaveFile, but with the .mp4 extension and the account's
     * http media cache dir.
     */
    public static File generateVideoMessageDownloadSaveFile(Account account, String url) {
        File desFile = null;
        Uri uri = UriUtils.parseUri(url);
        if (uri != null) {
            if ("http".equals(uri.getScheme())) {
                String fileName = MD5.md5(url) + ".mp4";
                desFile = new File(account.getFileStoreManager().getHttpMediaCacheDir(), fileName);
            } else if ("file".equals(uri.getScheme())) {
                desFile = new File(uri.getPath());
            }
        }
        return desFile;
    }

    /**
     * Callbacks matching the library's FileDownloadListener, used both for global and per-url
     * listeners; each one receives the library task.
     */
    public interface DownloadListener {

        void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void blockComplete(BaseDownloadTask task);

        void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes);

        void completed(BaseDownloadTask task);

        void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        void error(BaseDownloadTask task, Throwable e);

        void warn(BaseDownloadTask task);

    }
}
