/*
 * Lets generic code read a page's items through getPageBeanList, whichever field a subclass keeps
 * them in.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

public abstract class PageBean<T> extends BasePageBean {
    public abstract List<T> getPageBeanList();
}
