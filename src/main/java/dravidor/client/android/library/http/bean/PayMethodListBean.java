/*
 * Wraps the list of PayMethodBean entries under the field payMethod.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

public class PayMethodListBean {
    public List<PayMethodBean> payMethod;

}
