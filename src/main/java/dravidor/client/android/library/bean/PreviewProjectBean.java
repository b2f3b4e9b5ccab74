/*
 * One category row of a project: name, count and amount. It is used by PreviewProjectListBean and
 * ProjectSaleBean.
 */
package dravidor.client.android.library.bean;

public class PreviewProjectBean {
    public String categoryName;                  // 名称
    public int count;          // 数量
    public int amount;          // 总金额
}
