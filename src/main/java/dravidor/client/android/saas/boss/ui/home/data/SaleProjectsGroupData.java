/*
 * Sums one project list bean into a row named by its project, totalling count and amount over its
 * detail entries.
 */
package dravidor.client.android.saas.boss.ui.home.data;

import dravidor.client.android.library.bean.PreviewProjectBean;
import dravidor.client.android.library.bean.PreviewProjectListBean;

public class SaleProjectsGroupData implements SalePreviewData {
    private PreviewProjectListBean mProjectBean;

    public SaleProjectsGroupData(PreviewProjectListBean projectBean) {
        mProjectBean = projectBean;
    }

    @Override
    public String getName() {
        return mProjectBean.projectName;
    }

    @Override
    public int getNum() {
        int num = 0;
        // A null details list counts as empty and gives 0; details with counts 2 and 3 give 5.
        if (mProjectBean.details != null) {
            for (PreviewProjectBean projectBean : mProjectBean.details) {
                num = num + projectBean.count;
            }
        }
        return num;
    }

    @Override
    public int getPrice() {
        int num = 0;
        // Same null handling for the amount total: amounts 40 and 60 give 100.
        if (mProjectBean.details != null) {
            for (PreviewProjectBean projectBean : mProjectBean.details) {
                num = num + projectBean.amount;
            }
        }
        return num;
    }
}
