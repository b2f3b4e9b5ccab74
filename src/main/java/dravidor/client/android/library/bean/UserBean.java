/*
 * Serializable user record holding icon, name, mobile and uid. isMe compares uid with the
 * logged-in account from AccountManager. equals treats two UserBeans as equal when their uid
 * values match. The three icon methods build sized image URLs from icon through ImageDisplayer,
 * and return Uri.EMPTY when parsing yields null.
 */
package dravidor.client.android.library.bean;

import android.net.Uri;

import fanying.client.android.support.GsonUtils;
import fanying.client.android.support.ImageDisplayer;
import fanying.client.android.utils.java.UriUtils;

import java.io.Serializable;

import dravidor.client.android.library.account.AccountManager;

public class UserBean implements Serializable {
    public String icon;
    public String userName;
    public String mobile;
    public long uid;

    /**
     * Needs a logged-in account, because the result of getLoginAccount is dereferenced directly.
     */
    public boolean isMe(){
        return AccountManager.getInstance().getLoginAccount().getUid() == uid;
    }


    public String toJsonString() {
        return GsonUtils.getInstance().parseIfNull(this);
    }

    @Override
    public boolean equals(Object object){
        if(object instanceof UserBean && ((UserBean) object).uid == uid){
            return true;
        }
        return false;
    }

    public Uri getSmallIconUri(){
        // Returning Uri.EMPTY instead of null lets callers pass the result on without a null
        // check; the two methods below follow the same pattern.
        Uri iconUri = UriUtils.parseUri(ImageDisplayer.getS60PicUrl(icon));
        return iconUri != null ? iconUri : Uri.EMPTY;
    }

    public Uri getBigIconUri(){
        Uri iconUri = UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(icon));
        return iconUri != null ? iconUri : Uri.EMPTY;
    }

    public Uri getWebIconUri(){
        Uri iconUri = UriUtils.parseUri(ImageDisplayer.getS150PicUrl(icon));
        return iconUri != null ? iconUri : Uri.EMPTY;
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
