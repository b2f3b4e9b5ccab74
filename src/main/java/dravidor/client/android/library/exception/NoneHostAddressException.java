/*
 * HttpException subtype whose constructors all forward to the matching parent constructor;
 * HttpProtocolFactory throws it with a message when the chosen base URL is empty.
 */
package dravidor.client.android.library.exception;

public class NoneHostAddressException extends HttpException {

    public NoneHostAddressException() {
    }

    public NoneHostAddressException(int statusCode) {
        super(statusCode);
    }

    public NoneHostAddressException(Exception exception) {
        super(exception);
    }

    public NoneHostAddressException(String detailMessage) {
        super(detailMessage);
    }

    public NoneHostAddressException(int statusCode, String detailMessage) {
        super(statusCode, detailMessage);

    }

}
