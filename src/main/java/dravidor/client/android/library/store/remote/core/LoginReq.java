/*
 * Holds the two values a login request sends. They are set through the constructor and read from
 * the public fields.
 */
package dravidor.client.android.library.store.remote.core;

/**
 * Mobile and password of a login request (the password as the client hashes it).
 */
public class LoginReq {
    public String userName;
    public String passWord;

    public LoginReq(String userName, String passWord) {
        this.userName = userName;
        this.passWord = passWord;
    }
}
