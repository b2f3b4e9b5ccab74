/*
 * Stand-in backend (stubs/server), not part of the app: account and system endpoints of the
 * stand-in backend (/login/*, /user/*, /system/*, /upload/getToken). Login checks the mobile and
 * the SHA-1 the client sends; 3 wrong passwords in a row ask for a picture code (4120, then 4119
 * until the right code comes); SMS codes are made per request and kept for the test to read.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubs.server.Beans.obj;

class AccountApi implements StandInBackend.Api {

    /** wrong passwords in a row after which a picture code is required */
    static final int FAILS_BEFORE_CAPTCHA = 3;
    /** an SMS code can be asked for again after this long */
    static final long SMS_INTERVAL_MS = 60 * 1000L;

    /** Login answer: the JSON body plus the session id that goes into COMMON_RESULT. */
    static class LoginAnswer {
        final String sessionId;
        final JsonObject body;

        LoginAnswer(String sessionId, JsonObject body) {
            this.sessionId = sessionId;
            this.body = body;
        }
    }

    private final StandInBackend mBackend;
    private final StandInData mData;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Integer> mFails = new HashMap<>();
    private final Map<String, String> mVerifyCodes = new HashMap<>();
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, Long> mSmsTimes = new HashMap<>();
    private final Map<Long, String> mPushTokens = new HashMap<>();

    AccountApi(StandInBackend backend) {
        mBackend = backend;
        mData = backend.data;
    }

    void register() {
        mBackend.route(this, true, "/login/login", "/login/getVerifyCode", "/login/getSmsCode",
                "/login/checkSmsCode", "/login/resetPassword", "/login/logout", "/login/getEmailCode",
                "/login/getConfigure", "/system/checkVersion");
        mBackend.route(this, false, "/user/info", "/user/storeList", "/user/updatePassword",
                "/user/update", "/user/updateToken", "/system/advertiseList", "/system/GetAdvertising",
                "/upload/getToken");
    }

    synchronized String smsCode(String mobile) {
        return mSmsCodes.get(mobile);
    }

    synchronized String verifyCode(String mobile) {
        return mVerifyCodes.get(mobile);
    }

    @Override
    public synchronized Object answer(String path, StandInBackend.Call call) throws StandInBackend.ApiError {
        switch (path) {
            case "/login/login":
                return login(call);
            case "/login/getVerifyCode":
                return getVerifyCode(call.getString("mobile") != null ? call.getString("mobile") : call.getString("account"));
            case "/login/getSmsCode":
                return getSmsCode(call.smsReq.getMobile());
            case "/login/checkSmsCode":
                checkSmsCode(call.getString("mobile"), call.getString("smsCode"), false);
                return obj();
            case "/login/resetPassword":
                return resetPassword(call);
            case "/login/logout":
                mBackend.mSessions.remove(call.sessionId);
                return obj();
            case "/login/getEmailCode":
                // no user has an e-mail address here: only a registered mobile is accepted
                registered(call.getString("account"));
                return obj();
            case "/login/getConfigure":
                return configure(call.getString("dpi"));
            case "/system/checkVersion":
                return checkVersion(call.appVer);
            case "/system/advertiseList":
            case "/system/GetAdvertising":
                return adverts(call.getInt("type"));
            case "/upload/getToken":
                return uploadToken(call);
            case "/user/info":
                return userInfo(call);
            case "/user/storeList":
                return storeList(call.user);
            case "/user/updatePassword":
                return updatePassword(call);
            case "/user/update":
                if (call.getString("userName") != null) {
                    call.user.userName = call.getString("userName");
                }
                if (call.getString("icon") != null) {
                    call.user.icon = call.getString("icon");
                }
                return obj();
            case "/user/updateToken":
                mPushTokens.put(call.user.uid, call.getString("token"));
                return obj();
            default:
                throw new StandInBackend.ApiError(500, "unknown path " + path);
        }
    }

    private StandInData.User registered(String mobile) throws StandInBackend.ApiError {
        StandInData.User user = mobile == null ? null : mData.userByMobile(mobile);
        if (user == null) {
            throw new StandInBackend.ApiError(4101, "该手机号尚未注册");
        }
        return user;
    }

    private Object login(StandInBackend.Call call) throws StandInBackend.ApiError {
        String mobile = call.loginReq.getMobile();
        StandInData.User user = registered(mobile);
        if (!user.enabled) {
            throw new StandInBackend.ApiError(4103, "该账号已被停用，请联系门店管理员");
        }
        int fails = mFails.containsKey(mobile) ? mFails.get(mobile) : 0;
        if (fails >= FAILS_BEFORE_CAPTCHA) {
            String expected = mVerifyCodes.remove(mobile);
            String typed = call.getString("verifyCode");
            if (expected == null || typed == null || !expected.equalsIgnoreCase(typed.trim())) {
                throw new StandInBackend.ApiError(4119, "图形验证码错误，请重新输入");
            }
        }
        if (!user.passwordHash.equalsIgnoreCase(call.loginReq.getPassword())) {
            fails++;
            mFails.put(mobile, fails);
            if (fails >= FAILS_BEFORE_CAPTCHA) {
                throw new StandInBackend.ApiError(4120, "密码错误次数过多，请输入图形验证码");
            }
            throw new StandInBackend.ApiError(4102, "密码错误");
        }
        mFails.remove(mobile);
        String session = mBackend.newSession(user.uid);
        return new LoginAnswer(session, obj("user", Beans.user(user),
                "employee", Beans.employee(mData, firstEmployee(user.uid))));
    }

    /** The user's employee record: in a store they own if any, else their first one. */
    private StandInData.Employee firstEmployee(long uid) {
        StandInData.Employee first = null;
        for (StandInData.Employee e : mData.employees) {
            if (e.saasUserId == uid) {
                StandInData.Store s = mData.store(e.storeId);
                if (s != null && s.ownerUid == uid) {
                    return e;
                }
                if (first == null) {
                    first = e;
                }
            }
        }
        return first;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }

    private Object getVerifyCode(String mobile) throws StandInBackend.ApiError {
        registered(mobile);
        String code = digits(4);
        mVerifyCodes.put(mobile, code);
        return obj("verifyCode", Base64.getEncoder().encodeToString(picture(code)));
    }

    /** 3x5 pixel digits, drawn 6 times larger into a PNG (no fonts needed). */
    private static final String[] GLYPHS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private static byte[] picture(String code) {
        int scale = 6;
        BufferedImage img = new BufferedImage(code.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                img.setRGB(x, y, 0xF2F2F2);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            String glyph = GLYPHS[code.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    int x0 = (i * 4 + 1 + p % 3) * scale;
                    int y0 = (1 + p / 3) * scale;
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            img.setRGB(x0 + dx, y0 + dy, 0x00A29A);
                        }
                    }
                }
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object getSmsCode(String mobile) throws StandInBackend.ApiError {
        StandInData.User user = mobile == null ? null : mData.userByMobile(mobile);
        if (user == null) {
            throw new StandInBackend.ApiError(4105, "该手机号尚未注册");
        }
        Long last = mSmsTimes.get(mobile);
        long now = StandInData.now();
        if (last != null && now - last < SMS_INTERVAL_MS) {
            throw new StandInBackend.ApiError(4106, "验证码已发送，请稍后再试");
        }
        String code = digits(4);
        mSmsCodes.put(mobile, code);
        mSmsTimes.put(mobile, now);
        System.out.println("stand-in backend: SMS code " + code + " sent to " + mobile);
        return obj("sendPhone", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
    }

    private void checkSmsCode(String mobile, String smsCode, boolean consume) throws StandInBackend.ApiError {
        if (mobile == null || mData.userByMobile(mobile) == null) {
            throw new StandInBackend.ApiError(4105, "该手机号尚未注册");
        }
        String sent = mSmsCodes.get(mobile);
        if (sent == null || !sent.equals(smsCode)) {
            throw new StandInBackend.ApiError(4106, "短信验证码错误");
        }
        if (consume) {
            mSmsCodes.remove(mobile);
        }
    }

    private Object resetPassword(StandInBackend.Call call) throws StandInBackend.ApiError {
        String mobile = call.getString("mobile");
        checkSmsCode(mobile, call.getString("smsCode"), false);
        String password = call.getString("password");
        if (password == null || password.isEmpty()) {
            throw new StandInBackend.ApiError(4102, "请输入新密码");
        }
        mSmsCodes.remove(mobile);
        StandInData.User user = mData.userByMobile(mobile);
        user.passwordHash = password;
        mFails.remove(mobile);
        return obj();
    }

    private Object updatePassword(StandInBackend.Call call) throws StandInBackend.ApiError {
        String old = call.getString("oldPassword");
        String neu = call.getString("newPassword");
        if (old == null || !call.user.passwordHash.equalsIgnoreCase(old)) {
            throw new StandInBackend.ApiError(4102, "原密码错误");
        }
        if (neu == null || neu.isEmpty()) {
            throw new StandInBackend.ApiError(4102, "请输入新密码");
        }
        call.user.passwordHash = neu;
        return obj();
    }

    private Object userInfo(StandInBackend.Call call) {
        StandInData.User user = mData.user(call.getLong("uid"));
        return obj("user", Beans.user(user != null ? user : call.user));
    }

    private Object storeList(StandInData.User user) {
        List<JsonElement> stores = new ArrayList<>();
        for (StandInData.Store s : mData.stores) {
            if (s.ownerUid == user.uid) {
                stores.add(Beans.store(s));
            }
        }
        if (stores.isEmpty()) {
            for (StandInData.Employee e : mData.employees) {
                if (e.saasUserId == user.uid && mData.store(e.storeId) != null) {
                    stores.add(Beans.store(mData.store(e.storeId)));
                }
            }
        }
        return obj("storeList", Beans.arr(stores));
    }

    private Object checkVersion(int appVer) {
        int flag = appVer >= mData.latestVersionCode ? 1 : appVer < mData.minVersionCode ? 3 : 2;
        return obj("version", mData.latestVersion, "title", flag == 1 ? "" : mData.updateTitle,
                "content", flag == 1 ? "" : mData.updateContent, "url", flag == 1 ? "" : mData.updateUrl,
                "flag", flag, "openType", mData.updateOpenType);
    }

    private Object adverts(int placeType) {
        List<JsonElement> list = new ArrayList<>();
        for (StandInData.Advert a : mData.adverts) {
            if (a.placeType == placeType) {
                list.add(obj("id", a.id, "content", a.content, "redirectUrl", a.redirectUrl,
                        "imageUrl", a.imageUrl, "openType", a.openType, "placeType", a.placeType));
            }
        }
        return obj("advertiseList", Beans.arr(list));
    }

    /** Launch-screen pictures (place type 2) sized for the screen's dpi. */
    private Object configure(String dpi) {
        List<String> ads = new ArrayList<>();
        String redirect = "";
        for (StandInData.Advert a : mData.adverts) {
            if (a.placeType == 2) {
                ads.add(a.imageUrl + (dpi == null ? "" : "?dpi=" + dpi));
                if (redirect.isEmpty()) {
                    redirect = a.redirectUrl;
                }
            }
        }
        return obj("ads", ads, "redirectUrl", redirect);
    }

    /** type 1 image, 2 voice, 3 video; serviceType picks the folder. */
    private Object uploadToken(StandInBackend.Call call) {
        int type = call.getInt("type");
        String ext = type == 2 ? ".amr" : type == 3 ? ".mp4" : ".jpg";
        String fileId = "u" + call.user.uid + "/s" + call.getInt("serviceType") + "/" + digits(12) + ext;
        String token = StandInBackend.sha1Hex(call.sessionId + ":" + fileId);
        return obj("url", "http://files.example/" + fileId, "fileId", fileId, "token", token);
    }
}
