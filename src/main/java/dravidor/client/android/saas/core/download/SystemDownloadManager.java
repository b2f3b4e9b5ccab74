/*
 * Starts a download of an update package through the system download service and tells the user by
 * toast whether it was queued.
 */
package dravidor.client.android.saas.core.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.java.UriUtils;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.store.local.sharepre.SystemPreferencesStore;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;

public class SystemDownloadManager {
    /**
     * Queues the APK with the system DownloadManager over Wi-Fi or mobile data, saved as
     * "Dravidor.apk" in the public Downloads folder. The returned download id is stored in
     * SystemPreferencesStore.
     */
    public static void downloadUpdateApkFile(Context context, String downloadUrl) {
        try {
            // Any exception from here to the toast, such as a URL the request rejects, goes to the
            // catch block and shows only a long error toast.
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(UriUtils.parseUri(downloadUrl));
            // Because the file name is fixed, every update download targets the same path in the
            // public Downloads folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Dravidor.apk");
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // VISIBILITY_VISIBLE shows the system notification while the download runs, not after
            // it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setVisibleInDownloadsUi(true);
            request.setMimeType("application/vnd.android.package-archive");

            // enqueue returns at once with the id the system assigns; the download itself
            // continues outside the app.
            long id = downloadManager.enqueue(request);

            // The id is saved with the application object rather than the caller's context, before
            // the success toast is shown.
            SystemPreferencesStore.getInstance().saveDownloadApkId(BaseApplication.app, id);

            ToastUtils.show(context, PetStringUtil.getString(R.string.package_update_tip));
        } catch (Exception e) {
            ToastUtils.show(context, PetStringUtil.getString(R.string.package_update_exception_tip), Toast.LENGTH_LONG);
        }
    }
}
