package dravidor.client.android.library.bean;

import java.util.List;

/**
 * 服务器端配置信息.
 * 
 */
public class ConfigureBean {

    /**
     * ads.
     */
    public List<String> ads;

    /**
     * redirectUrl.
     */
    public String redirectUrl;
    
}
