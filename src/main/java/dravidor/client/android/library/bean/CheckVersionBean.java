/*
 * Version-check data: a version string, title and content text, a url, and two integer codes, flag
 * and openType.
 */
package dravidor.client.android.library.bean;

public class CheckVersionBean {

    /**
     * version.
     */
    public String version;

    /**
     * title.
     */
    public String title;

    /**
     * content.
     */
    public String content;

    /**
     * url.
     */
    public String url;

    /**
     * flag.
     */
    public int flag;

    /**
     * openType.
     */
    public int openType;
}
