/*
 * A Serializable advertisement record with an id, content text, redirect and image URLs, and
 * integer open and place types. The static codes 1, 203 and 10 are named ad types kept with the
 * class. Static fields are not serialized, and the fixed serialVersionUID lets stored instances
 * stay readable across compatible changes.
 */
package dravidor.client.android.library.bean;

import java.io.Serializable;

/**
 * 获取广告接口bean.
 * 
 */
public class AdBean implements Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = -7352346564268639269L;

    /**
     * id.
     */
    public long id;

    /** ADS_TYPE_INDEX.首页. */
    public static final int ADS_TYPE_INDEX = 1;

    /** ADS_TYPE_DRAVIDOR_HOME. */
    public static final int ADS_TYPE_DRAVIDOR_HOME = 203;
    
    /** ADS_TYPE_DRAVIDOR_BOWL. */
    public static final int ADS_TYPE_DRAVIDOR_BOWL = 10;
    
    /**
     * content.
     */
    public String content;

    /**
     * redirectUrl.
     */
    public String redirectUrl;

    public String imageUrl;
    
    public int openType;
    
    public int placeType;
}
