/*
 * Login result: user info, a session id string and an employee record.
 */
package dravidor.client.android.library.bean;

/**
 * 登录.
 * 
 */
public class LoginBean {

    /** 用户信息. */
    public UserBean user;

    /** 会话ID. */
    public String sessionId;

    public EmployeeBean employee;

}
