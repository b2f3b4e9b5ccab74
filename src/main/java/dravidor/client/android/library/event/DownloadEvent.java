/*
 * Plain holder of public mutable fields pairing a download task with an unzip folder and an error
 * flag.
 */
package dravidor.client.android.library.event;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

public class DownloadEvent {
    public File unZipFolder;
    public boolean isError;
    public BaseDownloadTask downloadTask;
}
