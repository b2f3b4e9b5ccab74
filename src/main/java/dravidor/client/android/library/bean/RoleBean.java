package dravidor.client.android.library.bean;

import java.io.Serializable;

/**
 * Staff role. roleType separates merchant, store manager and ordinary staff.
 */
public class RoleBean implements Serializable{
    public long saasRoleId; //":"员工id",
    public String roleDesc; //":"角色说明",
    public String roleName; //":"角色名称",
    public int roleType; //":"角色类型"员工id     角色类型 1 商家 2门店1商家创建，对应门店新增（或管理员） 2 门店店长1/自定义角色    3 门店普通员工
}
