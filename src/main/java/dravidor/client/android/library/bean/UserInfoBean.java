/*
 * Serializable wrapper around one UserBean. toJsonString serializes the wrapper through GsonUtils,
 * and isMe delegates to user, which must be non-null.
 */
package dravidor.client.android.library.bean;

import fanying.client.android.support.GsonUtils;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private static final long serialVersionUID = -5612958383128209843L;

    public UserBean user;

    public String toJsonString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }

    public boolean isMe() {
        return user.isMe();
    }

}
