/*
 * Batches StatisticsBean events under datas, with code initialized to 99999.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class StatisticsListBean {

    public long code = 99999;
    public List<StatisticsBean> datas;
}
