/*
 * A member grade's id and display name.
 */
package dravidor.client.android.library.bean;

public class MemberGradeBean {
    public long memberGradeId;
    public String memberGradeName;
}
