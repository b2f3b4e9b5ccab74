package dravidor.client.android.library.bean;

/**
 * IdBean.
 */
public class IdBean {

    /**
     * id.
     */
    public long id;
}
