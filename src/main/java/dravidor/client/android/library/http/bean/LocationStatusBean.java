/*
 * Pairs a long day value with an int status, held as plain public fields.
 */
package dravidor.client.android.library.http.bean;

public class LocationStatusBean {
    public long day;
    public int status;
}
