/*
 * Flat project sales row with name, count and total, and no category rows.
 */
package dravidor.client.android.library.bean;

public class ProjectsSaleBean {
    public String projectName;                  // 名称
    public int count;          // 数量
    public int totalAmount;          // 总金额
}
