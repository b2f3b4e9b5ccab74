package dravidor.client.android.library.bean;

/**
 * 渠道信息bean.
 */
public class ChannelInfoBean {

    /**
     * channelName.
     */
    public String channelName;

    /**
     * channelCode.
     */
    public int channelCode;

    /**
     * addedTime 增加时间.
     */
    public long addedTime;

    /**
     * isIgnoreWebViewSSL 是否忽略webview ssl错误.
     */
    public boolean isIgnoreWebViewSSL;

    /**
     * isCheckDevice 是否检查设备唯一性.
     */
    public boolean isCheckDevice;
    /**
     * isInstallPatch 是否开启补丁更新.
     */
    public boolean isInstallPatch;


}
