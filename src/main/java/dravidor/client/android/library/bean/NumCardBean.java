/*
 * A count card: name, validity start and end as strings, original price, total and remaining
 * counts, and a project name.
 */
package dravidor.client.android.library.bean;

public class NumCardBean {

    public String numCardName;
    public String vaildStartDate;
    public String vaildEndDate;
    public int originalPrice;
    public int numCardTotal;
    public int numCardRemain;
    public String projectName;
}
