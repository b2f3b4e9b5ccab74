/*
 * Epoxy-style model that only inflates R.layout.item_statistic_no_data_layout; its holder binds
 * nothing beyond the base class, so the row shows fixed layout content.
 */
package dravidor.client.android.saas.core.uilibrary.calendar.model;

import android.view.View;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class StatisticNoDataModel extends YCEpoxyModelWithHolder<StatisticNoDataModel.StatisticNoDataHolder> {
    @Override
    protected StatisticNoDataHolder createNewHolder() {
        return new StatisticNoDataHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_statistic_no_data_layout;
    }

    class StatisticNoDataHolder extends YCEpoxyHolder {

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
        }
    }
}
