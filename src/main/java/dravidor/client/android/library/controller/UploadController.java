/*
 * Uploads a local file to remote object storage with the storage SDK's UploadManager, using a
 * per-upload token from the business server, and reports the uploaded File and the server-given
 * URL through the Controller callbacks. Images larger than 1080 pixels on either side are first
 * downsampled into a temporary file. The work runs on the async HTTP thread. When a positive
 * progress key is given, progress is reported in stages (0.01, 0.03, 0.05, then the SDK's
 * percentages), and the latest SDK percentage is also kept in a shared map that callers can poll
 * by that key until the upload ends.
 */
package dravidor.client.android.library.controller;

import android.graphics.Bitmap;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import fanying.client.android.exception.ClientException;
import fanying.client.android.utils.BitmapUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.bean.GetUploadTokenBean;
import dravidor.client.android.library.bean.UploadFileResultBean;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.controller.core.ProgressListener;
import dravidor.client.android.library.exception.HttpExceptionFilter;
import dravidor.client.android.library.store.remote.HttpBusinessStore;

public class UploadController extends BaseControllers {

    /**
     * Type codes sent with the token request; only TYPE_IMAGE also changes local handling, by
     * routing the file through downsampling.
     */
    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_VIOCE = 2;

    public static final int TYPE_VIDEO = 3;

    /**
     * Service type codes are passed unchanged to getUploadToken and are not interpreted in this
     * class.
     */
    public static final int SERVICE_TYPE_COMMON = 0;

    public static final int SERVICE_TYPE_MESSAGE = 1;

    public static final int SERVICE_TYPE_LOCAL_VIDEO = 2;

    /**
     * Latest SDK percentage per caller-supplied key. It is written from the SDK progress callback
     * and read from other threads through getUploadFileProgress, so it is a concurrent map.
     * Entries are only written for keys above zero and are removed on every success and error
     * path.
     */
    private final Map<Long, Float> mFileUploadProgress = new ConcurrentHashMap<Long, Float>();

    /**
     * Lazy holder idiom: the instance is created on first use, and class initialization guarantees
     * that happens once.
     */
    public static UploadController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final UploadController INSTANCE = new UploadController();
    }

    private UploadController() {

    }

    /**
     * Returns -1 when no entry exists: the key was never used, the SDK has not yet reported above
     * 5%, or the upload has already finished and removed its entry.
     */
    public float getUploadFileProgress(long uploadProgressKey) {
        Float progress = mFileUploadProgress.get(uploadProgressKey);
        return progress == null ? -1 : progress.floatValue();
    }

    /**
     * Key 0 turns off staged progress and map tracking, and no progress listener is attached.
     */
    public Controller uploadFile(final Account account, final int type, final int serviceType, final String filePath, final Listener<UploadFileResultBean> listener) {
        return uploadFile(account, type, serviceType, filePath, 0, listener, null);
    }

    /**
     * callStart runs on the caller's thread and the controller is returned at once. The outcome
     * arrives later as callNext plus callComplete, or as callError.
     */
    public Controller uploadFile(final Account account, final int type, final int serviceType, final String filePath, final long uploadProgressKey, final Listener<UploadFileResultBean> listener, final ProgressListener progressListener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        final ProgressListener proxyProgressListener = new ProgressListener() {
            // Per-upload threshold used to throttle forwarded progress values.
            private float progressThreshold = 0.0f;
            
            @Override
            public void onProgress(Controller controller, float progress) {
                // A value is forwarded only when it reaches the last forwarded value plus 0.02, or
                // is exactly 1.0 so that completion is never dropped. Example: after 0.05 the
                // threshold is 0.07, so 0.06 is skipped and 0.08 is forwarded, which moves the
                // threshold to 0.10.
                if (progress >= progressThreshold || progress == 1.0f) {
                    progressThreshold = progress + 0.02f;
                    callProgress(controller, progressListener, progress);
                }
            }
        };
        // Without a positive key no UpProgressHandler is installed either, so progressListener
        // receives nothing.
        if (uploadProgressKey > 0) {
            callProgress(controller, proxyProgressListener, 0.01f);
        }
        runToAsyncThreadWithHttp(new Runnable() {

            @Override
            public void run() {
                try {
                    File file = null;
                    if (type == TYPE_IMAGE) {
                        // nFile keeps whichever file is actually uploaded, so the result hands
                        // back the downsampled copy when one was made.
                        file = getSampleImageFile(account, filePath);
                    } else {
                        file = new File(filePath);
                    }
                    final File nFile = file;
                    if (uploadProgressKey > 0) {
                        callProgress(controller, proxyProgressListener, 0.03f);
                    }
                    // Blocking HTTP call, made off the caller's thread. The bean supplies fileId
                    // as the storage key, the upload token, and the url returned to the caller.
                    final GetUploadTokenBean uploadTokenBean = account.getHttpStoreManager().getStore(HttpBusinessStore.class).getUploadToken(controller.getTag(), type, serviceType);
                    if (uploadProgressKey > 0) {
                        callProgress(controller, proxyProgressListener, 0.05f);
                    }
                    // The SDK is limited to one retry.
                    Configuration configuration = new Configuration.Builder().retryMax(1).build();
                    UploadManager uploadManager = new UploadManager(configuration);
                    UploadOptions uploadOptions;
                    if (uploadProgressKey > 0) {
                        uploadOptions = new UploadOptions(null, null, true, new UpProgressHandler() {
                            
                            @Override
                            public void progress(String key, double percent) {
                                // SDK values at or below 0.05 are dropped so the reported progress
                                // never falls back below the staged 0.05 mark.
                                if (percent > 0.05f) {
                                    if (uploadProgressKey > 0) {
                                        mFileUploadProgress.put(uploadProgressKey, (float) percent);
                                    }
                                    callProgress(controller, proxyProgressListener, (float) percent);
                                }
                            }
                            
                        }, null);
                    } else {
                        uploadOptions = new UploadOptions(null, null, true, null, null);
                    }
                    uploadManager.put(file, uploadTokenBean.fileId, uploadTokenBean.token, new UpCompletionHandler() {
                        
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Success needs both an OK response and a returned hash that differs,
                            // ignoring case, from the fixed value. Anything else fails with the
                            // default HTTP exception.
                            if (info.isOK()
                                    && !"Fto5o-5ea0sNMlW_75VgGJCv2AcJ".toLowerCase().equals(response.optString("hash").toLowerCase())) {
                                if (uploadProgressKey > 0) {
                                    mFileUploadProgress.remove(uploadProgressKey);
                                }
                                UploadFileResultBean uploadFileResultBean = new UploadFileResultBean();
                                uploadFileResultBean.uploadFile = nFile;
                                uploadFileResultBean.url = uploadTokenBean.url;
                                callNext(controller, uploadFileResultBean);
                                callComplete(controller);
                            } else {
                                if (uploadProgressKey > 0) {
                                    mFileUploadProgress.remove(uploadProgressKey);
                                }
                                callError(controller, HttpExceptionFilter.getInstance().getDefaultHttpException());
                            }
                        }
                    }, uploadOptions);
                } catch (ClientException e) {
                    // A ClientException from the token request or file handling is passed through
                    // as is; any other exception is wrapped in a ClientException.
                    if (uploadProgressKey > 0) {
                        mFileUploadProgress.remove(uploadProgressKey);
                    }
                    callError(controller, e);
                } catch (Exception e) {
                    if (uploadProgressKey > 0) {
                        mFileUploadProgress.remove(uploadProgressKey);
                    }
                    callError(controller, new ClientException(e));
                }
            }
        });
        return controller;
    }

    /**
     * Reads the dimensions first. If either side exceeds 1080, it decodes a sampled bitmap bounded
     * to 1080x1080 and saves it to the temp directory at quality 100. The original file is kept if
     * decoding or saving yields null. For example, a 4000x3000 image is resampled, while a
     * 1080x720 one is returned unchanged. The bitmap is recycled in the finally block whether
     * saving succeeds or throws.
     */
    private File getSampleImageFile(final Account account, final String imageFilePath) {
        File file = new File(imageFilePath);
        int sizes[] = BitmapUtils.getBitmapSize(file);
        if (sizes[0] > 1080 || sizes[1] > 1080) {
            Bitmap bmp = BitmapUtils.decodeSampledBitmapFromFile(file, 1080, 1080);
            try {
                if (bmp != null && !bmp.isRecycled()) {
                    File newFile = PictureController.getInstance().savePicToTmpDirSync(account, bmp, 100);
                    if (newFile != null) {
                        file = newFile;
                    }
                }
            } finally {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        return file;
    }
}
