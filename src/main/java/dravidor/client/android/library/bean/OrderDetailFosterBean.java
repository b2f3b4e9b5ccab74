/*
 * One foster day in an order: the day id and day, the service, discount and actual amounts, and
 * the house type name, price and number.
 */
package dravidor.client.android.library.bean;

public class OrderDetailFosterBean {

    public long protocolHouseDayId;
    public String day;
    public int serviceAmount;
    public int discountAmount;
    public int discountPrice;
    public int actualAmout;
    public String houseTypeName;
    public int housePrice;
    public String houseNo;
}
