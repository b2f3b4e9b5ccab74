/*
 * A house type's name with its integer count and amount.
 */
package dravidor.client.android.library.bean;

public class HotelBean {

    public int count;
    public int amount;
    public String houseTypeName;
}
