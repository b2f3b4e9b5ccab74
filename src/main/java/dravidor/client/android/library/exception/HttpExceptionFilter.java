/*
 * Turns a protobuf COMMON_RESULT into an HttpException that keeps the server's error code and
 * picks the message through a static map from code to local resource. The lazily created
 * singleton's constructor seeds that map, mapping the server-exception code to the -1 sentinel so
 * that its message is blanked. Codes not in the map keep the server's own message.
 * getDefaultHttpException gives a code-0 exception with a local load-failure string for cases
 * where no result is available.
 */
package dravidor.client.android.library.exception;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.http.gpb.FYPB;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public class HttpExceptionFilter {
    /**
     * Sentinel stored in the map to mean that the message is suppressed, as opposed to a real
     * string resource id.
     */
    private static final int INVALIDE_ID = -1;

    public static final int NO_PERMISSION                 = 100;
    public static final int ACCOUNT_NO_REGISTER           = 4101;
    public static final int ACCOUNT_PASSWORD_ERROR        = 4102;
    public static final int ACCOUNT_UNENABLE              = 4103;
    public static final int MOBILE_NO_REGISTER            = 4105;
    public static final int SMS_VERIFY_ERROR              = 4106;
    public static final int ACCOUNT_RELOGIN               = 4117;
    public static final int ACCOUNT_VERIFYDODE_ERROR      = 4119;
    public static final int ACCOUNT_PASSWORD_ERROR_MORE   = 4120;
    public static final int SERVER_EXCEPTION              = 500;

    /**
     * Static, but filled only by the private constructor, so it is populated when getInstance
     * first builds the singleton; filter needs that instance, so it never sees the map unfilled.
     */
    private static final Map<Integer, Integer> mExceptionMaps = new ConcurrentHashMap<>();

    private HttpExceptionFilter(){
        mExceptionMaps.put(SERVER_EXCEPTION, INVALIDE_ID);
    }

    private static class SingletonHolder {
        public static final HttpExceptionFilter INSTANCE = new HttpExceptionFilter();
    }

    public static HttpExceptionFilter getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public HttpException filter(Account account, FYPB.COMMON_RESULT commonResult) {
        int statusCode = commonResult.getErrCode();
        String msg = commonResult.getErrMsg();

        // Mapped codes either hide the server message or replace it with a local string
        Integer localResId = mExceptionMaps.get(statusCode);
        if (localResId != null) {
            // Example: errCode 500 maps to -1, so the result is HttpException(500, "") whatever
            // the server sent.
            if (INVALIDE_ID == localResId){
                msg = "";
            } else {
                // Any other mapped code replaces the server text with the local string for that
                // resource id.
                msg = PetStringUtil.getString(localResId);
            }
        }

        return new HttpException(statusCode, msg);
    }

    public HttpException getDefaultHttpException(){
        return new HttpException(0, PetStringUtil.getString(R.string.load_fail));
    }
}
