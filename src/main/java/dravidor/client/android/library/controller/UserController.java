/*
 * Runs account operations against the user HTTP store: login and silent re-login, logout,
 * verification codes, password recovery and change, profile fetch, store list and push-token
 * update. Passwords are hashed through NativeLibUtil.shaEncrypt before being sent or kept on the
 * Account. Login requests also carry the OS version, installation id, MAC, model and a JSON of
 * build, signature and telephony details. A successful login copies uid, session key, user name
 * and employee data into the Account, persists it through AccountManager and caches the session id
 * in SystemPreferencesStore before notifying BaseApplication.
 */
package dravidor.client.android.library.controller;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import fanying.client.android.exception.ClientException;
import fanying.client.android.support.EventBusUtil;
import fanying.client.android.utils.AndroidUtils;
import fanying.client.android.utils.DeviceUtils;
import fanying.client.android.utils.LogUtils;

import org.json.JSONObject;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.bean.LoginBean;
import dravidor.client.android.library.bean.StoreListBean;
import dravidor.client.android.library.bean.UserInfoBean;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.ControllerRunnable;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.event.AccountInfoChangeEvent;
import dravidor.client.android.library.http.bean.VerifyCodeBean;
import dravidor.client.android.library.store.local.sharepre.SystemPreferencesStore;
import dravidor.client.android.library.store.remote.HttpUserStore;
import dravidor.client.android.library.store.remote.core.LoginReq;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;
import dravidor.client.android.sign.NativeLibUtil;

public class UserController extends BaseControllers {

    /**
     * Lazy holder singleton; the instance is created once on first call.
     */
    public static UserController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final UserController INSTANCE = new UserController();
    }

    private UserController() {
    }

    /**
     * Token and type are forwarded unchanged, and the store's Boolean reaches the listener.
     */
    public Controller updatePushToken(final Account account, final String token, final int type, final Listener<Boolean> baseDataListener) {
        return runCommandController(account, baseDataListener, new ControllerRunnable<Boolean>() {
            
            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpUserStore.class).updatePushToken(controller.getTag(), token, type);
            }
        });
    }

    public Controller login(final Account account, final String mobile, final String passWord, final String verifyCode,final Listener<Boolean> listener) {
        // The controller is built with a null account; the account parameter is only used to reach
        // the HTTP store.
        final Controller controller = new Controller(null, listener);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    String sysVer = "Android " + AndroidUtils.getPlatformVersion();//操作系统版本
                    String sysMac = BaseApplication.appLike.getInstallationId();
                    String deviceMac = DeviceUtils.getMac(BaseApplication.app);
                    String sysModel = DeviceUtils.getDeviceModel();//机型
                    String s = "";
                    // An empty password is sent as an empty string rather than hashed. The hashed
                    // form is also what gets stored on the new account, so reloginSync can resend
                    // it later.
                    if (!TextUtils.isEmpty(passWord)) {
                        s = getPassword(passWord);
                    }
                    // Login mode 1 is used here; reloginSync sends mode 2.
                    LoginBean result = account.getHttpStoreManager().getStore(HttpUserStore.class).login(controller.getTag(), new LoginReq(mobile, s), 1, sysVer, sysMac, sysModel, deviceMac, getDeviceInfoJsonObject(), verifyCode);
                    // A fresh Account keyed by the uid the server returned, separate from the
                    // account passed in.
                    Account newLoginAccount = Account.newAccount(result.user.uid);
                    newLoginAccount.setMobile(mobile);
                    newLoginAccount.setPassword(s);
                    // The account is saved once with mobile and hashed password, and again after
                    // updateLoginAccount has filled in the session fields. Its mobile is then
                    // remembered as the last login.
                    AccountManager.getInstance().saveLoginAccount(newLoginAccount);
                    updateLoginAccount(newLoginAccount, result);
                    saveLoginSetting(newLoginAccount, result);
                    AccountManager.getInstance().saveLoginAccount(newLoginAccount);
                    AccountManager.getInstance().saveLastLoginAccountMobile(newLoginAccount.getMobile());
                    // false marks a fresh login; reloginSync passes true.
                    BaseApplication.appLike.login(false);
                    callNext(controller, true);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Exceptions other than ClientException are reported with the localized
                    // message pet_text_2371, while a ClientException keeps its own message.
                    callError(controller,
                            new ClientException(
                                    PetStringUtil.getString(R.string.pet_text_2371)));
                }
            }
        });
        return controller;
    }

    /**
     * Runs synchronously on the caller's thread and throws to the caller. It resends the stored
     * mobile and hashed password with mode 2, an empty verify code and a timestamp tag. It updates
     * the same Account in place and refreshes the cached session id without the AccountManager
     * saves that login does.
     */
    public void reloginSync(Account loginAccount) throws ClientException {
        LogUtils.d("Petstar_Auth", "开始更换SessionKey");
        String sysVer = "Android " + AndroidUtils.getPlatformVersion();//操作系统版本
        String sysMac = BaseApplication.appLike.getInstallationId();
        String deviceMac = DeviceUtils.getMac(BaseApplication.app);
        String sysModel = DeviceUtils.getDeviceModel();//机型
        LoginBean result = loginAccount.getHttpStoreManager().getStore(HttpUserStore.class).login(String.valueOf(System.currentTimeMillis()), new LoginReq(loginAccount.getMobile(), loginAccount.getPassword()), 2, sysVer, sysMac, sysModel, deviceMac, getDeviceInfoJsonObject(), "");
        updateLoginAccount(loginAccount, result);
        saveLoginSetting(loginAccount, result);
        LogUtils.d("Petstar_Auth", "SessionKey更换成功");
        BaseApplication.appLike.login(true);
    }

    /**
     * Only the server call is made; the local account and session cache are not changed here.
     */
    public Controller logout(final Account account, final Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            
            @Override
            public Boolean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpUserStore.class).logout(controller.getTag());
            }
        });
    }

    public Controller getVerifyCode(final Account account, final String mobile,final Listener<VerifyCodeBean> baseDataListener) {
        // Null cache parameters, so the verification code is always requested and never cached.
        return runDataController(null, account, baseDataListener, new ControllerRunnable<VerifyCodeBean>() {
            @Override
            public VerifyCodeBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpUserStore.class).getVerifyCode(controller.getTag(), mobile);
            }
        });
    }

    /**
     * Shared by login and reloginSync: copies the login result into the account, then calls
     * updateToLoginAccount.
     */
    private void updateLoginAccount(Account account, LoginBean result) {
        account.setUid(result.user.uid);
        account.setSessionKey(result.sessionId);
        account.setUserName(result.user.userName);
        account.setEmployee(result.employee);
        account.updateToLoginAccount();
    }

    private void saveLoginSetting(Account account, LoginBean result) {
        // The session id is cached per host for this account under the key "session".
        SystemPreferencesStore.getInstance().saveHostCache(BaseApplication.app,account, "session", result.sessionId);
    }

    /**
     * Each build or telephony field is added only when non-empty, and boot time only when
     * positive. Any exception stops the filling, and the object is returned with whatever was
     * added before it.
     */
    private JSONObject getDeviceInfoJsonObject() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();

            long bootTime = DeviceUtils.getBootTime();
            if (bootTime > 0) {
                jsonObject.put("bootTime", bootTime);
            }

            if (!TextUtils.isEmpty(Build.PRODUCT)) {
                jsonObject.put("product", Build.PRODUCT);
            }
            if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
                jsonObject.put("manufacturer", Build.MANUFACTURER);
            }
            if (!TextUtils.isEmpty(Build.BRAND)) {
                jsonObject.put("brand", Build.BRAND);
            }
            if (!TextUtils.isEmpty(Build.DEVICE)) {
                jsonObject.put("device", Build.DEVICE);
            }
            if (!TextUtils.isEmpty(Build.MODEL)) {
                jsonObject.put("model", Build.MODEL);
            }
            if (!TextUtils.isEmpty(Build.HARDWARE)) {
                jsonObject.put("hardware", Build.HARDWARE);
            }
            if (!TextUtils.isEmpty(Build.FINGERPRINT)) {
                jsonObject.put("fingerprint", Build.FINGERPRINT);
            }

            PackageInfo packageInfo = BaseApplication.app.getPackageManager().getPackageInfo(BaseApplication.app.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only signatures longer than 32 characters are sent, cut to their first 32; a
            // 20-character signature string would be omitted.
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                String signature = packageInfo.signatures[0].toCharsString();
                if (!TextUtils.isEmpty(signature) && signature.length() > 32) {
                    jsonObject.put("signature", signature.substring(0, 32));
                }
            }

            // "phone" is the value of Context.TELEPHONY_SERVICE.
            TelephonyManager localTelephonyManager = (TelephonyManager)BaseApplication.app.getSystemService("phone");
            if (!TextUtils.isEmpty(localTelephonyManager.getSimOperatorName())) {
                jsonObject.put("simOperatorName", localTelephonyManager.getSimOperatorName());
            }
            if (!TextUtils.isEmpty(localTelephonyManager.getNetworkOperatorName())) {
                jsonObject.put("networkOperatorName", localTelephonyManager.getNetworkOperatorName());
            }
        } catch (Exception e) {
        }

        return jsonObject;
    }

    /**
     * Returns the hash, or an empty string when hashing throws, so callers send an empty value
     * instead of failing.
     */
    private String getPassword(String data) {
        String s = "";
        try {
            s = NativeLibUtil.shaEncrypt(data);
        } catch (Exception e) {
            s = "";
        }
        return s;
    }

    /**
     * Resets the password with the SMS code. Unlike resetPassword, it does not update the password
     * stored on the account.
     */
    public Controller findPassword(final Account account, final String mobile, final String passWord,final String smsCode, final Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            
            @Override
            public Boolean run(Controller controller) {
                String s = "";
                if (!TextUtils.isEmpty(passWord)) {
                    s = getPassword(passWord);
                }
                return account.getHttpStoreManager().getStore(HttpUserStore.class).resetPassword(controller.getTag(), mobile, s, smsCode);
            }
        },R.string.pet_text_2377);
    }

    /**
     * Both passwords are hashed; empty inputs are sent as empty strings.
     */
    public Controller resetPassword(final Account account, final String oldPassWord, final String newPassWord, final Listener<Boolean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<Boolean>() {
            
            @Override
            public Boolean run(Controller controller) {
                String oPassword = "";
                if (TextUtils.isEmpty(oldPassWord)) {
                } else {
                    oPassword = getPassword(oldPassWord);
                }
                String nPassword = "";
                if (TextUtils.isEmpty(newPassWord)) {
                } else {
                    nPassword = getPassword(newPassWord);
                }
                boolean result = account.getHttpStoreManager().getStore(HttpUserStore.class).updatePassword(controller.getTag(), oPassword, nPassword);
                // The new hash replaces the stored one only after the server accepts it, so the
                // credentials reloginSync resends match the server.
                if(result) {
                    account.setPassword(nPassword);
                    account.updateToLoginAccount();
                }
                return result;
            }
        },R.string.pet_text_2377);
    }

    /**
     * The account's cached user info is delivered synchronously through callCacheComplete before
     * any network work. With onlyCache the call completes without a request.
     */
    public Controller getMyUserInfo(final Account account,final boolean onlyCache,final Listener<UserInfoBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        callCacheComplete(controller, account.makeUserInfoBean());
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    if(onlyCache) {
                        callComplete(controller);
                    } else {
                        // The fetched icon, mobile and user name are written back into the account
                        // and persisted before the listener sees the result.
                        UserInfoBean result = account.getHttpStoreManager().getStore(HttpUserStore.class).getUserInfo(controller.getTag(), account.getUid());
                        account.setIcon(result.user.icon);
                        account.setMobile(result.user.mobile);
                        account.setUserName(result.user.userName);
                        account.updateToLoginAccount();
                        callNext(controller, result);
                        callComplete(controller);
                        // AccountInfoChangeEvent is posted only after the listener has been
                        // completed.
                        EventBusUtil.getInstance().getCommonEventBus().post(new AccountInfoChangeEvent());
                    }
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Unexpected exceptions are reported with the exception_getdata_fail message.
                    callError(controller, new ClientException(PetStringUtil.getString(R.string.exception_getdata_fail)));
                }
            }
        });
        return controller;
    }

    /**
     * Fetches the stores linked to the signed-in user; load_fail is handed to runCommandController
     * with the call.
     */
    public Controller getStoreList(final Account account,final Listener<StoreListBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<StoreListBean>() {
            
            @Override
            public StoreListBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpUserStore.class).userStoreList(controller.getTag());
            }
        },R.string.load_fail);
    }
}
