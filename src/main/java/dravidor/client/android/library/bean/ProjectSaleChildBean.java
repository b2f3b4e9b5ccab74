/*
 * One category row under a project, giving its name, count and amount.
 */
package dravidor.client.android.library.bean;

public class ProjectSaleChildBean {
    public String categoryName;                  // 名称
    public int count;          // 数量
    public int amount;          // 总金额
}
