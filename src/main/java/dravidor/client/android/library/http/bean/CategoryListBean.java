/*
 * Wraps a list of CategoryBean entries, which stays null until it is assigned.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

import dravidor.client.android.library.bean.CategoryBean;

public class CategoryListBean {
    public List<CategoryBean> categoryList;
}
