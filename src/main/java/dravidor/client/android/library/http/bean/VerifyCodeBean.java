/*
 * Holds a single verifyCode string as a public field.
 */
package dravidor.client.android.library.http.bean;

public class VerifyCodeBean {
    public String verifyCode;
}
