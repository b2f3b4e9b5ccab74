/*
 * Wraps the list of flat project sales rows returned as projectSaleList.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class ProjectsSaleListBean {
    public List<ProjectsSaleBean> projectSaleList;
}
