/*
 * The exception a failed request reports. It is a ClientException, so a Listener's onError can
 * take it, and each constructor passes its arguments straight to the matching ClientException
 * constructor.
 */
package dravidor.client.android.library.exception;

import fanying.client.android.exception.ClientException;

/**
 * A request failed: the server's error code and message, or the client's default when the
 * request never got an answer.
 */
public class HttpException extends ClientException {

    public HttpException() {
        super();
    }

    public HttpException(int statusCode) {
        super(statusCode);
    }

    public HttpException(Exception exception) {
        super(exception);
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(int statusCode, String detailMessage) {
        super(statusCode, detailMessage);
    }
}
