package fanying.client.android.exception;

/**
 * 客户端异常：code 为服务端/业务错误码（没有时为 0），detail 为给用户看的提示。
 */
public class ClientException extends RuntimeException {

    private int mCode;
    private String mDetail;

    public ClientException() {
        super();
    }

    public ClientException(int code) {
        super("code:" + code);
        mCode = code;
    }

    public ClientException(String detail) {
        super(detail);
        mDetail = detail;
    }

    public ClientException(int code, String detail) {
        super(detail);
        mCode = code;
        mDetail = detail;
    }

    public ClientException(Throwable throwable) {
        super(throwable);
        if (throwable instanceof ClientException) {
            mCode = ((ClientException) throwable).getCode();
            mDetail = ((ClientException) throwable).getDetail();
        }
    }

    public int getCode() {
        return mCode;
    }

    public String getDetail() {
        return mDetail;
    }
}
