/*
 * Carries an order-info string and a public key as plain public fields.
 */
package dravidor.client.android.library.http.bean;

public class AlipayTradeBean {
    public String orderInfo;

    public String publicKey;
}
