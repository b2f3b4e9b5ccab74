/*
 * A named project with its category rows and total; SalePreviewListBean holds a list of these.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class PreviewProjectListBean {
    public String projectName;                  // 名称
    public List<PreviewProjectBean> details;
    public int totalAmount;             //总额 单位分
}
