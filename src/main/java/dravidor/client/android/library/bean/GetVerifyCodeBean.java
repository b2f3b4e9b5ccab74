package dravidor.client.android.library.bean;

/**
 * 获取验证码.
 * 
 */
public class GetVerifyCodeBean {

    /**
     * sendPhone.
     */
    public String sendPhone;
}
