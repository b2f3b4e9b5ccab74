package dravidor.client.android.library.bean;

import java.util.List;

/**
 * AdListBean.
 * 
 */
public class AdListBean {

    /**
     * advertiseList.
     */
    public List<AdBean> advertiseList;

}
