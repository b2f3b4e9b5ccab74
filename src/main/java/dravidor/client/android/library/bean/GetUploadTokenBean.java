package dravidor.client.android.library.bean;

/**
 * 获取上传token.
 * 
 */
public class GetUploadTokenBean {

    /**
     * url.
     */
    public String url;

    /**
     * fileId 云文件id.
     */
    public String fileId;

    /**
     * token.
     */
    public String token;

}
