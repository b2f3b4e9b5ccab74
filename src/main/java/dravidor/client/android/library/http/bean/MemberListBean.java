/*
 * Adds a memberList of MemberBean entries to the inherited time and count fields.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

import dravidor.client.android.library.bean.MemberBean;

public class MemberListBean extends BasePageBean {
    public List<MemberBean> memberList;
}
