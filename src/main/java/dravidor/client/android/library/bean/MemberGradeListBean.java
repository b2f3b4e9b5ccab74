/*
 * Wraps the list of member grades.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class MemberGradeListBean {
    public List<MemberGradeBean> gradeList;
}
