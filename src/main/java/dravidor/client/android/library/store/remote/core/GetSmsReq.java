/*
 * Holds the values an SMS code request sends. They are set once through the constructor and read
 * from the public fields.
 */
package dravidor.client.android.library.store.remote.core;

/**
 * Country code, mobile and purpose of an SMS code request.
 */
public class GetSmsReq {
    public String countryCode;
    public String mobile;
    public int type;

    public GetSmsReq(String countryCode, String mobile, int type) {
        this.countryCode = countryCode;
        this.mobile = mobile;
        this.type = type;
    }
}
