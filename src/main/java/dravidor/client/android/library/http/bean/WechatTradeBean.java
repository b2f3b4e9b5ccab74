/*
 * Holds seven WeChat trade fields: six strings, including a sign, and a long timestamp.
 */
package dravidor.client.android.library.http.bean;

public class WechatTradeBean {
    public String appid;
    public String nonceStr;
    public String prepayid;
    public String packageStr;
    public String partnerid;
    public String sign;
    public long timestamp;

}
