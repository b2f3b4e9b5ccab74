/*
 * ClientException subtype whose four constructors forward unchanged to the parent; it adds no
 * state or behavior of its own.
 */
package dravidor.client.android.library.exception;

import fanying.client.android.exception.ClientException;

public class SocketException extends ClientException{

    public SocketException() {
        super();
    }

    public SocketException(int statusCode) {
        super(statusCode);
    }

    public SocketException(Throwable throwable) {
        super(throwable);
    }

    public SocketException(String detailMessage) {
        super(detailMessage);
    }

}
