/*
 * Feeds the statistic helper with up to three sales categories from one StatisticSaleIndexBean,
 * each entry being the string resource id of its name. setData keeps only non-zero categories, in
 * the fixed order goods, service, foster care. getAmount maps each id back to its figure in the
 * bean.
 */
package dravidor.client.android.saas.boss.ui.home.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.StatisticSaleIndexBean;
import dravidor.client.android.saas.R;

public class StructModelHelper extends StatisticModelHelper<Integer> {

  private Context mContext;
  private StatisticSaleIndexBean saleIndexListBean;
  private List<Integer> integers = new ArrayList<>();

  public StructModelHelper(Context context) {
    mContext = context;
  }

  public void setData(StatisticSaleIndexBean saleIndexListBean) {
    this.saleIndexListBean = saleIndexListBean;
    // The same list instance is cleared and refilled, and the parent holds it as its data.
    integers.clear();
    if (saleIndexListBean.goodsSale != 0)
      integers.add(R.string.goods);
    if (saleIndexListBean.projectSale != 0)
      integers.add(R.string.service);
    if (saleIndexListBean.hotelSale != 0)
      integers.add(R.string.foster_care);
    super.setData(integers);
  }

  @Override
  public int getAmount(Integer btype) {
    // Any id other than goods or service falls through to hotelSale.
    return btype == R.string.goods ? saleIndexListBean.goodsSale
        : (btype == R.string.service ? saleIndexListBean.projectSale
            : saleIndexListBean.hotelSale);
  }

  @Override
  public String getName(Integer integer) {
    return mContext.getString(integer);
  }
}
