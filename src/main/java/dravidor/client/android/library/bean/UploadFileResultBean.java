/*
 * Pairs a local File with a url string as one upload result.
 */
package dravidor.client.android.library.bean;

import java.io.File;

public class UploadFileResultBean {
    public File uploadFile;
    public String url;
}
