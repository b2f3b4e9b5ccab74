/*
 * A payment type name and amount, listed in PreStorePreviewListBean.details.
 */
package dravidor.client.android.library.bean;

public class PreStorePreviewBean {
    public String payTypeName;                  // 名称
    public int amount;                  // 收款总额 单位分
}
