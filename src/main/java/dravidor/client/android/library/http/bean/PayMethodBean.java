/*
 * Describes one payment method by numeric typeId, name, description and icon string.
 */
package dravidor.client.android.library.http.bean;

public class PayMethodBean{
    public int typeId;
    public String name;
    public String desc;
    public String icon;
}
