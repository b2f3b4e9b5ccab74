/*
 * A project's sales: name, count and total, plus per-category PreviewProjectBean rows.
 * StatisticProjectListBean lists these.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class ProjectSaleBean {
    public String projectName;                  // 名称
    public int count;          // 数量
    public int totalAmount;          // 总金额
    public List<PreviewProjectBean> details;
}
