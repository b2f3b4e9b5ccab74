/*
 * Host strings for named services: web, device, circle, store, shop, upload, session, news,
 * business and staticmap. Each field is an independent String, and nothing here checks or combines
 * them.
 */
package dravidor.client.android.library.bean;

/**
 * hosts bean.
 * 
 */
public class HostsBean {

	/**
	 * web.
	 */
	public String web;

    public String device;

    public String circle;

	/**
	 * store.
	 */
	public String store;

	/**
	 * shop.
	 */
	public String shop;

	/**
	 * upload.
	 */
	public String upload;

	/**
	 * session.
	 */
	public String session;

    /**
     * news.
     */
    public String news;

    /**
     * business.
     */
    public String business;

    public String staticmap;
}
