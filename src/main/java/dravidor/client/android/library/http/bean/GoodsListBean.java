/*
 * Adds a goodsList of GoodsBean entries to the inherited time and count fields.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

import dravidor.client.android.library.bean.GoodsBean;

public class GoodsListBean extends BasePageBean {
    public List<GoodsBean> goodsList;
}
