/*
 * Row contract shared by the preview lists: a label, a count and a price.
 */
package dravidor.client.android.saas.boss.ui.home.data;

public interface SalePreviewData {

    String getName();

    int getNum();

    int getPrice();
}
