/*
 * Holds a caller-supplied name, count and amount as one row and returns them unchanged, with no
 * checks or arithmetic.
 */
package dravidor.client.android.saas.boss.ui.home.data;

public class PreStoreItemData implements SalePreviewData {
    private String mType;
    private int mNum;
    private int mAmount;

    public PreStoreItemData(String type, int num, int amount) {
        mType = type;
        mNum = num;
        mAmount = amount;
    }

    @Override
    public String getName() {
        return mType;
    }

    @Override
    public int getNum() {
        return mNum;
    }

    @Override
    public int getPrice() {
        return mAmount;
    }
}
