/*
 * Adds a numCardList of NumCardBean entries to the inherited time and count fields.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

import dravidor.client.android.library.bean.NumCardBean;

public class NumCardListBean extends BasePageBean {
    public List<NumCardBean> numCardList;
}
