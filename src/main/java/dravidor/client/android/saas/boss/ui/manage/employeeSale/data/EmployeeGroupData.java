/*
 * Wraps an EmployeeSaleDetailBean as SalePreviewData, reading name and price straight from the
 * bean on each call.
 */
package dravidor.client.android.saas.boss.ui.manage.employeeSale.data;

import dravidor.client.android.library.bean.EmployeeSaleDetailBean;
import dravidor.client.android.saas.boss.ui.home.data.SalePreviewData;

public class EmployeeGroupData implements SalePreviewData {
    private EmployeeSaleDetailBean mDetailBean;

    public EmployeeGroupData(EmployeeSaleDetailBean saleBean) {
        mDetailBean = saleBean;
    }

    @Override
    public String getName() {
        return mDetailBean.typeName;
    }

    @Override
    public int getNum() {
        // The bean carries no count here, so every instance reports -1 as its number.
        return -1;
    }

    @Override
    public int getPrice() {
        return mDetailBean.saleAmount;
    }


}
