/*
 * Holds one user's identity and profile (uid, derived uuid, user name, password, session key,
 * icon, mobile, employee) and creates per-account store managers on demand, each built with this
 * account. Profile getters and setters defer to the login account from AccountManager when that
 * account is not a visitor and has the same uid: getters read its field, and setters also write it
 * and save it with saveLoginAccount. An account is a visitor when its uid is at or below
 * VISTOR_UID (0). The manager fields lack @Expose, so a Gson instance that honors that annotation
 * leaves them out.
 */
package dravidor.client.android.library.account;

import com.google.gson.annotations.Expose;

import java.util.UUID;

import dravidor.client.android.library.bean.EmployeeBean;
import dravidor.client.android.library.bean.UserBean;
import dravidor.client.android.library.bean.UserInfoBean;
import dravidor.client.android.library.store.local.cache.manager.HttpCacheStoreManager;
import dravidor.client.android.library.store.local.cache.manager.ImageCacheStoreManager;
import dravidor.client.android.library.store.local.file.FileStoreManager;
import dravidor.client.android.library.store.local.sharepre.manager.PreferencesStoreManager;
import dravidor.client.android.library.store.remote.manager.HttpStoreManager;

/**
 * Account.
 */
public class Account {

    /**
     * Employee record for this account; getEmployee and setEmployee apply the same login-account
     * rule as the other profile fields.
     */
    @Expose
    private EmployeeBean mEmployee;

    /**
     * mUserName.
     */
    @Expose
    private String mUserName;

    /**
     * 密码.
     */
    @Expose
    private String mPassword;

    /**
     * mIcon.
     */
    @Expose
    private String mIcon;

    /**
     * 手机号.
     */
    @Expose
    private String mMobile;

    /**
     * 游客id,表示未登录.
     */
    public static final long VISTOR_UID = 0;

    /**
     * mSessionKey.
     */
    @Expose
    private String mSessionKey;

    /**
     * mUuid.
     */
    @Expose
    private String mUuid;

    /**
     * 用户的Id,为0表示游客.
     */
    @Expose
    private long mUid;

    /**
     * Store managers start null and are created on the first call to their getter, then reused for
     * the life of this object.
     */
    private PreferencesStoreManager mPreferencesStoreManager;
    private FileStoreManager mFileStoreManager;
    private ImageCacheStoreManager mImageCacheStoreManager;
    private HttpCacheStoreManager mHttpCacheStoreManager;
    private HttpStoreManager mHttpStoreManager;

    /**
     * Factory equal to calling the public constructor, so the uuid is derived from the given uid.
     */
    public static Account newAccount(long uid) {
        return new Account(uid);
    }

    /**
     * Leaves mUuid null and mUid 0, so an instance made this way is a visitor until setUid gives
     * it a positive uid.
     */
    private Account() {

    }

    /**
     * Account.
     *
     * @param uid uid
     */
    public Account(long uid) {
        // Name-based UUID of the uid's decimal text, so the same uid always gives the same mUuid;
        // for example, uid 42 hashes the bytes of "42". mUid is set to the given uid.
        mUuid = UUID.nameUUIDFromBytes(String.valueOf(uid).getBytes()).toString();
        mUid = uid;
    }

    /**
     * Created once on first call; later calls return the same manager, and every manager receives
     * this account.
     */
    public HttpCacheStoreManager getHttpCacheStoreManager() {
        if (mHttpCacheStoreManager == null) {
            mHttpCacheStoreManager = new HttpCacheStoreManager(this);
        }
        return mHttpCacheStoreManager;
    }

    public HttpStoreManager getHttpStoreManager() {
        if (mHttpStoreManager == null) {
            mHttpStoreManager = new HttpStoreManager(this);
        }
        return mHttpStoreManager;
    }

    /**
     * 获取存储sharepreference的handler.
     *
     * @return 存储对象
     */
    public PreferencesStoreManager getPreferencesStoreManager() {
        if (mPreferencesStoreManager == null) {
            mPreferencesStoreManager = new PreferencesStoreManager(this);
        }
        return mPreferencesStoreManager;
    }

    /**
     * 获取图片的缓存manager.
     *
     * @return 图片缓存
     */
    public ImageCacheStoreManager getImageCacheManager() {
        if (mImageCacheStoreManager == null) {
            mImageCacheStoreManager = new ImageCacheStoreManager(this);
        }
        return mImageCacheStoreManager;
    }

    /**
     * 获取文件的缓存manager.
     *
     * @return 文件缓存
     */
    public FileStoreManager getFileStoreManager() {
        if(mFileStoreManager == null){
            mFileStoreManager = new FileStoreManager(this);
        }
        return mFileStoreManager;
    }

    /**
     * Get uuid.
     *
     * @return uuid
     */
    public String getUuid() {
        return mUuid;
    }

    /**
     * Get user id.
     *
     * @return uid
     */
    public long getUid() {
        return mUid;
    }

    /**
     * set user id.
     *
     * @param uid uid
     */
    public void setUid(long uid) {
        // Only mUid changes; mUuid is not recomputed and still reflects the uid given to the
        // constructor.
        mUid = uid;
    }

    /**
     * 是否是游客模式,游客isVistor为true.
     *
     * @return isVistor
     */
    public boolean isVistor() {
        // Any uid at or below 0 is a visitor: uid 0 or -1 gives true, and uid 1 gives false.
        return mUid <= VISTOR_UID;
    }

    /**
     * 获取用户名.
     *
     * @return 用户名
     */
    public String getUserName() {
        // The result of getLoginAccountNoCache is dereferenced without a null check. Example: this
        // uid is 42 and the login uid is 42, so the login account's name is returned even if this
        // field differs. If the login account is a visitor or has another uid, this object's own
        // field is returned.
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            return account.mUserName;
        } else {
            return mUserName;
        }
    }

    /**
     * 设置用户名.
     *
     * @param userName the new user name
     */
    public void setUserName(String userName) {
        // The own field is always set first. The login account is updated and saved only when it
        // is a non-visitor with this uid, which keeps later getter calls consistent with the saved
        // value.
        this.mUserName = userName;
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            account.mUserName = userName;
            AccountManager.getInstance().saveLoginAccount(account);
        }
    }

    /**
     * 获取密码.
     *
     * @return  密码
     */
    public String getPassword() {
        // Same rule as getUserName: a matching non-visitor login account supplies the value;
        // otherwise this object's field does.
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            return account.mPassword;
        } else {
            return mPassword;
        }
    }

    /**
     * 设置密码.
     *
     * @param password the new password
     */
    public void setPassword(String password) {
        // Writes this field, then mirrors the value into a matching login account and saves it
        // through AccountManager.
        this.mPassword = password;
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            account.mPassword = password;
            AccountManager.getInstance().saveLoginAccount(account);
        }
    }

    /**
     * 获取会话ID.
     *
     * @return 会话ID
     */
    public String getSessionKey() {
        // The session key comes from the matching login account when there is one, so a session
        // key refreshed there is seen by every Account with the same uid.
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            return account.mSessionKey;
        } else {
            return mSessionKey;
        }
    }

    /**
     * 设置会话ID.
     *
     * @param sessionKey the new session key
     */
    public void setSessionKey(String sessionKey) {
        // A session key set on any instance with the login uid is saved to the login account, not
        // only to this object.
        this.mSessionKey = sessionKey;
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            account.mSessionKey = sessionKey;
            AccountManager.getInstance().saveLoginAccount(account);
        }
    }

    /**
     * 获取手机号.
     *
     * @return 手机号
     */
    public String getMobile() {
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            return account.mMobile;
        } else {
            return mMobile;
        }
    }

    /**
     * 设置mobile.
     *
     * @param mobile the new mobile
     */
    public void setMobile(String mobile) {
        this.mMobile = mobile;
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            account.mMobile = mobile;
            AccountManager.getInstance().saveLoginAccount(account);
        }
    }

    /**
     * 获取头像.
     *
     * @return 头像地址
     */
    public String getIcon() {
        // Same delegation rule: the icon comes from a matching non-visitor login account, else
        // from this object's field.
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            return account.mIcon;
        } else {
            return mIcon;
        }
    }

    /**
     * 设置头像.
     *
     * @param icon the new icon
     */
    public void setIcon(String icon) {
        this.mIcon = icon;
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            account.mIcon = icon;
            AccountManager.getInstance().saveLoginAccount(account);
        }
    }

    /**
     * Setting an employee on a matching account saves the whole login account again through
     * saveLoginAccount.
     */
    public void setEmployee(EmployeeBean employee) {
        this.mEmployee = employee;
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            account.mEmployee = employee;
            AccountManager.getInstance().saveLoginAccount(account);
        }
    }

    public EmployeeBean getEmployee() {
        Account account = AccountManager.getInstance().getLoginAccountNoCache();
        if (!account.isVistor() && account.getUid() == this.getUid()) {
            return account.mEmployee;
        } else {
            return mEmployee;
        }
    }

    /**
     * The uid is read directly from the field, but the name, icon and mobile go through the
     * getters, so they may come from the login account.
     */
    public UserBean makeUserBean(){
        UserBean userBean = new UserBean();
        userBean.uid = mUid;
        userBean.userName = getUserName();
        userBean.icon = getIcon();
        userBean.mobile = getMobile();
        return userBean;
    }

    /**
     * Only the user field is filled; every other UserInfoBean field keeps its default.
     */
    public UserInfoBean makeUserInfoBean(){
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.user = makeUserBean();
        return userInfoBean;
    }

    /**
     * Visitors do nothing. For others, AccountManager commits its own state to disk; this account
     * is not passed in.
     */
    public void updateToLoginAccount() {
        if(!isVistor()){
            AccountManager.getInstance().commmitToDisk();
        }
    }

    /**
     * 获取当前选中的门店id.
     *
     * @return the selected store id
     */
    public long getSelectedStoreId() {
        // Reads a long stored under the keys "store" and "id" in this account's preferences; it
        // uses the same keys as setSelectedStoreId.
        return getPreferencesStoreManager().getLongCacheByAccount("store", "id");
    }

    /**
     * 设置当前选中的门店id.
     *
     * @param storeId the selected store id
     */
    public void setSelectedStoreId(long storeId) {
        // The value is scoped to this account through its preferences manager, which is created
        // here if it does not exist yet.
        getPreferencesStoreManager().saveLongCacheByAccount(storeId, "store", "id");
    }

}
