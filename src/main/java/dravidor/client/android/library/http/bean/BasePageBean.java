/*
 * Supplies a long time and an int count that most list beans here inherit.
 */
package dravidor.client.android.library.http.bean;

public class BasePageBean {
    public long time;
    public int count;
}
